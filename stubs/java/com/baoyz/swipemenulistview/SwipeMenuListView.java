// Stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this app:
// a ListView whose rows slide left to show a menu of buttons.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;
import java.util.List;

/**
 * Each row is [content | menu], the menu built by the SwipeMenuCreator and laid out past the
 * row's right edge. A horizontal drag slides the row; let go past half the menu width and the
 * menu stays open. Listeners get the row's position in the adapter that was set (header views
 * not counted). A tap outside an open menu only closes it.
 */
public class SwipeMenuListView extends ListView {

  public interface OnMenuItemClickListener {
    /** Returns true to keep the menu open. */
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
  }

  public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
  }

  private SwipeMenuCreator menuCreator;
  private OnMenuItemClickListener onMenuItemClickListener;
  private OnSwipeListener onSwipeListener;
  private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  private float downX;
  private float downY;
  private int startOffset;
  private Row touchedRow;
  private Row openRow;
  private boolean swiping;
  private boolean swallowing;

  public SwipeMenuListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setMenuCreator(SwipeMenuCreator menuCreator) {
    this.menuCreator = menuCreator;
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    onMenuItemClickListener = listener;
  }

  public void setOnSwipeListener(OnSwipeListener listener) {
    onSwipeListener = listener;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = ev.getX();
      downY = ev.getY();
      swiping = false;
      View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
      touchedRow = child instanceof Row ? (Row) child : null;
      startOffset = touchedRow == null ? 0 : touchedRow.getScrollX();
      swallowing = openRow != null
          && (openRow != touchedRow || downX < openRow.getWidth() - openRow.getScrollX());
      if (swallowing) {
        openRow.slide(0);
        openRow = null;
      }
    }
    return swallowing || super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
      startSwipe(ev);
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getActionMasked();
    if (!swiping && action == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
      startSwipe(ev);
    }
    if (!swiping) {
      return super.onTouchEvent(ev);
    }
    if (action == MotionEvent.ACTION_MOVE) {
      touchedRow.slide(startOffset + (int) (downX - ev.getX()));
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      swiping = false;
      boolean open = touchedRow.getScrollX() > touchedRow.menuWidth / 2;
      touchedRow.slide(open ? touchedRow.menuWidth : 0);
      openRow = open ? touchedRow : null;
      if (onSwipeListener != null) {
        onSwipeListener.onSwipeEnd(touchedRow.position);
      }
    }
    return true;
  }

  private boolean isHorizontalDrag(MotionEvent ev) {
    float dx = Math.abs(ev.getX() - downX);
    return touchedRow != null && touchedRow.menuWidth > 0
        && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
  }

  private void startSwipe(MotionEvent ev) {
    swiping = true;
    // The list drops its own press/scroll tracking, and parents leave the drag to this list.
    MotionEvent cancel = MotionEvent.obtain(ev);
    cancel.setAction(MotionEvent.ACTION_CANCEL);
    super.onTouchEvent(cancel);
    cancel.recycle();
    getParent().requestDisallowInterceptTouchEvent(true);
    if (onSwipeListener != null) {
      onSwipeListener.onSwipeStart(touchedRow.position);
    }
  }

  /** Passes the given adapter through, wrapping each of its views in a Row. */
  private class MenuAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;

    MenuAdapter(ListAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Row row = convertView instanceof Row ? (Row) convertView : null;
      View content = adapter.getView(position, row == null ? null : row.content, parent);
      if (row == null || content != row.content) {
        SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) {
          menuCreator.create(menu);
        }
        row = new Row(content, menu);
      }
      row.position = position;
      row.slide(0);
      if (openRow == row) {
        openRow = null;
      }
      return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
      return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
      return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
      return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
      adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
      adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
      return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
      return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
      return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
      return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
      return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
      return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
      return adapter.isEmpty();
    }
  }

  /** A row: the content at full width, the menu to its right, shown by scrolling the row. */
  private class Row extends ViewGroup {

    final View content;
    final LinearLayout menuView;
    int menuWidth;
    int position;

    Row(View content, final SwipeMenu menu) {
      super(content.getContext());
      this.content = content;
      menuView = new LinearLayout(getContext());
      List<SwipeMenuItem> items = menu.getMenuItems();
      for (int i = 0; i < items.size(); i++) {
        final int index = i;
        SwipeMenuItem item = items.get(i);
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(item.getTitle());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        button.setTextColor(item.getTitleColor());
        button.setBackground(item.getBackground());
        button.setOnClickListener(v -> {
          if (onMenuItemClickListener == null
              || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
            slide(0);
            openRow = null;
          }
        });
        menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        menuWidth += item.getWidth();
      }
      addView(content);
      addView(menuView);
    }

    /**
     * The row jumps straight to the clamped offset with scrollTo, with no animation. This differs
     * from the library's rows, which scroll open and shut smoothly.
     */
    void slide(int offset) {
      scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
      return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      measureChild(content, widthMeasureSpec, heightMeasureSpec);
      int height = content.getMeasuredHeight();
      menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      content.layout(0, 0, content.getMeasuredWidth(), b - t);
      menuView.layout(r - l, 0, r - l + menuWidth, b - t);
    }
  }
}
