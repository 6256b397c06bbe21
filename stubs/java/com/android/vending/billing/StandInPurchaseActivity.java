// Stand-in of the store's purchase screen. It takes no payment: it ends at once with
// RESULT_CANCELED and response code USER_CANCELED (or, when a test has set
// StandInBillingService.testPurchase, with RESULT_OK and that purchase).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInPurchaseActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] paid = StandInBillingService.testPurchase;
    Intent answer = new Intent();
    if (paid == null) {
      answer.putExtra("RESPONSE_CODE", StandInBillingService.USER_CANCELED);
      setResult(RESULT_CANCELED, answer);
    } else {
      answer.putExtra("RESPONSE_CODE", StandInBillingService.OK);
      answer.putExtra("INAPP_PURCHASE_DATA", paid[0]);
      answer.putExtra("INAPP_DATA_SIGNATURE", paid[1]);
      setResult(RESULT_OK, answer);
    }
    finish();
  }
}
