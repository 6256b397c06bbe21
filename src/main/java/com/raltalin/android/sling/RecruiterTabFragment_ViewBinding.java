/*
 * Fills the view fields of a RecruiterTabFragment from a layout source and clears them again. The
 * constructor looks up eleven views by id through the ButterKnife Finder and assigns each one to
 * the matching field on the target. unbind nulls those same fields and drops the target reference,
 * so calling it a second time throws. Construction has to happen first, and unbind belongs to the
 * point where the fragment's views are gone.
 */
package com.raltalin.android.sling;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

import me.relex.circleindicator.CircleIndicator;

public class RecruiterTabFragment_ViewBinding<T extends RecruiterTabFragment> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared, which
   * is what the check in unbind tests.
   */
  protected T target;

  public RecruiterTabFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is a required one cast to the given class, so a missing id or a view of another
    // type fails here rather than leaving the field null; the quoted name is what that failure
    // message reports.
    target.bannerPager = finder.findRequiredViewAsType(source, R.id.bannerPager, "field 'bannerPager'", ViewPager.class);
    target.pageIndicator = finder.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CircleIndicator.class);
    target.jobTitleText = finder.findRequiredViewAsType(source, R.id.jobTitleText, "field 'jobTitleText'", TextView.class);
    target.companyNameText = finder.findRequiredViewAsType(source, R.id.companyNameText, "field 'companyNameText'", TextView.class);
    target.salaryText = finder.findRequiredViewAsType(source, R.id.salaryText, "field 'salaryText'", TextView.class);
    target.topBannerWrapper = finder.findRequiredViewAsType(source, R.id.topBannerWrapper, "field 'topBannerWrapper'", RelativeLayout.class);
    target.companyImageView = finder.findRequiredViewAsType(source, R.id.companyImageView, "field 'companyImageView'", RoundedImageView.class);
    target.recruiterNameValue = finder.findRequiredViewAsType(source, R.id.recruiterNameValue, "field 'recruiterNameValue'", TextView.class);
    target.recruiterNameWrapper = finder.findRequiredViewAsType(source, R.id.recruiterNameWrapper, "field 'recruiterNameWrapper'", RelativeLayout.class);
    target.recruiterPositionValue = finder.findRequiredViewAsType(source, R.id.recruiterPositionValue, "field 'recruiterPositionValue'", TextView.class);
    target.recruiterPositionWrapper = finder.findRequiredViewAsType(source, R.id.recruiterPositionWrapper, "field 'recruiterPositionWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bannerPager = null;
    target.pageIndicator = null;
    target.jobTitleText = null;
    target.companyNameText = null;
    target.salaryText = null;
    target.topBannerWrapper = null;
    target.companyImageView = null;
    target.recruiterNameValue = null;
    target.recruiterNameWrapper = null;
    target.recruiterPositionValue = null;
    target.recruiterPositionWrapper = null;

    this.target = null;
  }
}
