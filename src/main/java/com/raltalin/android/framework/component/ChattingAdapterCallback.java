/*
 * Operations a chat list calls back into its host for: fetching the next question, checking an
 * offer, resending a message by index, and paging in older messages.
 */
package com.raltalin.android.framework.component;

public interface ChattingAdapterCallback {
    public void callNextQuestion();
    public boolean isNoOlderMessage();
    public void checkOffer();
    public void resendMessage(int index);
    public void loadOlderMessages();
}
