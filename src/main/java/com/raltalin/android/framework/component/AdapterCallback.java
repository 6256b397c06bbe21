/*
 * Callback interface through which an adapter reports a tapped card by its position.
 */
package com.raltalin.android.framework.component;

public interface AdapterCallback {
    public void clickCard(int position);
}
