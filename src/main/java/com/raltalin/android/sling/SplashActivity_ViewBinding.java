/*
 * Fills SplashActivity's logo and ripple fields from its layout by id, failing if either view is
 * missing or of another type. unbind clears both fields and drops the target.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;
import com.skyfishjy.library.RippleBackground;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.splashLogo = finder.findRequiredViewAsType(source, R.id.splashLogo, "field 'splashLogo'", RoundedImageView.class);
    target.ripleContent = finder.findRequiredViewAsType(source, R.id.ripleContent, "field 'ripleContent'", RippleBackground.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splashLogo = null;
    target.ripleContent = null;

    this.target = null;
  }
}
