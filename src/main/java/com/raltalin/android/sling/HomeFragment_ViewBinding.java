/*
 * Resolves the home fragment's swipe deck, its four action buttons and a ripple background from
 * source and stores them in the fragment's fields. The constructor binds everything at once;
 * unbind clears the fields and then the target, so it is valid only once.
 */
package com.raltalin.android.sling;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.swipecard.SwipeDeck;
import com.skyfishjy.library.RippleBackground;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  public HomeFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The resource id uses an underscore, swipe_deck, while the field is swipeDeck; the quoted
    // description names the field, so lookup errors report the field name.
    target.swipeDeck = finder.findRequiredViewAsType(source, R.id.swipe_deck, "field 'swipeDeck'", SwipeDeck.class);
    target.skipButton = finder.findRequiredViewAsType(source, R.id.skipButton, "field 'skipButton'", Button.class);
    target.bookmarkButton = finder.findRequiredViewAsType(source, R.id.bookmarkButton, "field 'bookmarkButton'", Button.class);
    target.chatButton = finder.findRequiredViewAsType(source, R.id.chatButton, "field 'chatButton'", Button.class);
    target.applyButton = finder.findRequiredViewAsType(source, R.id.applyButton, "field 'applyButton'", Button.class);
    // The ripple view comes from a library class and is bound just like the framework widgets; its
    // field name is spelled ripleContent and must stay that way here.
    target.ripleContent = finder.findRequiredViewAsType(source, R.id.ripleContent, "field 'ripleContent'", RippleBackground.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind hits this check because the last line clears this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeDeck = null;
    target.skipButton = null;
    target.bookmarkButton = null;
    target.chatButton = null;
    target.applyButton = null;
    target.ripleContent = null;

    this.target = null;
  }
}
