/*
 * Fills the six @BindView fields of InAppActivity in its constructor and clears them again in
 * unbind. Each field is found by id and checked against its expected type. Because the finder
 * method is the "required" variant, a missing or wrongly typed view fails during ButterKnife.bind
 * in onCreate rather than later. The only state kept is target, which records whether the bindings
 * are still live.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

public class InAppActivity_ViewBinding<T extends InAppActivity> implements Unbinder {
  protected T target;

  public InAppActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.buyPlusButton = finder.findRequiredViewAsType(source, R.id.buyPlusButton, "field 'buyPlusButton'", Button.class);
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
  }

  /**
   * Nulls every bound field and then target, so calling unbind a second time throws instead of
   * silently doing nothing.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buyPlusButton = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;

    this.target = null;
  }
}
