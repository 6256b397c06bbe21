/*
 * Binds every view of the profile editing screen into fields of the activity and releases them
 * again. The constructor stores the target first and then resolves each id in source in a single
 * pass, casting each view to its declared widget type. Unbind nulls the same fields in the same
 * order and then drops the target, so the activity keeps no view references afterwards. The calls
 * must run in order: construct once, then unbind at most once.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

/**
 * Generic over subclasses of the activity, so one binding serves them; target is protected so a
 * subclass binding can reach the same instance.
 */
public class EditProfileActivity_ViewBinding<T extends EditProfileActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, so the layout given as source must contain all of these ids; the
   * first one that is absent or of another widget type aborts the constructor, leaving fields
   * bound up to that point already set on the target.
   */
  public EditProfileActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The profile image strip is bound as a LinearLayout here and its scrolling parent as a
    // HorizontalScrollView at the end, so code can fill the strip and scroll it separately.
    target.profileImageContent = finder.findRequiredViewAsType(source, R.id.profileImageContent, "field 'profileImageContent'", LinearLayout.class);
    target.fullNameEditText = finder.findRequiredViewAsType(source, R.id.fullNameEditText, "field 'fullNameEditText'", EditText.class);
    target.emailEditText = finder.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = finder.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    // Several entries come as a TextView value plus a RelativeLayout wrapper, for example
    // genderValue with genderWrapper, so text and its container are separate fields and each is
    // bound on its own.
    target.dobValue = finder.findRequiredViewAsType(source, R.id.dobValue, "field 'dobValue'", TextView.class);
    target.genderValue = finder.findRequiredViewAsType(source, R.id.genderValue, "field 'genderValue'", TextView.class);
    target.genderWrapper = finder.findRequiredViewAsType(source, R.id.genderWrapper, "field 'genderWrapper'", RelativeLayout.class);
    target.languageValue = finder.findRequiredViewAsType(source, R.id.languageValue, "field 'languageValue'", TextView.class);
    target.languageWrapper = finder.findRequiredViewAsType(source, R.id.languageWrapper, "field 'languageWrapper'", RelativeLayout.class);
    target.educationValue = finder.findRequiredViewAsType(source, R.id.educationValue, "field 'educationValue'", TextView.class);
    target.educationWrapper = finder.findRequiredViewAsType(source, R.id.educationWrapper, "field 'educationWrapper'", RelativeLayout.class);
    // Free-text entries pair an EditText with a LinearLayout wrapper; the wrappers for these are
    // bound a few lines further down.
    target.contactEditText = finder.findRequiredViewAsType(source, R.id.contactEditText, "field 'contactEditText'", EditText.class);
    target.experienceEditText = finder.findRequiredViewAsType(source, R.id.experienceEditText, "field 'experienceEditText'", EditText.class);
    target.aboutMeEditText = finder.findRequiredViewAsType(source, R.id.aboutMeEditText, "field 'aboutMeEditText'", EditText.class);
    target.skillEditText = finder.findRequiredViewAsType(source, R.id.skillEditText, "field 'skillEditText'", EditText.class);
    target.updateButton = finder.findRequiredViewAsType(source, R.id.updateButton, "field 'updateButton'", Button.class);
    // The password wrapper is bound separately from passwordEditText, so the whole password row
    // has its own field apart from the input.
    target.passwordWrapper = finder.findRequiredViewAsType(source, R.id.passwordWrapper, "field 'passwordWrapper'", LinearLayout.class);
    target.employmentStatusValue = finder.findRequiredViewAsType(source, R.id.employmentStatusValue, "field 'employmentStatusValue'", TextView.class);
    target.employmentStatusWrapper = finder.findRequiredViewAsType(source, R.id.employmentStatusWrapper, "field 'employmentStatusWrapper'", RelativeLayout.class);
    target.contactWrapper = finder.findRequiredViewAsType(source, R.id.contactWrapper, "field 'contactWrapper'", LinearLayout.class);
    target.experienceWrapper = finder.findRequiredViewAsType(source, R.id.experienceWrapper, "field 'experienceWrapper'", LinearLayout.class);
    target.aboutMeWrapper = finder.findRequiredViewAsType(source, R.id.aboutMeWrapper, "field 'aboutMeWrapper'", LinearLayout.class);
    target.skillWrapper = finder.findRequiredViewAsType(source, R.id.skillWrapper, "field 'skillWrapper'", LinearLayout.class);
    // Work experience and education lists each have a content wrapper and a label wrapper, and
    // later a divider and a label TextView, making four fields per list.
    target.workExperienceWrapper = finder.findRequiredViewAsType(source, R.id.workExperienceWrapper, "field 'workExperienceWrapper'", LinearLayout.class);
    target.workExperienceLabelWrapper = finder.findRequiredViewAsType(source, R.id.workExperienceLabelWrapper, "field 'workExperienceLabelWrapper'", LinearLayout.class);
    target.educationListWrapper = finder.findRequiredViewAsType(source, R.id.educationListWrapper, "field 'educationListWrapper'", LinearLayout.class);
    target.educationListLabelWrapper = finder.findRequiredViewAsType(source, R.id.educationListLabelWrapper, "field 'educationListLabelWrapper'", LinearLayout.class);
    // Year of experience and nationality follow the value-plus-RelativeLayout-wrapper pattern;
    // their value fields are bound just after the wrappers.
    target.yearOfExperienceWrapper = finder.findRequiredViewAsType(source, R.id.yearOfExperienceWrapper, "field 'yearOfExperienceWrapper'", RelativeLayout.class);
    target.nationalityWrapper = finder.findRequiredViewAsType(source, R.id.nationalityWrapper, "field 'nationalityWrapper'", RelativeLayout.class);
    target.nationalityValue = finder.findRequiredViewAsType(source, R.id.nationalityValue, "field 'nationalityValue'", TextView.class);
    target.yearOfExperienceValue = finder.findRequiredViewAsType(source, R.id.yearOfExperienceValue, "field 'yearOfExperienceValue'", TextView.class);
    // These five job-match views use the same ids and field names as in the password and work
    // experience bindings, so the activities share one layout block for them.
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
    // Current location and expected salary follow the EditText-plus-LinearLayout-wrapper pattern
    // used for the other free-text entries.
    target.currentlyLivingInEditText = finder.findRequiredViewAsType(source, R.id.currentlyLivingInEditText, "field 'currentlyLivingInEditText'", EditText.class);
    target.currentlyLivingInWrapper = finder.findRequiredViewAsType(source, R.id.currentlyLivingInWrapper, "field 'currentlyLivingInWrapper'", LinearLayout.class);
    target.expectedSalaryEditText = finder.findRequiredViewAsType(source, R.id.expectedSalaryEditText, "field 'expectedSalaryEditText'", EditText.class);
    target.expectedSalaryWrapper = finder.findRequiredViewAsType(source, R.id.expectedSalaryWrapper, "field 'expectedSalaryWrapper'", LinearLayout.class);
    // The three dividers are LinearLayouts, bound so code can reach them the same way as the other
    // views.
    target.editProfileSectionDivider = finder.findRequiredViewAsType(source, R.id.editProfileSectionDivider, "field 'editProfileSectionDivider'", LinearLayout.class);
    target.workExperienceWrapperDivider = finder.findRequiredViewAsType(source, R.id.workExperienceWrapperDivider, "field 'workExperienceWrapperDivider'", LinearLayout.class);
    target.educationListWrapperDivider = finder.findRequiredViewAsType(source, R.id.educationListWrapperDivider, "field 'educationListWrapperDivider'", LinearLayout.class);
    // The resume block binds a label, a type icon as a plain ImageView, a share value, and the
    // layouts around them; each must exist in the layout like every other id.
    target.uploadResumeLabel = finder.findRequiredViewAsType(source, R.id.uploadResumeLabel, "field 'uploadResumeLabel'", TextView.class);
    target.resumeTypeImage = finder.findRequiredViewAsType(source, R.id.resumeTypeImage, "field 'resumeTypeImage'", ImageView.class);
    target.shareResumeValue = finder.findRequiredViewAsType(source, R.id.shareResumeValue, "field 'shareResumeValue'", TextView.class);
    target.resumeTypeLayout = finder.findRequiredViewAsType(source, R.id.resumeTypeLayout, "field 'resumeTypeLayout'", RelativeLayout.class);
    target.uploadResumeLabelWrapper = finder.findRequiredViewAsType(source, R.id.uploadResumeLabelWrapper, "field 'uploadResumeLabelWrapper'", LinearLayout.class);
    target.addEditResumeLayout = finder.findRequiredViewAsType(source, R.id.addEditResumeLayout, "field 'addEditResumeLayout'", RelativeLayout.class);
    target.shareResumeWrapper = finder.findRequiredViewAsType(source, R.id.shareResumeWrapper, "field 'shareResumeWrapper'", RelativeLayout.class);
    target.workExperienceLabel = finder.findRequiredViewAsType(source, R.id.workExperienceLabel, "field 'workExperienceLabel'", TextView.class);
    target.educationListLabel = finder.findRequiredViewAsType(source, R.id.educationListLabel, "field 'educationListLabel'", TextView.class);
    // The scroll view is bound last; the order of lookups does not matter, since each reads only
    // source and writes only its own field.
    target.profileImageScrollView = finder.findRequiredViewAsType(source, R.id.profileImageScrollView, "field 'profileImageScrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; the check relies on this.target being cleared at the end of
    // the method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to views from this source; the list must
    // match the constructor's list field for field, or a view would stay referenced.
    target.profileImageContent = null;
    target.fullNameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.dobValue = null;
    target.genderValue = null;
    target.genderWrapper = null;
    target.languageValue = null;
    target.languageWrapper = null;
    target.educationValue = null;
    target.educationWrapper = null;
    target.contactEditText = null;
    target.experienceEditText = null;
    target.aboutMeEditText = null;
    target.skillEditText = null;
    target.updateButton = null;
    target.passwordWrapper = null;
    target.employmentStatusValue = null;
    target.employmentStatusWrapper = null;
    target.contactWrapper = null;
    target.experienceWrapper = null;
    target.aboutMeWrapper = null;
    target.skillWrapper = null;
    target.workExperienceWrapper = null;
    target.workExperienceLabelWrapper = null;
    target.educationListWrapper = null;
    target.educationListLabelWrapper = null;
    target.yearOfExperienceWrapper = null;
    target.nationalityWrapper = null;
    target.nationalityValue = null;
    target.yearOfExperienceValue = null;
    // The shared job-match fields are cleared here as well, in the order they were bound.
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;
    target.currentlyLivingInEditText = null;
    target.currentlyLivingInWrapper = null;
    target.expectedSalaryEditText = null;
    target.expectedSalaryWrapper = null;
    target.editProfileSectionDivider = null;
    target.workExperienceWrapperDivider = null;
    target.educationListWrapperDivider = null;
    target.uploadResumeLabel = null;
    target.resumeTypeImage = null;
    target.shareResumeValue = null;
    target.resumeTypeLayout = null;
    target.uploadResumeLabelWrapper = null;
    target.addEditResumeLayout = null;
    target.shareResumeWrapper = null;
    target.workExperienceLabel = null;
    target.educationListLabel = null;
    target.profileImageScrollView = null;

    // Clearing the target last both ends the binding and arms the null check above for any later
    // call.
    this.target = null;
  }
}
