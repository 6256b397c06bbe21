/*
 * Gives ButterKnife a binder for ProfileFragment that builds a ProfileFragment_ViewBinding for the
 * given target and view source.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileFragment_ViewBinder implements ViewBinder<ProfileFragment> {
    @Override
    public Unbinder bind(Finder finder, ProfileFragment target, Object source) {
        return new ProfileFragment_ViewBinding<>(target, finder, source);
    }
}
