/*
 * Butter Knife entry point for EditPasswordActivity: bind creates an
 * EditPasswordActivity_ViewBinding for the target and source and returns it as the Unbinder.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditPasswordActivity_ViewBinder implements ViewBinder<EditPasswordActivity> {
    @Override public Unbinder bind(Finder finder, EditPasswordActivity target, Object source) {
        return new EditPasswordActivity_ViewBinding<>(target, finder, source);
    }
}
