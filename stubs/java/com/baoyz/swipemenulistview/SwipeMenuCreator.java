// Stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this app.
package com.baoyz.swipemenulistview;

/** Fills the menu of each new row of a SwipeMenuListView. */
public interface SwipeMenuCreator {
  void create(SwipeMenu menu);
}
