/*
 * Creates the OtherFragment_ViewBinding that fills OtherFragment's four @BindView fields and
 * returns it as the Unbinder.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OtherFragment_ViewBinder implements ViewBinder<OtherFragment> {
  @Override public Unbinder bind(Finder finder, OtherFragment target, Object source) {
    return new OtherFragment_ViewBinding<>(target, finder, source);
  }
}
