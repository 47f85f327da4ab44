/*
 * Forwards each billing broadcast to a fresh BillingService instance, with no state kept between
 * broadcasts.
 */
package kik.messenger.guide.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Market's billing broadcasts and hands each to a BillingService run under the
 * application's context (as BillingManager runs its own): IN_APP_NOTIFY as the
 * GET_PURCHASE_INFORMATION action, RESPONSE_CODE and PURCHASE_STATE_CHANGED as they came, each
 * with its extras.
 */
public class BillingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.billing.IN_APP_NOTIFY".equals(intent.getAction())) {
            // putExtras carries the notification's extras onto the renamed intent, so the service
            // reads them under the new action.
            intent = new Intent("com.wikilibs.android_wiki2_library.GET_PURCHASE_INFORMATION").putExtras(intent);
        }
        BillingService service = new BillingService();
        // The application context outlives this receiver, which is done once onReceive returns.
        service.setContext(context.getApplicationContext());
        service.onStart(intent, 0);
    }
}
