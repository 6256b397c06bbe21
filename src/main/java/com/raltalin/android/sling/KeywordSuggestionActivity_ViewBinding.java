/*
 * Fills KeywordSuggestionActivity's text box and list fields from its layout by id, failing if
 * either view is missing or of another type. unbind clears both fields again and drops the target.
 */
package com.raltalin.android.sling;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class KeywordSuggestionActivity_ViewBinding<T extends KeywordSuggestionActivity> implements Unbinder {
  protected T target;

  public KeywordSuggestionActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.keywordEditText = finder.findRequiredViewAsType(source, R.id.keywordEditText, "field 'keywordEditText'", EditText.class);
    target.suggestionListView = finder.findRequiredViewAsType(source, R.id.suggestionListView, "field 'suggestionListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.keywordEditText = null;
    target.suggestionListView = null;

    this.target = null;
  }
}
