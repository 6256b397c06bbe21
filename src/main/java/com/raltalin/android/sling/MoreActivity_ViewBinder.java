/*
 * Butter Knife entry point for MoreActivity: bind builds a MoreActivity_ViewBinding, which fills
 * the view fields at once and is returned as the Unbinder.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MoreActivity_ViewBinder implements ViewBinder<MoreActivity> {
  @Override public Unbinder bind(final Finder finder, final MoreActivity target, Object source) {
    return new MoreActivity_ViewBinding<>(target, finder, source);
  }
}
