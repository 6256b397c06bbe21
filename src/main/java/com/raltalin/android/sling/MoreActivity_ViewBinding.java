/*
 * Generated Butter Knife binding behind ButterKnife.bind in MoreActivity, which assigns the
 * activity's annotated view fields and later clears them. The constructor keeps the target and
 * resolves each id from source through the Finder, casting to the field's declared type. A
 * required lookup fails at bind time when an id is absent or its view has another class, so the
 * layout must contain every listed view. unbind nulls each field it assigned and then the target,
 * which makes a second call throw.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

// Generated code from Butter Knife. Do not modify!
public class MoreActivity_ViewBinding<T extends MoreActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind. Null afterwards signals that the bindings
   * are cleared.
   */
  protected T target;

  public MoreActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The ten menu-style buttons come first. Each field is matched to the id of the same name, and
    // the quoted text names it in the lookup error.
    target.buyPlusButton = finder.findRequiredViewAsType(source, R.id.buyPlusButton, "field 'buyPlusButton'", Button.class);
    target.helpButton = finder.findRequiredViewAsType(source, R.id.helpButton, "field 'helpButton'", Button.class);
    target.faqButton = finder.findRequiredViewAsType(source, R.id.faqButton, "field 'faqButton'", Button.class);
    target.websiteButton = finder.findRequiredViewAsType(source, R.id.websiteButton, "field 'websiteButton'", Button.class);
    target.shareButton = finder.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
    target.termButton = finder.findRequiredViewAsType(source, R.id.termButton, "field 'termButton'", Button.class);
    target.privacyButton = finder.findRequiredViewAsType(source, R.id.privacyButton, "field 'privacyButton'", Button.class);
    target.logoutButton = finder.findRequiredViewAsType(source, R.id.logoutButton, "field 'logoutButton'", Button.class);
    target.editPasswordButton = finder.findRequiredViewAsType(source, R.id.editPasswordButton, "field 'editPasswordButton'", Button.class);
    target.postJobButton = finder.findRequiredViewAsType(source, R.id.postJobButton, "field 'postJobButton'", Button.class);
    // The banner views must exist in MoreActivity's layout as well, even though they stay hidden
    // until an interview broadcast arrives.
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    // jobCompanyImage must be the framework's RoundedImageView, because the lookup casts to that
    // class.
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws IllegalStateException when called after a previous unbind has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buyPlusButton = null;
    target.helpButton = null;
    target.faqButton = null;
    target.websiteButton = null;
    target.shareButton = null;
    target.termButton = null;
    target.privacyButton = null;
    target.logoutButton = null;
    target.editPasswordButton = null;
    target.postJobButton = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;

    // The target reference is released last, after all of its view fields are nulled.
    this.target = null;
  }
}
