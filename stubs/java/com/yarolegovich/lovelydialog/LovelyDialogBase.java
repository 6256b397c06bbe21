// Stand-in of the LovelyDialog library (com.yarolegovich.lovelydialog), written for this app:
// the shared part of its dialogs, built on the platform AlertDialog.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A coloured top title, a message and whatever a subclass adds; setters return the subclass. */
public abstract class LovelyDialogBase<T extends LovelyDialogBase<T>> {

  protected final Context context;
  private String topTitle;
  private String message;
  private int topColorRes;
  private int topTitleColor = Color.WHITE;
  private boolean cancelable = true;

  public LovelyDialogBase(Context context) {
    this.context = context;
  }

  public T setTopColorRes(int colorRes) {
    topColorRes = colorRes;
    return self();
  }

  public T setTopTitleColor(int color) {
    topTitleColor = color;
    return self();
  }

  public T setTopTitle(String title) {
    topTitle = title;
    return self();
  }

  public T setMessage(String message) {
    this.message = message;
    return self();
  }

  public T setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
    return self();
  }

  /** Adds items and buttons; returns true when a list is shown, which then takes the message's place. */
  protected abstract boolean addContent(AlertDialog.Builder builder);

  public Dialog show() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
    TextView title = text(topTitle, 20);
    title.setTextColor(topTitleColor);
    if (topColorRes != 0) {
      title.setBackgroundColor(context.getColor(topColorRes));
    }
    if (addContent(builder)) {
      // AlertDialog shows either a message or a list, so the message goes under the title.
      LinearLayout top = new LinearLayout(context);
      top.setOrientation(LinearLayout.VERTICAL);
      top.addView(title);
      top.addView(text(message, 16));
      builder.setCustomTitle(top);
    } else {
      builder.setCustomTitle(title).setMessage(message);
    }
    AlertDialog dialog = builder.create();
    dialog.show();
    return dialog;
  }

  /** Passes a button press on to a View listener, with the pressed button as the view. */
  protected static DialogInterface.OnClickListener relay(final View.OnClickListener listener) {
    return (dialog, which) -> {
      if (listener != null) {
        listener.onClick(((AlertDialog) dialog).getButton(which));
      }
    };
  }

  private TextView text(String s, int sizeSp) {
    TextView view = new TextView(context);
    int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
    view.setPadding(pad, pad, pad, pad);
    view.setTextSize(sizeSp);
    view.setText(s);
    return view;
  }

  @SuppressWarnings("unchecked")
  private T self() {
    return (T) this;
  }
}
