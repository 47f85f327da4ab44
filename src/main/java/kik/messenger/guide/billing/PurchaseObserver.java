/*
 * Turns billing callbacks into analytics events under the "Billing" category. Purchase-state
 * changes also update the application, and billing-support results also update the menu, both
 * through the owning manager's activity reference. That reference is read on each callback. When
 * it is empty, an error is logged and the activity work is skipped. Only onPurchaseStateChange
 * also skips its analytics event in that case. onBillingSupported writes the manager's
 * billingSupported flag, so the menu reads the updated value when refreshed.
 */
package kik.messenger.guide.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import kik.messenger.guide.activity.wiki_MainMenu;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.wikiApplication;

final class PurchaseObserver extends BillingListener {

    /**
     * Manager whose activityRef is read and whose billingSupported flag is written by these
     * callbacks.
     */
    final BillingManager	owner;

    /**
     * The activity and handler go to the BillingListener superclass; the manager is kept for later
     * callbacks.
     */
    public PurchaseObserver(final BillingManager bmGuide, final Activity a, final Handler h) {
        super(a, h);
        this.owner = bmGuide;
    }

    @Override
    public final void onRequestPurchaseResponse(final BillingResponseCode responseCode) {
        if (responseCode == BillingResponseCode.RESULT_OK) {
            wikiApplication.tracker.trackEvent("Billing", "onRequestPurchaseResponse - RESULT_OK", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
        } else if (responseCode == BillingResponseCode.RESULT_USER_CANCELED) {
            wikiApplication.tracker.trackEvent("Billing", "onRequestPurchaseResponse - RESULT_USER_CANCELED", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
        } else {
            // Any other code is logged by its string form appended to "onRequestPurchaseResponse -
            // ".
            wikiApplication.tracker.trackEvent("Billing", "onRequestPurchaseResponse - " + responseCode, AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
        }
    }

    @Override
    public final void onPurchaseStateChange(final BillingSession brs) {
        // A cleared reference yields null, and then the whole state change is skipped, including
        // its analytics event.
        final Activity a = (Activity) owner.activityRef.get();
        if (a == null) {
            Log.e("wiki_Billing", "onPurchaseStateChange(): a = null");
        } else {
            if (brs == BillingSession.PURCHASED) {
                ((wikiApplication) a.getApplication()).setPremiumEnabled(false);
                wikiApplication.tracker.trackEvent("Billing", "onPurchaseStateChange - PURCHASED", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
            } else if (brs == BillingSession.CANCELED) {
                ((wikiApplication) a.getApplication()).revokePurchase(false);
                wikiApplication.tracker.trackEvent("Billing", "onPurchaseStateChange - CANCELED", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
            } else if (brs == BillingSession.REFUNDED) {
                ((wikiApplication) a.getApplication()).revokePurchase(false);
                wikiApplication.tracker.trackEvent("Billing", "onPurchaseStateChange - REFUNDED", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
            }
            // Runs for any state once the activity is present, including states that match no
            // branch above. The pending purchase is cleared before refreshUi and updateActivity
            // are called.
            wikiApplication.pendingPurchase = null;
            wikiApplication.refreshUi(a, true);
            wikiApplication.updateActivity(a);
        }
    }

    @Override
    public final void onBillingSupported(final boolean supported) {
        if (supported) {
            // restoreDatabase runs before the flag is set, so during that call billingSupported
            // still holds its previous value.
            BillingManager.restoreDatabase(owner);
            owner.billingSupported = true;
            wikiApplication.tracker.trackEvent("Billing", "onBillingSupported - true", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
        } else {
            owner.billingSupported = false;
            wikiApplication.tracker.trackEvent("Billing", "onBillingSupported - false", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
        }

        // The referenced activity must be a wiki_MainMenu, or the cast throws ClassCastException.
        // The buttons are refreshed only after the flag is written.
        final wiki_MainMenu ma = (wiki_MainMenu) owner.activityRef.get();
        if (ma == null) {
            Log.e("wiki_Billing", "onBillingSupported(): a = null");
        } else {
            ma.updateMenuButtons();
        }
    }

    @Override
    public final void onRestoreTransactionsResponse(final BillingResponseCode responseCode) {
        if (responseCode == BillingResponseCode.RESULT_OK) {
            wikiApplication.tracker.trackEvent("Billing", "onRestoreTransactionsResponse - RESULT_OK", AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);

            final Activity a = (Activity) owner.activityRef.get();
            if (a == null) {
                Log.e("wiki_Billing", "onRestoreTransactionsResponse(): a = null");
            } else {
                // Uses the activity's own preferences in mode 0. commit writes synchronously, so
                // the flag is stored before this method returns.
                final SharedPreferences.Editor edit = a.getPreferences(0).edit();
                edit.putBoolean("onRestoreTransactionsResponse", true);
                edit.commit();
            }
        } else {
            // A failed restore leaves the stored flag unchanged.
            wikiApplication.tracker.trackEvent("Billing", "onRestoreTransactionsResponse - " + responseCode, AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
        }
    }
}
