package com.raltalin.android.sling.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;
import com.android.vending.billing.StandInPurchaseActivity;
import com.raltalin.android.framework.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

// IabHelper, built as InAppActivity builds it (no public key), against the billing stand-in.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IabHelperTest {

  private static final String SKU = "com.raltalin.android.sling.inapp.001";

  private Activity activity;
  private IabHelper helper;

  @Before
  public void setUp() throws Exception {
    System.setProperty("robolectric.bindRealServices", "true");
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    helper = new IabHelper(activity, Constants.inKey);
    final Object[] setup = new Object[1];
    helper.startSetup(result -> setup[0] = result);
    await(setup);
    assertTrue(((IabResult) setup[0]).isSuccess());
  }

  @After
  public void tearDown() {
    System.clearProperty("robolectric.bindRealServices");
    StandInBillingService.testPurchase = null;
  }

  @Test
  public void unpaidStandInReportsNoPurchase() throws Exception {
    assertNoPurchase(true);
  }

  @Test
  public void paidPurchaseThatCannotBeVerifiedIsRefused() throws Exception {
    StandInBillingService.testPurchase = new String[] {
        "{\"orderId\":\"o1\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl" };
    assertNoPurchase(false);
  }

  private void assertNoPurchase(boolean queryOk) throws Exception {
    final Object[] query = new Object[2];
    helper.queryInventoryAsync((result, inventory) -> {
      query[1] = inventory;
      query[0] = result;
    });
    await(query);
    assertEquals(queryOk, ((IabResult) query[0]).isSuccess());
    assertTrue(((Inventory) query[1]).getAllPurchases().isEmpty());

    final Object[] bought = { null, "none" };
    helper.launchPurchaseFlow(activity, SKU, 10001, (result, purchase) -> {
      bought[0] = result;
      bought[1] = purchase;
    }, "");
    Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    ShadowActivity answer = shadowOf(Robolectric.buildActivity(StandInPurchaseActivity.class, screen).setup().get());
    assertTrue(helper.handleActivityResult(10001, answer.getResultCode(), answer.getResultIntent()));
    assertTrue(((IabResult) bought[0]).isFailure());
    assertNull(bought[1]);
  }

  private static void await(Object[] slot) throws InterruptedException {
    for (int i = 0; i < 500 && slot[0] == null; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
  }
}
