/*
 * Wires the job-detail screen's views into fields of a JobDetailActivity, and later clears them.
 * The constructor looks up each view by resource id through the Finder, checks its type, and
 * stores it on the target. unbind nulls every one of those fields, then drops its own reference to
 * the target, so a second unbind call throws. Construction must come before unbind, and the
 * activity must not touch these fields after unbind.
 */
package com.raltalin.android.sling;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.sling.component.NonSwipeableViewPager;

/**
 * Typed on T so the same binding serves JobDetailActivity or any subclass of it, because it only
 * assigns fields reachable through that type.
 */
public class JobDetailActivity_ViewBinding<T extends JobDetailActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null here means the bindings were already
   * cleared, which unbind checks before doing anything.
   */
  protected T target;

  /**
   * source is the object the Finder searches for views; the quoted field name in each call labels
   * the error thrown when a view is missing or has another type.
   */
  public JobDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Lookups run in this order, and the first one that throws aborts the constructor, leaving the
    // fields assigned before it set on the activity.
    target.tabCompanyTitleTextView = finder.findRequiredViewAsType(source, R.id.tabCompanyTitleTextView, "field 'tabCompanyTitleTextView'", TextView.class);
    target.tabCompany = finder.findRequiredViewAsType(source, R.id.tabCompany, "field 'tabCompany'", RelativeLayout.class);
    target.tabJobTitleTextView = finder.findRequiredViewAsType(source, R.id.tabJobTitleTextView, "field 'tabJobTitleTextView'", TextView.class);
    target.tabJob = finder.findRequiredViewAsType(source, R.id.tabJob, "field 'tabJob'", RelativeLayout.class);
    target.tabRecruiterTitleTextView = finder.findRequiredViewAsType(source, R.id.tabRecruiterTitleTextView, "field 'tabRecruiterTitleTextView'", TextView.class);
    target.tabRecruiter = finder.findRequiredViewAsType(source, R.id.tabRecruiter, "field 'tabRecruiter'", RelativeLayout.class);
    // The layout element for viewPager must be a NonSwipeableViewPager; a plain ViewPager there
    // fails the type check.
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.skipButton = finder.findRequiredViewAsType(source, R.id.skipButton, "field 'skipButton'", Button.class);
    target.bookmarkButton = finder.findRequiredViewAsType(source, R.id.bookmarkButton, "field 'bookmarkButton'", Button.class);
    target.chatButton = finder.findRequiredViewAsType(source, R.id.chatButton, "field 'chatButton'", Button.class);
    target.applyButton = finder.findRequiredViewAsType(source, R.id.applyButton, "field 'applyButton'", Button.class);
    target.contentLoadingProgressBar = finder.findRequiredViewAsType(source, R.id.contentLoadingProgressBar, "field 'contentLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.bottomLayout = finder.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.offerTextLabel = finder.findRequiredViewAsType(source, R.id.offerTextLabel, "field 'offerTextLabel'", TextView.class);
    target.handshakeWrapper = finder.findRequiredViewAsType(source, R.id.handshakeWrapper, "field 'handshakeWrapper'", RelativeLayout.class);
    target.interviewBottomLayout = finder.findRequiredViewAsType(source, R.id.interviewBottomLayout, "field 'interviewBottomLayout'", RelativeLayout.class);
    target.declineButton = finder.findRequiredViewAsType(source, R.id.declineButton, "field 'declineButton'", Button.class);
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
    target.acceptInterviewButton = finder.findRequiredViewAsType(source, R.id.acceptInterviewButton, "field 'acceptInterviewButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so the checks and assignments below all work on one reference.
    T target = this.target;
    // Guards against a second unbind: after the first call target is null, so repeating the call
    // throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field means the activity no longer holds references to its views once the
    // bindings are released.
    target.tabCompanyTitleTextView = null;
    target.tabCompany = null;
    target.tabJobTitleTextView = null;
    target.tabJob = null;
    target.tabRecruiterTitleTextView = null;
    target.tabRecruiter = null;
    target.viewPager = null;
    target.skipButton = null;
    target.bookmarkButton = null;
    target.chatButton = null;
    target.applyButton = null;
    target.contentLoadingProgressBar = null;
    target.bottomLayout = null;
    target.offerTextLabel = null;
    target.handshakeWrapper = null;
    target.interviewBottomLayout = null;
    target.declineButton = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;
    target.acceptInterviewButton = null;

    // Clearing the target marks this binding as spent and makes the guard above reject later
    // calls.
    this.target = null;
  }
}
