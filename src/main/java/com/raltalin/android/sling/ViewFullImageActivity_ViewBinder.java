/*
 * Gives ButterKnife a binder for ViewFullImageActivity; each bind call returns a fresh binding
 * that sets the full image view and can unbind it.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewFullImageActivity_ViewBinder
    implements ViewBinder<ViewFullImageActivity> {
  @Override
  public Unbinder bind(Finder finder, ViewFullImageActivity target, Object source) {
    return new ViewFullImageActivity_ViewBinding<>(target, finder, source);
  }
}
