/*
 * Creates the KeywordSuggestionActivity_ViewBinding for an activity when ButterKnife binds it,
 * returning that binding as the Unbinder that clears the views.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KeywordSuggestionActivity_ViewBinder implements ViewBinder<KeywordSuggestionActivity> {
  @Override public Unbinder bind(Finder finder, KeywordSuggestionActivity target, Object source) {
    return new KeywordSuggestionActivity_ViewBinding<>(target, finder, source);
  }
}
