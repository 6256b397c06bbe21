/*
 * Creates the profile screen's view binding and returns it as the Unbinder the caller keeps to
 * release the views later.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditProfileActivity_ViewBinder implements ViewBinder<EditProfileActivity> {
  @Override
  public Unbinder bind(final Finder finder, final EditProfileActivity target, Object source) {
    return new EditProfileActivity_ViewBinding<>(target, finder, source);
  }
}
