/*
 * Android service that relays billing requests to the market billing service and handles the
 * intents it sends back. Requests waiting in the static pendingRequests queue run in order once
 * onServiceConnected receives the binder; a request that cannot run stays queued and triggers a
 * rebind. onStart dispatches by intent action: notification confirmations and purchase-information
 * requests are run directly, signed purchase-state changes are verified and their notifications
 * confirmed, and response codes are routed through the static callbacks map to the request with
 * the matching ID. The queue, the map and the connection are static, so every instance shares
 * them.
 */
package kik.messenger.guide.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import com.market.billing.remote.MarketBillingService;
import com.market.billing.remote.MarketBillingServiceStub;

public class BillingService extends Service implements ServiceConnection {
    /**
     * The head is peeked and only removed after it runs, so a request that failed to run is tried
     * first after rebinding.
     */
    static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /**
     * Keyed by request ID; each entry is removed when its RESPONSE_CODE intent arrives.
     */
    static HashMap<Long, BillingRequest> callbacks = new HashMap<Long, BillingRequest>();
    static MarketBillingService billingService;

    public final boolean checkBillingSupported() {
        return new CheckBillingSupportedRequest(this).runRequest();
    }

    public final boolean requestPurchase(String itemId) {
        return new RequestPurchase(this, itemId).runRequest();
    }

    public final boolean restoreTransactions() {
        return new RestoreTransactions(this).runRequest();
    }

    private boolean confirmNotifications(int startId, String[] notificationIds) {
        return new ConfirmNotifications(this, startId, notificationIds).runRequest();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means other components cannot bind to this service.
        return null;
    }

    public final void unbind() {
        try {
            // unbindService throws IllegalArgumentException when there is no binding; ignoring it
            // makes unbind a no-op in that case.
            unbindService(this);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billingService = MarketBillingServiceStub.asInterface(service);
        // -1 means no request has run yet; the highest start ID seen goes to stopSelf, so requests
        // started as 3 and 5 give stopSelf(5).
        int startId = -1;
        while (true) {
            BillingRequest request = pendingRequests.peek();
            if (request == null) {
                // all pending requests were run
                if (startId >= 0) {
                    stopSelf(startId);
                }
                return;
            }

            boolean runRequest = request.runIfConnected();
            if (!runRequest) {
                break;
            }

            pendingRequests.remove();
            if (startId < request.getStartId()) {
                startId = request.getStartId();
            }
        }
        // a request could not be run, so reconnect
        bindToMarketService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("BillingService", "Billing service disconnected");
        billingService = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String action = intent.getAction();
        if ("com.wikilibs.android_wiki2_library.CONFIRM_NOTIFICATION".equals(action)) {
            String[] notifyIds = intent.getStringArrayExtra("notification_id");
            confirmNotifications(startId, notifyIds);
        } else if ("com.wikilibs.android_wiki2_library.GET_PURCHASE_INFORMATION".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            new GetPurchaseInformation(this, startId, new String[] { notifyId }).runRequest();
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            ArrayList<VerifiedPurchase> purchases = PurchaseVerifier.verifyPurchase(signedData, signature);
            // A null result stops here, so no notification is confirmed.
            if (purchases == null) {
                return;
            }
            ArrayList<String> notifyList = new ArrayList<String>();
            for (VerifiedPurchase purchase : purchases) {
                // Purchases without a notification ID are still verified but are left out of the
                // confirmation.
                if (purchase.notificationId != null) {
                    notifyList.add(purchase.notificationId);
                }
                BillingRegistry.verifyPurchaseAsync(purchase.session, purchase.productId,
                        purchase.purchaseTime, purchase.developerPayload);
            }
            if (!notifyList.isEmpty()) {
                String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
                confirmNotifications(startId, notifyIds);
            }
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            long requestId = intent.getLongExtra("request_id", -1);
            // A missing code defaults to RESULT_ERROR's ordinal, which fromCode maps back to
            // RESULT_ERROR.
            int responseCodeIndex = intent.getIntExtra("response_code",
                    BillingResponseCode.RESULT_ERROR.ordinal());
            BillingResponseCode responseCode = BillingResponseCode.fromCode(responseCodeIndex);
            BillingRequest request = callbacks.get(requestId);
            if (request != null) {
                request.responseCodeReceived(responseCode);
            }
            // Removed even when no request matched, so the entry is gone after its first response.
            callbacks.remove(requestId);
        }
    }

    public final void setContext(Context context) {
        // Supplies the base context that bindService and unbindService delegate to.
        attachBaseContext(context);
    }

    public final boolean bindToMarketService() {
        boolean success = false;
        try {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
            success = bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!success) {
                Log.e("BillingService", "Could not bind to service.");
            }
        } catch (SecurityException e) {
            // A SecurityException is logged and reported as false, like a failed bind.
            Log.e("BillingService", "Security exception: " + e);
        }
        return success;
    }
}
