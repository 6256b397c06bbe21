/*
 * Assigns the fifteen views of the job tab layout to JobTabFragment's fields and clears them on
 * unbind. The constructor resolves each id inside the source, which for this fragment is the root
 * view inflated in onCreateView. unbind nulls the same fields and then its own target, so a second
 * call throws. JobTabFragment calls unbind from onDestroyView, after which its view fields are
 * null.
 */
package com.raltalin.android.sling;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

import me.relex.circleindicator.CircleIndicator;

public class JobTabFragment_ViewBinding<T extends JobTabFragment> implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; the guard in unbind relies on that.
   */
  protected T target;

  public JobTabFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Any lookup throws when the layout lacks the id or the view has another type, so
    // fragment_job_tab must provide all fifteen views.
    target.jobTitleText = finder.findRequiredViewAsType(source, R.id.jobTitleText, "field 'jobTitleText'", TextView.class);
    target.bannerPager = finder.findRequiredViewAsType(source, R.id.bannerPager, "field 'bannerPager'", ViewPager.class);
    target.pageIndicator = finder.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CircleIndicator.class);
    target.companyNameText = finder.findRequiredViewAsType(source, R.id.companyNameText, "field 'companyNameText'", TextView.class);
    target.salaryText = finder.findRequiredViewAsType(source, R.id.salaryText, "field 'salaryText'", TextView.class);
    target.companyImageView = finder.findRequiredViewAsType(source, R.id.companyImageView, "field 'companyImageView'", RoundedImageView.class);
    target.jobDescText = finder.findRequiredViewAsType(source, R.id.jobDescText, "field 'jobDescText'", TextView.class);
    target.jobCategoryValue = finder.findRequiredViewAsType(source, R.id.jobCategoryValue, "field 'jobCategoryValue'", TextView.class);
    target.jobCategoryWrapper = finder.findRequiredViewAsType(source, R.id.jobCategoryWrapper, "field 'jobCategoryWrapper'", RelativeLayout.class);
    target.jobTypeValue = finder.findRequiredViewAsType(source, R.id.jobTypeValue, "field 'jobTypeValue'", TextView.class);
    target.jobTypeWrapper = finder.findRequiredViewAsType(source, R.id.jobTypeWrapper, "field 'jobTypeWrapper'", RelativeLayout.class);
    target.jobTimeValue = finder.findRequiredViewAsType(source, R.id.jobTimeValue, "field 'jobTimeValue'", TextView.class);
    target.jobTimeWrapper = finder.findRequiredViewAsType(source, R.id.jobTimeWrapper, "field 'jobTimeWrapper'", RelativeLayout.class);
    target.jobLocationValue = finder.findRequiredViewAsType(source, R.id.jobLocationValue, "field 'jobLocationValue'", TextView.class);
    target.jobLocationWrapper = finder.findRequiredViewAsType(source, R.id.jobLocationWrapper, "field 'jobLocationWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Repeating unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.jobTitleText = null;
    target.bannerPager = null;
    target.pageIndicator = null;
    target.companyNameText = null;
    target.salaryText = null;
    target.companyImageView = null;
    target.jobDescText = null;
    target.jobCategoryValue = null;
    target.jobCategoryWrapper = null;
    target.jobTypeValue = null;
    target.jobTypeWrapper = null;
    target.jobTimeValue = null;
    target.jobTimeWrapper = null;
    target.jobLocationValue = null;
    target.jobLocationWrapper = null;

    // Dropping the target leaves this binding unusable and lets the guard above reject later
    // calls.
    this.target = null;
  }
}
