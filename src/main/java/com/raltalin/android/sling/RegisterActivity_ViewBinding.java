/*
 * Assigns the five input and label views of a RegisterActivity by id and clears them on unbind.
 * The lookups happen in the constructor, so the layout must already be set when binding. unbind
 * nulls the same fields and drops the target, and throws if called twice.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  public RegisterActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required, typed lookup: a missing id or a view of another class fails the bind rather than
    // leaving a null field.
    target.fullNameEditText = finder.findRequiredViewAsType(source, R.id.fullNameEditText, "field 'fullNameEditText'", EditText.class);
    target.emailEditText = finder.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = finder.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.signUpButton = finder.findRequiredViewAsType(source, R.id.signUpButton, "field 'signUpButton'", Button.class);
    target.signInLabel = finder.findRequiredViewAsType(source, R.id.signInLabel, "field 'signInLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fullNameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.signUpButton = null;
    target.signInLabel = null;

    this.target = null;
  }
}
