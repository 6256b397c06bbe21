/*
 * Fills JobCategoryActivity's annotated view fields from a view source and later clears them. The
 * constructor looks up each view by id as a required view of the expected type. unbind nulls the
 * same fields, after which this binding cannot be used again.
 */
package com.raltalin.android.sling;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

public class JobCategoryActivity_ViewBinding<T extends JobCategoryActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through findRequiredViewAsType; the quoted field name labels the failure if a
   * view is missing or has another type.
   */
  public JobCategoryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.nextButton = finder.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
    target.contentLoadingProgressBar = finder.findRequiredViewAsType(source, R.id.contentLoadingProgressBar, "field 'contentLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.selectPartimeJobButton = finder.findRequiredViewAsType(source, R.id.selectPartimeJobButton, "field 'selectPartimeJobButton'", Button.class);
    target.selectInternshipJobButton = finder.findRequiredViewAsType(source, R.id.selectInternshipJobButton, "field 'selectInternshipJobButton'", Button.class);
    target.selectJobTypeView = finder.findRequiredViewAsType(source, R.id.selectJobTypeView, "field 'selectJobTypeView'", RelativeLayout.class);
    target.partTimeButton = finder.findRequiredViewAsType(source, R.id.partTimeButton, "field 'partTimeButton'", Button.class);
    target.fullTimeButton = finder.findRequiredViewAsType(source, R.id.fullTimeButton, "field 'fullTimeButton'", Button.class);
    target.internShipButton = finder.findRequiredViewAsType(source, R.id.internShipButton, "field 'internShipButton'", Button.class);
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
  }

  /**
   * Nulls every field the constructor set, so the activity drops its view references; a second
   * call throws, because target was cleared the first time.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridView = null;
    target.nextButton = null;
    target.contentLoadingProgressBar = null;
    target.selectPartimeJobButton = null;
    target.selectInternshipJobButton = null;
    target.selectJobTypeView = null;
    target.partTimeButton = null;
    target.fullTimeButton = null;
    target.internShipButton = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;

    // Clearing target also drops this binding's reference to the activity.
    this.target = null;
  }
}
