package com.raltalin.android.swipecard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter, the card at adapter position top on top and the next ones
 * under it. The top card, dragged past a third of the deck's smaller side or sent by
 * swipeTopCard*, flies out left, right, up or down, and the matching callback then gets its
 * adapter position. The deck watches its adapter: a change adds the cards still missing (paging,
 * or refilling an empty deck), and setAdapter starts again at position 0.
 */
public class SwipeDeck extends FrameLayout {

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardSwipedUp(int position);

        void cardSwipedDown(int position);

        void cardActionDown();

        void cardActionUp();

        void cardsDepleted();
    }

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;
    /** Cards on show at once. */
    private static final int SHOWN = 3;
    /** Duration of a dragged card's fly-out or return, in ms. */
    private static final int SETTLE_MS = 200;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };
    private final int touchSlop;
    private final float gap;
    private Adapter adapter;
    private SwipeEventCallback callback;
    private int effectImageId;
    private boolean hardware;
    /** Adapter position of the top card. */
    private int top;
    /** The top card while it flies out. It stays the last child until it is gone. */
    private View leaving;
    /** The top card while a finger is on it. */
    private View touched;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gap = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        hardware = enabled;
    }

    public void setEventCallback(SwipeEventCallback callback) {
        this.callback = callback;
    }

    /** The child with this id in each card is shown while the card is dragged, more as it goes further. */
    public void setEffectImage(int id) {
        effectImageId = id;
        restack();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        top = 0;
        leaving = null;
        touched = null;
        removeAllViews();
        fill();
    }

    public void swipeTopCardLeft(int durationMs) {
        swipeTop(LEFT, durationMs);
    }

    public void swipeTopCardRight(int durationMs) {
        swipeTop(RIGHT, durationMs);
    }

    public void swipeTopCardUp(int durationMs) {
        swipeTop(UP, durationMs);
    }

    public void swipeTopCardDown(int durationMs) {
        swipeTop(DOWN, durationMs);
    }

    private void swipeTop(int direction, int durationMs) {
        View card = topCard();
        if (card != null) {
            touched = null;
            fly(card, direction, durationMs);
        }
    }

    /** The top card, or null when there is none or it is already flying out. */
    private View topCard() {
        int count = getChildCount();
        return leaving != null || count == 0 ? null : getChildAt(count - 1);
    }

    /** Adds the cards missing under the stack; drops them all first if the adapter shrank under them. */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (top + getChildCount() > count) {
            removeAllViews();
            leaving = null;
            touched = null;
        }
        for (int position = top + getChildCount(); position < Math.min(count, top + SHOWN); position++) {
            addView(adapter.getView(position, null, this), 0);
        }
        restack();
    }

    /** Puts the resting cards in place, each one lower and smaller than the card above it. */
    private void restack() {
        int resting = getChildCount() - (leaving != null ? 1 : 0);
        for (int i = 0; i < resting; i++) {
            View card = getChildAt(i);
            if (card == touched) {
                continue;
            }
            int depth = resting - 1 - i;
            card.setTranslationX(0);
            card.setTranslationY(depth * gap);
            card.setRotation(0);
            card.setScaleX(1 - depth * 0.05f);
            card.setScaleY(1 - depth * 0.05f);
            setEffect(card, 0);
        }
    }

    private void setEffect(View card, float alpha) {
        View effect = effectImageId == 0 ? null : card.findViewById(effectImageId);
        if (effect != null) {
            effect.setAlpha(alpha);
        }
    }

    private void fly(final View card, final int direction, int durationMs) {
        leaving = card;
        float width = getWidth() * 1.5f;
        float height = getHeight() * 1.5f;
        ViewPropertyAnimator animator = card.animate().setDuration(durationMs)
                .translationX(direction == LEFT ? -width : direction == RIGHT ? width : card.getTranslationX())
                .translationY(direction == UP ? -height : direction == DOWN ? height : card.getTranslationY());
        if (hardware) {
            animator.withLayer();
        }
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                gone(card, direction);
            }
        });
    }

    private void gone(View card, int direction) {
        if (card != leaving) {
            return; // the deck was given an adapter again while the card flew
        }
        leaving = null;
        removeView(card);
        int position = top++;
        boolean last = top >= adapter.getCount();
        fill();
        if (callback == null) {
            return;
        }
        if (direction == LEFT) {
            callback.cardSwipedLeft(position);
        } else if (direction == RIGHT) {
            callback.cardSwipedRight(position);
        } else if (direction == UP) {
            callback.cardSwipedUp(position);
        } else {
            callback.cardSwipedDown(position);
        }
        // The callback may have refilled the deck (setAdapter or new data); then it is not depleted.
        if (last && getChildCount() == 0 && callback != null) {
            callback.cardsDepleted();
        }
    }

    /** Which way a card moved by (dx, dy) goes out, or -1 if it has not gone far enough. */
    private int direction(float dx, float dy) {
        float limit = Math.min(getWidth(), getHeight()) / 3f;
        if (Math.abs(dx) >= Math.abs(dy)) {
            return Math.abs(dx) <= limit ? -1 : dx > 0 ? RIGHT : LEFT;
        }
        return Math.abs(dy) <= limit ? -1 : dy > 0 ? DOWN : UP;
    }

    /** The deck takes every touch itself, so only the top card moves; a tap is passed to it as a click. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = topCard();
            if (touched == null) {
                return false;
            }
            touched.animate().cancel();
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            if (callback != null) {
                callback.cardActionDown();
            }
            return true;
        }
        View card = touched;
        if (card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (action == MotionEvent.ACTION_MOVE) {
            dragging |= Math.hypot(dx, dy) > touchSlop;
            if (dragging) {
                card.setTranslationX(dx);
                card.setTranslationY(dy);
                card.setRotation(20 * dx / Math.max(1, getWidth()));
                setEffect(card, Math.min(1, Math.max(Math.abs(dx), Math.abs(dy)) / Math.max(1, Math.min(getWidth(), getHeight()) / 3f)));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = null;
            int direction = direction(dx, dy);
            if (action == MotionEvent.ACTION_UP && !dragging) {
                card.performClick();
            } else if (action == MotionEvent.ACTION_UP && direction >= 0) {
                fly(card, direction, SETTLE_MS);
            } else {
                ViewPropertyAnimator animator = card.animate().setDuration(SETTLE_MS).translationX(0).translationY(0).rotation(0);
                if (hardware) {
                    animator.withLayer();
                }
                setEffect(card, 0);
            }
            if (callback != null) {
                callback.cardActionUp();
            }
        }
        return true;
    }
}
