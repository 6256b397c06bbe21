/*
 * Checks under Robolectric how a SwipeDeck reports a touch that does not swipe a card. The deck
 * callbacks and each card's click listener all append a tag to the shared events list. The test
 * compares that list in order, so the deck's touch and release callbacks can be placed around the
 * card's own click.
 */
package com.raltalin.android.swipecard;

import static com.raltalin.android.sling.AppTestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeDeckTest {

  /**
   * Tags arrive in call order, such as "touch", "click0" or "left1". The number is the adapter
   * position.
   */
  private final List<String> events = new ArrayList<>();
  /**
   * Backs the adapter. A test must fill it before setAdapter, since getCount reads its size.
   */
  private final List<String> items = new ArrayList<>();
  private SwipeDeck deck;

  private final BaseAdapter adapter = new BaseAdapter() {
    public int getCount() { return items.size(); }
    public Object getItem(int position) { return items.get(position); }
    public long getItemId(int position) { return position; }
    // A new card is built on each call and convertView is ignored. Its click tag carries the
    // position it was made for, so "click0" means the card of item "a".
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
    // A fixed 300 by 300 size makes the drags from 150, 150 start at the deck's centre. Idling the
    // main looper then runs the pending layout and posted work.
    activity.setContentView(deck, new ViewGroup.LayoutParams(300, 300));
    shadowOf(Looper.getMainLooper()).idle();
    deck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
      public void cardSwipedLeft(int position) { events.add("left" + position); }
      public void cardSwipedRight(int position) { events.add("right" + position); }
      public void cardSwipedUp(int position) { events.add("up" + position); }
      public void cardSwipedDown(int position) { events.add("down" + position); }
      public void cardActionDown() { events.add("touch"); }
      public void cardActionUp() { events.add("release"); }
      public void cardsDepleted() { events.add("depleted"); }
    });
  }

  @Test
  public void aDragShortOfTheThresholdBringsTheCardBackAndATapClicksTheTopCard() {
    items.addAll(List.of("a", "b"));
    deck.setAdapter(adapter);
    drag(deck, 150, 150, 40, 0); // not far enough: the card comes back
    // The last child is taken as the top card, since a ViewGroup draws its children in order. A
    // delta of 0 requires the translation to be back at exactly zero.
    assertEquals(0, deck.getChildAt(deck.getChildCount() - 1).getTranslationX(), 0);
    drag(deck, 150, 150, 0, 0); // a tap
    // The short drag yields only "touch" and "release", with no swipe callback. The tap puts the
    // card's "click0" between its own "touch" and "release".
    assertEquals(List.of("touch", "release", "touch", "click0", "release"), events);
  }
}
