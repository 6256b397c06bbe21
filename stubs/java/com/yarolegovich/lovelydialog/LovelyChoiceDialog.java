// Stand-in of the LovelyDialog library (com.yarolegovich.lovelydialog), written for this app:
// a dialog listing items to pick one of, or to tick several and confirm.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/** A tap on an item reports it and closes; in multi-choice, OK reports the ticked items in order. */
public class LovelyChoiceDialog extends LovelyDialogBase<LovelyChoiceDialog> {

  public interface OnItemSelectedListener<T> {
    void onItemSelected(int position, T item);
  }

  public interface OnItemsSelectedListener<T> {
    void onItemsSelected(List<Integer> positions, List<T> items);
  }

  private String[] items;
  private boolean[] checked;
  private OnItemSelectedListener<String> itemListener;
  private OnItemsSelectedListener<String> itemsListener;

  public LovelyChoiceDialog(Context context) {
    super(context);
  }

  public LovelyChoiceDialog setItems(String[] items, OnItemSelectedListener<String> listener) {
    this.items = items;
    checked = null;
    itemListener = listener;
    return this;
  }

  public LovelyChoiceDialog setItemsMultiChoice(
      String[] items, boolean[] checked, OnItemsSelectedListener<String> listener) {
    this.items = items;
    this.checked = checked.clone();
    itemsListener = listener;
    return this;
  }

  @Override
  protected boolean addContent(AlertDialog.Builder builder) {
    if (checked == null) {
      builder.setItems(items, (dialog, which) -> {
        if (itemListener != null) {
          itemListener.onItemSelected(which, items[which]);
        }
      });
      return true;
    }
    builder.setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
      List<Integer> positions = new ArrayList<>();
      List<String> picked = new ArrayList<>();
      for (int i = 0; i < items.length; i++) {
        if (checked[i]) {
          positions.add(i);
          picked.add(items[i]);
        }
      }
      if (itemsListener != null) {
        itemsListener.onItemsSelected(positions, picked);
      }
    });
    return true;
  }
}
