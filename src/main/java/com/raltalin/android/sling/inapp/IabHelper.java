/*
 * Drives billing in a fixed order: startSetup binds the service and keeps it only if billing is
 * supported, and queries, purchases and consumes then use that kept service. The field running
 * holds the name of the one operation underway; begin sets it, each completion path clears it, and
 * a start before that throws. Query and consume make their remote calls on a new thread and post
 * the outcome back through the main-looper handler. A purchase runs in two steps:
 * launchPurchaseFlow opens the buy screen, and the host must pass the activity result to
 * handleActivityResult, which verifies the signed data and calls the stored listener.
 */
package com.raltalin.android.sling.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of the in-app billing service (API version 3, managed "inapp" items). Binds the service
 * of this app's own package, queries owned purchases, runs the purchase flow and consumes. Every
 * purchase must carry a SHA1withRSA signature that verifies against the public key given to the
 * constructor; what does not verify (and everything, when there is no key) is refused. One
 * asynchronous operation runs at a time; listeners are called on the main thread.
 */
public class IabHelper {

    /**
     * Response codes this helper checks or reports itself; any other code from the service is
     * passed through unchanged in IabResult.
     */
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ERROR = 6;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String publicKey;
    /**
     * Worker threads post both the reset of running and the listener call through this handler, so
     * listeners of async operations run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;
    /**
     * Set only when isBillingSupported answered OK; while null, every operation answers at once
     * with notSetUp and marks nothing running.
     */
    private IInAppBillingService service;
    private String running;
    /**
     * Request code and listener of the purchase flow awaiting handleActivityResult; a null
     * listener means no flow is waiting.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept instead of the caller's, so the helper holds no
        // activity; this same context binds the service.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
                // Starts as unavailable, so a null interface reports unavailable, while a remote
                // failure reports ERROR.
                int code = BILLING_UNAVAILABLE;
                try {
                    if (s != null) code = s.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
                } catch (RemoteException e) {
                    code = ERROR;
                }
                service = code == OK ? s : null;
                listener.onIabSetupFinished(new IabResult(code, code == OK ? "Setup done" : "Billing not supported"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, operations report notSetUp until the service connects again.
                service = null;
            }
        };
        // setPackage limits the bind to a billing service in this app's own package.
        Intent intent = new Intent(BIND_ACTION).setPackage(context.getPackageName());
        boolean bound;
        try {
            // A refused bind, by a false answer or a SecurityException, is reported to the
            // listener at once.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Read once into a local, so the worker keeps the same service even if a disconnect nulls
        // the field meanwhile.
        final IInAppBillingService s = service;
        if (s == null) {
            listener.onQueryInventoryFinished(notSetUp(), new Inventory());
            return;
        }
        begin("query inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(s, inventory);
                } catch (RemoteException e) {
                    // Purchases that earlier pages already added stay in the inventory handed to
                    // the listener.
                    result = new IabResult(ERROR, "Remote exception while querying purchases");
                }
                final IabResult done = result;
                final Inventory found = inventory;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // running is cleared just before the listener runs, so the listener may
                        // start the next operation, such as consuming a purchase it found.
                        running = null;
                        listener.onQueryInventoryFinished(done, found);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        if (service == null) {
            listener.onIabPurchaseFinished(notSetUp(), null);
            return;
        }
        begin("purchase");
        try {
            Bundle answer = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, extraData);
            int code = responseCode(answer);
            PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
            // Example: code OK with no BUY_INTENT reports ERROR; a non-OK code is reported as the
            // service gave it.
            if (code != OK || buyIntent == null) {
                running = null;
                listener.onIabPurchaseFinished(new IabResult(code != OK ? code : ERROR, "Cannot buy " + sku), null);
                return;
            }
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // From here running stays set until handleActivityResult sees this request code; until
            // then every begin call throws.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            running = null;
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Cannot start the purchase flow"), null);
        }
    }

    /**
     * Hands the purchase screen's answer to the purchase listener. False when the result belongs to
     * no purchase flow of this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both a waiting listener and the same request code are needed, so a second result with
        // that code is not handled.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        running = null;
        // Missing data counts as ERROR. Example: RESULT_CANCELED with code OK becomes
        // USER_CANCELED, while any non-OK code is passed on as it is.
        int code = data != null ? responseCode(data.getExtras()) : ERROR;
        if (resultCode != Activity.RESULT_OK || code != OK) {
            code = code != OK ? code : USER_CANCELED;
            listener.onIabPurchaseFinished(new IabResult(code, "Purchase not completed"), null);
            return true;
        }
        // A bad signature and unparsable JSON both give null, reported below as ERROR.
        Purchase purchase = verified(data.getStringExtra("INAPP_PURCHASE_DATA"),
                data.getStringExtra("INAPP_DATA_SIGNATURE"));
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Purchase signature not verified"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(OK, "Purchase done"), purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        final IInAppBillingService s = service;
        if (s == null) {
            listener.onConsumeFinished(purchase, notSetUp());
            return;
        }
        begin("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    int code = s.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
                    result = new IabResult(code, (code == OK ? "Consumed " : "Cannot consume ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(ERROR, "Remote exception while consuming");
                }
                final IabResult done = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        running = null;
                        listener.onConsumeFinished(purchase, done);
                    }
                });
            }
        }).start();
    }

    /**
     * Example: while a query runs, consumeAsync throws "Cannot start consume: query inventory is
     * in progress".
     */
    private void begin(String operation) throws IabAsyncInProgressException {
        if (running != null) {
            throw new IabAsyncInProgressException("Cannot start " + operation + ": " + running + " is in progress");
        }
        running = operation;
        log("Starting " + operation);
    }

    private IabResult notSetUp() {
        return new IabResult(BILLING_UNAVAILABLE, "Billing is not set up");
    }

    // Lists the owned purchases page by page. Purchases that fail verification are left out of the
    // inventory, and the result is then a failure.
    private IabResult queryPurchases(IInAppBillingService s, Inventory inventory) throws RemoteException {
        int refused = 0;
        String continuation = null;
        // Each page's INAPP_CONTINUATION_TOKEN asks for the next page; a null token ends the loop.
        do {
            Bundle answer = s.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, continuation);
            int code = responseCode(answer);
            if (code != OK) {
                return new IabResult(code, "Cannot list owned purchases");
            }
            ArrayList<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures pair by index, so unequal sizes fail the whole listing, though
            // purchases from earlier pages stay in the inventory.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return new IabResult(ERROR, "Malformed list of owned purchases");
            }
            for (int i = 0; i < data.size(); i++) {
                Purchase purchase = verified(data.get(i), signatures.get(i));
                if (purchase != null) {
                    inventory.add(purchase);
                } else {
                    refused++;
                }
            }
            continuation = answer.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuation != null);
        // Example: three owned purchases, one badly signed: two enter the inventory and the result
        // is ERROR "1 owned purchase(s) failed signature verification".
        return refused == 0 ? new IabResult(OK, "Inventory listed")
                : new IabResult(ERROR, refused + " owned purchase(s) failed signature verification");
    }

    private Purchase verified(String json, String signature) {
        if (json == null || !signedWithKey(json, signature)) {
            log("Refused unverified purchase");
            return null;
        }
        try {
            return new Purchase(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean signedWithKey(String data, String signature) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and parsed on every call, as Base64 X.509 SubjectPublicKeyInfo.
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
            // The signature covers the UTF-8 bytes of the JSON string as received, which is why it
            // is checked before parsing.
            verifier.update(data.getBytes(Charset.forName("UTF-8")));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    // The service omits the response code when it is OK.
    private static int responseCode(Bundle bundle) {
        // Example: a bundle without RESPONSE_CODE gives OK, a null bundle gives ERROR, and a
        // non-number value gives ERROR.
        Object code = bundle != null ? bundle.get("RESPONSE_CODE") : null;
        if (code == null) {
            return bundle != null ? OK : ERROR;
        }
        return code instanceof Number ? ((Number) code).intValue() : ERROR;
    }

    private void log(String message) {
        if (debug) Log.d("IabHelper", message);
    }
}
