// Stand-in of the LovelyDialog library (com.yarolegovich.lovelydialog), written for this app:
// a title/message dialog with up to two buttons.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** Each button calls its listener (if any) with the button, then the dialog closes. */
public class LovelyStandardDialog extends LovelyDialogBase<LovelyStandardDialog> {

  private String positiveText;
  private String negativeText;
  private View.OnClickListener positiveListener;
  private View.OnClickListener negativeListener;

  public LovelyStandardDialog(Context context) {
    super(context);
  }

  public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
    return setPositiveButton(context.getString(textRes), listener);
  }

  public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
    positiveText = text;
    positiveListener = listener;
    return this;
  }

  public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
    negativeText = text;
    negativeListener = listener;
    return this;
  }

  @Override
  protected boolean addContent(AlertDialog.Builder builder) {
    if (positiveText != null) {
      builder.setPositiveButton(positiveText, relay(positiveListener));
    }
    if (negativeText != null) {
      builder.setNegativeButton(negativeText, relay(negativeListener));
    }
    return false;
  }
}
