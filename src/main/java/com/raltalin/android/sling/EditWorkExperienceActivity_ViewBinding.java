/*
 * Binds the work experience screen's views by id into the activity's fields, then nulls them on
 * unbind. The constructor saves the target and resolves every id in source, casting each view to a
 * fixed widget type. Unbind clears the same fields and then the target, so it may run only once.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

public class EditWorkExperienceActivity_ViewBinding<T extends EditWorkExperienceActivity> implements Unbinder {
  protected T target;

  public EditWorkExperienceActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The position field is looked up as a TextView, not an EditText, so the activity's field must
    // accept a TextView.
    target.positionEditText = finder.findRequiredViewAsType(source, R.id.positionEditText, "field 'positionEditText'", TextView.class);
    // Start and end year are Buttons, not text fields; every lookup here is required and throws if
    // the id is missing or of another type.
    target.startYearButton = finder.findRequiredViewAsType(source, R.id.startYearButton, "field 'startYearButton'", Button.class);
    target.endYearButton = finder.findRequiredViewAsType(source, R.id.endYearButton, "field 'endYearButton'", Button.class);
    target.companyNameEditText = finder.findRequiredViewAsType(source, R.id.companyNameEditText, "field 'companyNameEditText'", EditText.class);
    target.jobDetailEditText = finder.findRequiredViewAsType(source, R.id.jobDetailEditText, "field 'jobDetailEditText'", EditText.class);
    target.updateButton = finder.findRequiredViewAsType(source, R.id.updateButton, "field 'updateButton'", Button.class);
    // The job-match views match the ids and fields used by the password and profile bindings, so
    // this screen includes the same shared block.
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call; this.target is set to null only as the final step, which is what
    // makes the check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field bound in the constructor is cleared here, so the lists must stay in step when a
    // view is added or removed.
    target.positionEditText = null;
    target.startYearButton = null;
    target.endYearButton = null;
    target.companyNameEditText = null;
    target.jobDetailEditText = null;
    target.updateButton = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;

    this.target = null;
  }
}
