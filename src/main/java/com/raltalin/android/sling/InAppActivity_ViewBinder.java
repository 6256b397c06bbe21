/*
 * ButterKnife entry point for InAppActivity: each bind call creates an InAppActivity_ViewBinding,
 * which performs the actual view lookups.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InAppActivity_ViewBinder implements ViewBinder<InAppActivity> {
  @Override public Unbinder bind(Finder finder, InAppActivity target, Object source) {
    return new InAppActivity_ViewBinding<>(target, finder, source);
  }
}
