/*
 * Looks up the five login views by id and stores them on LoginActivity's fields; unbind clears
 * those fields and the target, so a second unbind throws.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, so
    // activity_login must provide all five views.
    target.emailEditText = finder.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = finder.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.forgotPasswordButton = finder.findRequiredViewAsType(source, R.id.forgotPasswordButton, "field 'forgotPasswordButton'", Button.class);
    target.signInButton = finder.findRequiredViewAsType(source, R.id.signInButton, "field 'signInButton'", Button.class);
    target.signUpLabel = finder.findRequiredViewAsType(source, R.id.signUpLabel, "field 'signUpLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailEditText = null;
    target.passwordEditText = null;
    target.forgotPasswordButton = null;
    target.signInButton = null;
    target.signUpLabel = null;

    // Clearing the target is what makes a repeated unbind fail the guard above.
    this.target = null;
  }
}
