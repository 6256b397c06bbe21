/*
 * Creates the work experience screen's view binding and returns it as the Unbinder that the caller
 * uses later to release those views.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditWorkExperienceActivity_ViewBinder implements ViewBinder<EditWorkExperienceActivity> {
  @Override
  public Unbinder bind(final Finder finder, final EditWorkExperienceActivity target, Object source) {
    return new EditWorkExperienceActivity_ViewBinding<>(target, finder, source);
  }
}
