/*
 * Butter Knife entry point for ChatActivity: bind passes the target, finder and source to a new
 * ChatActivity_ViewBinding and returns it as the Unbinder.
 */
package com.raltalin.android.sling;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatActivity_ViewBinder implements ViewBinder<ChatActivity> {
    @Override public Unbinder bind(Finder finder, ChatActivity target, Object source) {
        return new ChatActivity_ViewBinding<>(target, finder, source);
    }
}
