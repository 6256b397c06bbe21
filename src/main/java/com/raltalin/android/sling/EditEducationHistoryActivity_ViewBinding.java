/*
 * Resolves eleven required views of EditEducationHistoryActivity and assigns them to its fields:
 * the education form inputs and buttons, plus the job-match banner views. The constructor binds
 * everything at once. unbind nulls each of those fields and then its own target, so it works only
 * once per instance. courseNameEditText is looked up as a TextView, so the target field must
 * accept that type.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

public class EditEducationHistoryActivity_ViewBinding<T extends EditEducationHistoryActivity> implements Unbinder {
  protected T target;

  /**
   * A missing id, or a view of another type, makes findRequiredViewAsType throw, naming the field
   * given in the quoted string.
   */
  public EditEducationHistoryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.universityEditText = finder.findRequiredViewAsType(source, R.id.universityEditText, "field 'universityEditText'", EditText.class);
    target.startYearButton = finder.findRequiredViewAsType(source, R.id.startYearButton, "field 'startYearButton'", Button.class);
    target.endYearButton = finder.findRequiredViewAsType(source, R.id.endYearButton, "field 'endYearButton'", Button.class);
    target.courseNameEditText = finder.findRequiredViewAsType(source, R.id.courseNameEditText, "field 'courseNameEditText'", TextView.class);
    target.courseDetailEditText = finder.findRequiredViewAsType(source, R.id.courseDetailEditText, "field 'courseDetailEditText'", EditText.class);
    target.updateButton = finder.findRequiredViewAsType(source, R.id.updateButton, "field 'updateButton'", Button.class);
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.universityEditText = null;
    target.startYearButton = null;
    target.endYearButton = null;
    target.courseNameEditText = null;
    target.courseDetailEditText = null;
    target.updateButton = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;

    // Releases the activity, so this binder holds no reference to it once unbound.
    this.target = null;
  }
}
