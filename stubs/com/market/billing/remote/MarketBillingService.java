// Stand-in for Android Market's in-app billing (v1) service interface, as the app's billing classes call it.
package com.market.billing.remote;

import android.os.Bundle;
import android.os.RemoteException;

public interface MarketBillingService {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
