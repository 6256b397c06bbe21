package com.raltalin.android.sling.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase whose signature IabHelper has verified, read from the billing service's purchase
 * data JSON.
 */
public class Purchase {

    private final String sku;
    private final String orderId;
    final String token;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        orderId = o.optString("orderId");
        token = o.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ", order " + orderId + ")";
    }
}
