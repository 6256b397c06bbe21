/*
 * Sets the single TouchImageView field of a ViewFullImageActivity from the layout by id, failing
 * if it is missing, and clears it on unbind. After that the target is dropped, and another unbind
 * throws.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.TouchImageView;

public class ViewFullImageActivity_ViewBinding<T extends ViewFullImageActivity> implements Unbinder {
  protected T target;

  public ViewFullImageActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.fullImage = finder.findRequiredViewAsType(source, R.id.fullImage, "field 'fullImage'", TouchImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fullImage = null;

    this.target = null;
  }
}
