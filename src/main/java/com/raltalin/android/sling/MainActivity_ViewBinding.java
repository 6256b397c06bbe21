/*
 * Generated Butter Knife binding that fills MainActivity's view fields from the inflated layout
 * and later clears them. The constructor keeps the target, then looks up each id in source through
 * the Finder and casts it to the field's type. A required lookup fails at bind time if the id is
 * absent or the view is of another class. unbind nulls every field it set and then the stored
 * target, so it can run only once per binding.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.AppImageView;
import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.sling.component.NonSwipeableViewPager;

// Generated code from Butter Knife. Do not modify!
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks the bindings as already cleared.
   */
  protected T target;

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each line ties one field to the id of the same name. The quoted text names that field in the
    // error raised when the lookup fails.
    target.tabIconProfile = finder.findRequiredViewAsType(source, R.id.tabIconProfile, "field 'tabIconProfile'", ImageView.class);
    target.tabIconHome = finder.findRequiredViewAsType(source, R.id.tabIconHome, "field 'tabIconHome'", ImageView.class);
    target.tabIconChat = finder.findRequiredViewAsType(source, R.id.tabIconChat, "field 'tabIconChat'", ImageView.class);
    // The layout's viewPager view must be a NonSwipeableViewPager, because the lookup casts to
    // that class rather than a plain pager.
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.tabChatNotificationWrapper = finder.findRequiredViewAsType(source, R.id.tabChatNotificationWrapper, "field 'tabChatNotificationWrapper'", RelativeLayout.class);
    // The intro and job-match views are bound the same way as the tab views. Each must exist in
    // MainActivity's layout even when hidden.
    target.introImage = finder.findRequiredViewAsType(source, R.id.introImage, "field 'introImage'", AppImageView.class);
    target.introLayOverWrapper = finder.findRequiredViewAsType(source, R.id.introLayOverWrapper, "field 'introLayOverWrapper'", RelativeLayout.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabIconProfile = null;
    target.tabIconHome = null;
    target.tabIconChat = null;
    target.viewPager = null;
    target.tabChatNotificationWrapper = null;
    target.introImage = null;
    target.introLayOverWrapper = null;
    target.jobMatchWrapper = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;

    // The target is dropped last, after its fields are cleared, so this binder no longer holds the
    // activity.
    this.target = null;
  }
}
