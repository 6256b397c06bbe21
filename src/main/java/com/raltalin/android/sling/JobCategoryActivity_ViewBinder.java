/*
 * Produces view bindings for JobCategoryActivity: bind returns a JobCategoryActivity_ViewBinding,
 * which fills the activity's view fields and clears them on unbind.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class JobCategoryActivity_ViewBinder implements ViewBinder<JobCategoryActivity> {
  @Override public Unbinder bind(Finder finder, JobCategoryActivity target, Object source) {
    return new JobCategoryActivity_ViewBinding<>(target, finder, source);
  }
}
