/*
 * Gives ButterKnife a binder for RecruiterTabFragment that creates a
 * RecruiterTabFragment_ViewBinding for the given target and view source.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecruiterTabFragment_ViewBinder implements ViewBinder<RecruiterTabFragment> {
    @Override
    public Unbinder bind(Finder finder, RecruiterTabFragment target, Object source) {
        return new RecruiterTabFragment_ViewBinding<>(target, finder, source);
    }
}
