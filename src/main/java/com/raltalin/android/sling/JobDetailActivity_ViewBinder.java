/*
 * Produces view bindings for JobDetailActivity: bind returns a new JobDetailActivity_ViewBinding
 * built from the given finder, target and source.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class JobDetailActivity_ViewBinder implements ViewBinder<JobDetailActivity> {
  @Override public Unbinder bind(Finder finder, JobDetailActivity target, Object source) {
    return new JobDetailActivity_ViewBinding<>(target, finder, source);
  }
}
