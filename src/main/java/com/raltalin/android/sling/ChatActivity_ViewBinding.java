/*
 * Looks up nine views of ChatActivity in the given source and stores each one in the activity's
 * package-visible fields, then clears them all on unbind. The constructor does all the binding at
 * once. unbind can run only once per instance, because it nulls its own target and a second call
 * throws. The Finder resolves each id against the source object it is given.
 */
package com.raltalin.android.sling;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.RoundedImageView;

public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: if an id is missing from the inflated layout, or the view there has
   * another type, Butter Knife throws, and the quoted field name goes into that error message.
   */
  public ChatActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.listViewMessage = finder.findRequiredViewAsType(source, R.id.listViewMessage, "field 'listViewMessage'", ListView.class);
    target.chattingMessage = finder.findRequiredViewAsType(source, R.id.chattingMessage, "field 'chattingMessage'", EditText.class);
    target.messageSendButton = finder.findRequiredViewAsType(source, R.id.messageSendButton, "field 'messageSendButton'", RelativeLayout.class);
    target.contentLoadingProgressBar = finder.findRequiredViewAsType(source, R.id.contentLoadingProgressBar, "field 'contentLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.jobMatchContent = finder.findRequiredViewAsType(source, R.id.jobMatchContent, "field 'jobMatchContent'", TextView.class);
    target.jobCompanyImage = finder.findRequiredViewAsType(source, R.id.jobCompanyImage, "field 'jobCompanyImage'", RoundedImageView.class);
    target.buttonViewJob = finder.findRequiredViewAsType(source, R.id.buttonViewJob, "field 'buttonViewJob'", Button.class);
    target.buttonCancel = finder.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    target.jobMatchWrapper = finder.findRequiredViewAsType(source, R.id.jobMatchWrapper, "field 'jobMatchWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listViewMessage = null;
    target.chattingMessage = null;
    target.messageSendButton = null;
    target.contentLoadingProgressBar = null;
    target.jobMatchContent = null;
    target.jobCompanyImage = null;
    target.buttonViewJob = null;
    target.buttonCancel = null;
    target.jobMatchWrapper = null;

    this.target = null;
  }
}
