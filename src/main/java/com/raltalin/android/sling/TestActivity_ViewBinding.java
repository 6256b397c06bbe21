/*
 * Looks up three ImageView tab icons by id in the constructor and assigns them to the TestActivity
 * fields. unbind nulls them and the target, so a second unbind throws. Each lookup is required and
 * fails on a missing or mistyped view.
 */
package com.raltalin.android.sling;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class TestActivity_ViewBinding<T extends TestActivity> implements Unbinder {
  protected T target;

  public TestActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tabIconProfile = finder.findRequiredViewAsType(source, R.id.tabIconProfile, "field 'tabIconProfile'", ImageView.class);
    target.tabIconHome = finder.findRequiredViewAsType(source, R.id.tabIconHome, "field 'tabIconHome'", ImageView.class);
    target.tabIconChat = finder.findRequiredViewAsType(source, R.id.tabIconChat, "field 'tabIconChat'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabIconProfile = null;
    target.tabIconHome = null;
    target.tabIconChat = null;

    this.target = null;
  }
}
