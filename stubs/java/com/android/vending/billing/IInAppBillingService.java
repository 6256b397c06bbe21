// Stand-in of the store's in-app billing service interface (API version 3), in the shape of an
// AIDL interface but with only the calls IabHelper makes. The Stub works in-process only: through a
// local Binder, with no marshalling, so asInterface gives null for a binder of another process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

  int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

  Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
      throws RemoteException;

  Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
      throws RemoteException;

  int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

  abstract class Stub extends Binder implements IInAppBillingService {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IInAppBillingService asInterface(IBinder binder) {
      IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
      return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
