/*
 * Fills the five @BindView fields of an IntroActivity by looking each view up by id in source, and
 * clears them again on unbind. All lookups happen at once in the constructor; unbind can run only
 * once, because it nulls target and a second call throws.
 */
package com.raltalin.android.sling;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity_ViewBinding<T extends IntroActivity> implements Unbinder {
  protected T target;

  public IntroActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when a view with that id is missing or has another type; the
    // quoted field name is used in that error message.
    target.fbLoginButton = finder.findRequiredViewAsType(source, R.id.fbLoginButton, "field 'fbLoginButton'", Button.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pageIndicator = finder.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CircleIndicator.class);
    target.termsTextView = finder.findRequiredViewAsType(source, R.id.termsTextView, "field 'termsTextView'", TextView.class);
    target.signUpTextView = finder.findRequiredViewAsType(source, R.id.signUpTextView, "field 'signUpTextView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fbLoginButton = null;
    target.viewPager = null;
    target.pageIndicator = null;
    target.termsTextView = null;
    target.signUpTextView = null;

    // Dropping target releases the activity and marks this binding as cleared.
    this.target = null;
  }
}
