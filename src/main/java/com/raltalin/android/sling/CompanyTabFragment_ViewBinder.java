/*
 * Butter Knife entry point for CompanyTabFragment: bind wraps the target, finder and source in a
 * new CompanyTabFragment_ViewBinding, which does the lookups.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CompanyTabFragment_ViewBinder implements ViewBinder<CompanyTabFragment> {
    @Override public Unbinder bind(Finder finder, CompanyTabFragment target, Object source) {
        return new CompanyTabFragment_ViewBinding<>(target, finder, source);
    }
}
