/*
 * Finds the eleven views CompanyTabFragment uses inside the fragment's inflated root and writes
 * them into its package-visible fields; unbind nulls those same fields again. Binding happens
 * once, in the constructor. Each instance can be unbound only once, since unbind clears its own
 * target reference. The fields set here must match the @BindView fields the fragment declares,
 * because initView reads them right after binding.
 */
package com.raltalin.android.sling;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

import me.relex.circleindicator.CircleIndicator;

public class CompanyTabFragment_ViewBinding<T extends CompanyTabFragment> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. A layout that lacks one of these ids, or holds a view of another
   * type there, makes Butter Knife throw with the quoted field name in its message.
   */
  public CompanyTabFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.bannerPager = finder.findRequiredViewAsType(source, R.id.bannerPager, "field 'bannerPager'", ViewPager.class);
    target.pageIndicator = finder.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CircleIndicator.class);
    target.jobTitleText = finder.findRequiredViewAsType(source, R.id.jobTitleText, "field 'jobTitleText'", TextView.class);
    target.companyNameText = finder.findRequiredViewAsType(source, R.id.companyNameText, "field 'companyNameText'", TextView.class);
    target.salaryText = finder.findRequiredViewAsType(source, R.id.salaryText, "field 'salaryText'", TextView.class);
    target.topBannerWrapper = finder.findRequiredViewAsType(source, R.id.topBannerWrapper, "field 'topBannerWrapper'", RelativeLayout.class);
    target.companyImageView = finder.findRequiredViewAsType(source, R.id.companyImageView, "field 'companyImageView'", RoundedImageView.class);
    target.companyDescText = finder.findRequiredViewAsType(source, R.id.companyDescText, "field 'companyDescText'", TextView.class);
    target.companyWebsiteValue = finder.findRequiredViewAsType(source, R.id.companyWebsiteValue, "field 'companyWebsiteValue'", TextView.class);
    target.websiteWrapper = finder.findRequiredViewAsType(source, R.id.websiteWrapper, "field 'websiteWrapper'", RelativeLayout.class);
    target.companyStatusWrapper = finder.findRequiredViewAsType(source, R.id.companyStatusWrapper, "field 'companyStatusWrapper'", RelativeLayout.class);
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
    target.companyDescText = null;
    target.companyWebsiteValue = null;
    target.websiteWrapper = null;
    target.companyStatusWrapper = null;

    // Dropping the reference means this binder no longer holds the fragment, and it makes a
    // repeated unbind throw above.
    this.target = null;
  }
}
