// Stand-in of the store's in-app billing service, bound in-process through the BIND action. It
// answers unpaid: billing is supported, nothing is owned, nothing can be consumed, and a buy intent
// opens StandInPurchaseActivity, which takes no payment and answers "user canceled".
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class StandInBillingService extends Service {

  static final int OK = 0;
  static final int USER_CANCELED = 1;
  static final int ITEM_NOT_OWNED = 8;

  /**
   * TEST ONLY: {purchase data JSON, signature} of a purchase to report as owned and as the answer
   * of the purchase screen. Null, the default, means unpaid. Only test code sets it.
   */
  public static String[] testPurchase;

  private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
      return OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
      Intent intent = new Intent(StandInBillingService.this, StandInPurchaseActivity.class);
      Bundle answer = new Bundle();
      answer.putInt("RESPONSE_CODE", OK);
      answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0, intent, 0));
      return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
      ArrayList<String> data = new ArrayList<>();
      ArrayList<String> signatures = new ArrayList<>();
      String[] owned = testPurchase;
      if (owned != null) {
        data.add(owned[0]);
        signatures.add(owned[1]);
      }
      Bundle answer = new Bundle();
      answer.putInt("RESPONSE_CODE", OK);
      answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
      answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
      return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
      String[] owned = testPurchase;
      try {
        return owned != null && new JSONObject(owned[0]).getString("purchaseToken").equals(purchaseToken)
            ? OK : ITEM_NOT_OWNED;
      } catch (JSONException e) {
        return ITEM_NOT_OWNED;
      }
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }
}
