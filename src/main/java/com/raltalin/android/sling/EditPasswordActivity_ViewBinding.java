/*
 * Looks up the password screen's views in a given source by resource id, stores each in a field of
 * the activity, and clears those fields again on unbind. The constructor does all the binding at
 * once; unbind may follow only once.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

/**
 * The type parameter lets a subclass of the activity reuse these lookups; because fields are
 * assigned directly from this class, none of them can be private.
 */
public class EditPasswordActivity_ViewBinding<T extends EditPasswordActivity> implements Unbinder {
  protected T target;

  public EditPasswordActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class; a missing or
    // wrongly typed view makes the constructor throw, with the quoted field description in the
    // message.
    target.currentPasswordEditText = finder.findRequiredViewAsType(source, R.id.currentPasswordEditText, "field 'currentPasswordEditText'", EditText.class);
    target.updatePasswordEditText = finder.findRequiredViewAsType(source, R.id.updatePasswordEditText, "field 'updatePasswordEditText'", EditText.class);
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
    // The second call finds target already null and throws; this works only because this.target is
    // cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.currentPasswordEditText = null;
    target.updatePasswordEditText = null;
    target.updateButton = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;

    this.target = null;
  }
}
