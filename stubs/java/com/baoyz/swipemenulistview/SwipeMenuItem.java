// Stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this app.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: a title (size in sp) on a background, width in pixels. */
public class SwipeMenuItem {

  private final Context context;
  private String title;
  private int titleSize;
  private int titleColor;
  private Drawable background;
  private int width;

  public SwipeMenuItem(Context context) {
    this.context = context;
  }

  public void setBackground(int resId) {
    background = context.getDrawable(resId);
  }

  public Drawable getBackground() {
    return background;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getWidth() {
    return width;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setTitleSize(int titleSize) {
    this.titleSize = titleSize;
  }

  public int getTitleSize() {
    return titleSize;
  }

  public void setTitleColor(int titleColor) {
    this.titleColor = titleColor;
  }

  public int getTitleColor() {
    return titleColor;
  }
}
