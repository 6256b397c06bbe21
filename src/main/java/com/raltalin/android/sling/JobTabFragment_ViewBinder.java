/*
 * Factory that ButterKnife calls to create a JobTabFragment_ViewBinding for a fragment and its
 * source view, returned as the Unbinder.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class JobTabFragment_ViewBinder implements ViewBinder<JobTabFragment> {
  @Override public Unbinder bind(Finder finder, JobTabFragment target, Object source) {
    return new JobTabFragment_ViewBinding<>(target, finder, source);
  }
}
