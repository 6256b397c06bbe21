// Stand-in of the LovelyDialog library (com.yarolegovich.lovelydialog), written for this app:
// a title/message dialog closed by its OK button.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;

public class LovelyInfoDialog extends LovelyDialogBase<LovelyInfoDialog> {

  public LovelyInfoDialog(Context context) {
    super(context);
  }

  @Override
  protected boolean addContent(AlertDialog.Builder builder) {
    builder.setPositiveButton(android.R.string.ok, null);
    return false;
  }
}
