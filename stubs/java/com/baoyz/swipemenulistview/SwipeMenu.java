// Stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this app.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items shown, left to right, when a row is swiped open. */
public class SwipeMenu {

  private final List<SwipeMenuItem> menuItems = new ArrayList<>();

  public void addMenuItem(SwipeMenuItem item) {
    menuItems.add(item);
  }

  public List<SwipeMenuItem> getMenuItems() {
    return menuItems;
  }
}
