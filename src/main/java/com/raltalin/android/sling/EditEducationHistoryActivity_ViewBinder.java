/*
 * Butter Knife entry point for EditEducationHistoryActivity: bind creates an
 * EditEducationHistoryActivity_ViewBinding for the given target and source and returns it as the
 * Unbinder.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditEducationHistoryActivity_ViewBinder implements ViewBinder<EditEducationHistoryActivity> {
    @Override public Unbinder bind(Finder finder, EditEducationHistoryActivity target, Object source) {
        return new EditEducationHistoryActivity_ViewBinding<>(target, finder, source);
    }
}
