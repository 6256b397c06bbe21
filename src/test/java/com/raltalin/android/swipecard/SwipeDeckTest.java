package com.raltalin.android.swipecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeDeckTest {

  private final List<String> events = new ArrayList<>();
  private final List<String> items = new ArrayList<>();
  private SwipeDeck deck;
  /** When set, a left swipe puts the deck back at position 0, as the app's "put the card back" does. */
  private boolean resetOnLeft;

  private final BaseAdapter adapter = new BaseAdapter() {
    public int getCount() { return items.size(); }
    public Object getItem(int position) { return items.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(final int position, View convertView, ViewGroup parent) {
      TextView card = new TextView(parent.getContext());
      card.setOnClickListener(v -> events.add("click" + position));
      return card;
    }
  };

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    deck = new SwipeDeck(activity, null);
    activity.setContentView(deck, new ViewGroup.LayoutParams(300, 300));
    shadowOf(Looper.getMainLooper()).idle();
    deck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
      public void cardSwipedLeft(int position) {
        events.add("left" + position);
        if (resetOnLeft) deck.setAdapter(adapter);
      }
      public void cardSwipedRight(int position) { events.add("right" + position); }
      public void cardSwipedUp(int position) { events.add("up" + position); }
      public void cardSwipedDown(int position) { events.add("down" + position); }
      public void cardActionDown() { events.add("touch"); }
      public void cardActionUp() { events.add("release"); }
      public void cardsDepleted() { events.add("depleted"); }
    });
  }

  private void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  private void drag(float dx, float dy) {
    long time = SystemClock.uptimeMillis();
    deck.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 150, 0));
    deck.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 150 + dx / 2, 150 + dy / 2, 0));
    deck.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 150 + dx, 150 + dy, 0));
    deck.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
    settle();
  }

  @Test
  public void buttonSwipesReportAdapterPositionsAndDepleteOnceAfterTheLastCard() {
    deck.setAdapter(adapter); // empty: not depleted
    items.add("a");
    items.add("b");
    adapter.notifyDataSetChanged(); // refills the empty deck
    deck.swipeTopCardRight(200);
    settle();
    items.add("c");
    items.add("d");
    adapter.notifyDataSetChanged(); // appends under the top card
    deck.swipeTopCardUp(200);
    settle();
    deck.swipeTopCardDown(200);
    settle();
    deck.swipeTopCardLeft(200);
    settle();
    deck.swipeTopCardLeft(200); // empty deck: nothing
    settle();
    assertEquals(List.of("right0", "up1", "down2", "left3", "depleted"), events);
  }

  @Test
  public void dragsPastTheThresholdSwipeAndATapClicksTheTopCard() {
    items.addAll(List.of("a", "b", "c", "d", "e"));
    deck.setAdapter(adapter);
    drag(200, 10);
    drag(-10, -200);
    drag(40, 0); // not far enough: the card comes back
    drag(0, 0); // a tap
    resetOnLeft = true;
    drag(-200, 0);
    drag(0, 200); // after the reset the top card is position 0 again
    assertEquals(List.of("touch", "release", "right0", "touch", "release", "up1", "touch", "release",
        "touch", "click2", "release", "touch", "release", "left2", "touch", "release", "down0"), events);
  }
}
