/*
 * Assigns the four views marked with @BindView in OtherFragment to its fields and clears them
 * again on unbind. The constructor does every lookup at once, each by id and cast to the field's
 * type; the quoted field name goes into ButterKnife's error when a required view is missing.
 */
package com.raltalin.android.sling;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.raltalin.android.framework.component.AppImageView;

public class OtherFragment_ViewBinding<T extends OtherFragment> implements Unbinder {
  protected T target;

  public OtherFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.chatListView = finder.findRequiredViewAsType(source, R.id.chatListView, "field 'chatListView'", SwipeMenuListView.class);
    target.contentLoadingProgressBar = finder.findRequiredViewAsType(source, R.id.contentLoadingProgressBar, "field 'contentLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noDataImageView = finder.findRequiredViewAsType(source, R.id.noDataImageView, "field 'noDataImageView'", AppImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatListView = null;
    target.contentLoadingProgressBar = null;
    target.swipeRefreshLayout = null;
    target.noDataImageView = null;

    this.target = null;
  }
}
