package com.raltalin.android.sling.inapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The owned purchases a query found, verified ones only.
 */
public class Inventory {

    private final ArrayList<Purchase> purchases = new ArrayList<>();

    void add(Purchase purchase) {
        purchases.add(purchase);
    }

    // InAppActivity casts the result to ArrayList.
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
