/*
 * Drives in-app upgrades by choosing between carrier direct billing, a store purchase of
 * "upgrade_001", and free unlock offers, based on global flags in wikiApplication. The constructor
 * binds a BillingService and registers a PurchaseObserver with BillingRegistry, so store callbacks
 * reach the observer, not this class. Dialog button listeners start HTTP requests whose replies
 * come back through onItemLoaded, which branches on the response tag and status and can call
 * showPurchaseFlow again for a retry. In the fan app the constructor stops early, leaving handler,
 * observer and service null, so registerObserver and dispose check isFanApp before using them.
 */
package kik.messenger.guide.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.StringIds;
import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.offers.Offer;

/**
 * Manages the billing service and the unlock offers, and handles the server responses in call back methods.
 */
public final class BillingManager implements ResultListener {
	private Handler handler;
	private PurchaseObserver purchaseObserver;
	public static int STATUS_OK = 1;
	public static int STATUS_FAILED = 2;
	public static long UNKNOWN_REQUEST_ID = -1234;
	/**
	 * Weak so a pending HTTP reply does not keep a finished Activity alive; onItemLoaded drops the
	 * reply once the Activity is gone.
	 */
	WeakReference<Activity> activityRef;
	BillingService billingService;
	public boolean offerChecked = false;
	boolean billingSupported;
	HttpResponse offerRequest;
	/**
	 * Once true, showPurchaseFlow skips the carrier dialog and falls through to the store upgrade
	 * or unlock offers.
	 */
	private boolean retryPending = false;

	public BillingManager(Activity act) {
		activityRef = new WeakReference<Activity>(act);
		if (wikiApplication.isFanApp) {
			wikiApplication.tracker.trackEvent("Billing", "wiki_Billing: fan app, so did not initiliaze", AnalyticsConfig.countryCode, wikiApplication.trackingValue);
			return;
		}
		handler = new Handler();
		purchaseObserver = new PurchaseObserver(this, act, handler);
		billingService = new BillingService();
		billingService.setContext(act);
		// Registered before the support check so the observer is already in place when that result
		// is dispatched.
		BillingRegistry.setListener(purchaseObserver);


		// Check if billing is supported or not
		boolean result = billingService.checkBillingSupported();
		wikiApplication.tracker.trackEvent("Billing", "wiki_Billing: result = " + result, AnalyticsConfig.countryCode, wikiApplication.trackingValue);
	}

	/**
	 * All eight conditions must pass: not already premium or upgraded, not blocked, billing
	 * enabled, store id 137, a loaded config with upgrades on, and not the fan app.
	 */
	public static boolean isUpgradeAvailable() {
		if (wikiApplication.isPremium
				|| wikiApplication.isUpgraded
				|| wikiApplication.isUpgradeBlocked
				|| !wikiApplication.isBillingEnabled
				|| wikiApplication.storeId != 137
				|| wikiApplication.config == null
				|| !wikiApplication.config.upgradeEnabled
				|| wikiApplication.isFanApp) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the line-1 number only for US users on the matching carrier; otherwise null. That
	 * result can also be null if the platform reports no number.
	 */
	public static String getCarrierPhoneNumber() {
		String leLinePhoneNumeber = null;
		// Only AT&T subscribers in the US (operator code 310410) are eligible
		if (AnalyticsConfig.countryCode != null && AnalyticsConfig.countryCode.equals("US")) {
			TelephonyManager tMgr = (TelephonyManager) wikiApplication.appContext.getSystemService(wikiApplication.TELEPHONY_SERVICE);
			// Any one of the four network and SIM checks is enough to set the flag; they are never
			// combined as a group.
			boolean isATT = false;
			String operatorCode = tMgr.getNetworkOperator();
			if (operatorCode != null && operatorCode.contains("310410")) {
				isATT = true;
			}
			String operatorName = tMgr.getNetworkOperatorName();
			if (operatorName != null && operatorName.contains("AT&T")) {
				isATT = true;
			}
			operatorCode = tMgr.getSimOperator();
			if (operatorCode != null && operatorCode.contains("310410")) {
				isATT = true;
			}
			operatorName = tMgr.getSimOperatorName();
			if (operatorName != null && operatorName.contains("AT&T")) {
				isATT = true;
			}


			if (isATT) {
				leLinePhoneNumeber = tMgr.getLine1Number();

			}
		}
		return leLinePhoneNumeber;
	}

	/**
	 * Returns false outright once any unlock or upgrade has happened, otherwise true if at least
	 * one offer has type 6.
	 */
	public static boolean hasUnlockOffers() {
		if (wikiApplication.isPremium || wikiApplication.isUpgraded || wikiApplication.isUpgradeBlocked || wikiApplication.offerUnlocked) {
			return false;
		}
		int unlockOffers = 0;
		for (Offer currOffer : wikiApplication.offers) {
			if (currOffer.type == 6) {
				++unlockOffers;
			}
		}
		return unlockOffers != 0;
	}

	/**
	 * Calls getCarrierPhoneNumber, so every eligibility check queries TelephonyManager again, and
	 * a missing line-1 number makes the user ineligible.
	 */
	public static boolean isCarrierBillingEligible() {
		if (wikiApplication.isPremium
				|| wikiApplication.isUpgraded
				|| wikiApplication.isUpgradeBlocked
				|| !wikiApplication.isBillingEnabled
				|| getCarrierPhoneNumber() == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Asks the service to restore transactions only while the activity preference
	 * "onRestoreTransactionsResponse" is false or absent; the flag is read with mode 0.
	 */
	public static void restoreDatabase(BillingManager manager) {
		Activity activity = manager.activityRef.get();
		if (activity == null) {
			Log.e("wiki_Billing", "restoreDatabase(): a = null");
		} else if (!activity.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false)) {
			manager.billingService.restoreTransactions();
		}
	}

	@Override
	public final void onError(String errorText) {
	}

	/**
	 * Picks one type-6 offer at random, shows it in a dialog that cannot be cancelled, and reports
	 * the display to the server.
	 */
	public final void showUnlockOfferDialog(final Activity act) {
		if (!hasUnlockOffers()) {
			return;
		}
		// Counted before the dialog is built, so the counter rises even if showing fails.
		wikiApplication.unlockDialogCount++;
		Vector<Offer> allOffers = wikiApplication.offers;
		Vector<Offer> unlockOffers = new Vector<Offer>();
		for (Offer currOffer : allOffers) {
			if (currOffer.type == 6) {
				unlockOffers.add(currOffer);
			}
		}
		int numUnlockOffers = unlockOffers.size();
		final Offer offerToShow;
		if (numUnlockOffers == 0) {
			offerToShow = null;
		} else {
			// Math.random() is in [0,1), so the index is always in range: with 3 offers, 0.7 gives
			// (int) 2.1 = 2.
			offerToShow = unlockOffers.get((int) (Math.random() * numUnlockOffers));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(offerToShow.message)
				.setTitle("Unlock")
				.setIcon(DrawableIds.icon)
				.setCancelable(false)
				.setPositiveButton(offerToShow.acceptText,
						new UnlockOfferClickListener(this, offerToShow, act))
				.setNegativeButton(offerToShow.declineText, new UnlockOfferDialogListener(
						this, offerToShow));
		AlertDialog alert = builder.create();
		alert.show();

		wikiApplication.tracker.trackEvent("App",
				"Unlocking Offer Dialog Show", offerToShow.name,
				offerToShow.id);
		// Sends an increment-only redirect for the offer id; a reply tagged 2 is handled in
		// onItemLoaded by reading and discarding one byte.
		offerRequest = HttpResponse.request(this,
				act,
				wikiApplication.serverUrl,
				"Command=Wiki2_OfferRedirect&i=" + offerToShow.id
						+ "&t=0&incrementOnly=true", true, false, 20000, 2L);
	}

	/**
	 * Puts this manager's observer back as the registry listener, for example after another
	 * component replaced it.
	 */
	public final void registerObserver() {
		if (wikiApplication.isFanApp) {
			return;
		}
		BillingRegistry.setListener(purchaseObserver);
	}

	/**
	 * Tries the options in a fixed order: the carrier dialog when eligible and not retrying, then
	 * the store upgrade, then unlock offers. If none applies, nothing is shown.
	 */
	public final void showPurchaseFlow(final Activity act) {
		if (wikiApplication.isPremium || wikiApplication.isUpgraded) {
			Log.e("wiki_Billing", "wikiBilling.BeingPurchaseFlow(): not going to show purchase flow because already upgraded!");
			return;
		}
		if (BillingManager.isCarrierBillingEligible() && !retryPending) {
			String price = "";
			// Formats cents as dollars with two-digit cents: 199 gives "$1.99", 105 gives "$1.05",
			// while 99 gives "99cents".
			if (wikiApplication.priceCents >= 100) {
				int dollars = wikiApplication.priceCents / 100;
				int cents = wikiApplication.priceCents % 100;
				price += "$";
				price += dollars;
				price += ".";
				if (cents < 10) {
					price += "0";
				}
				price += cents;
			} else {
				price += Integer.toString(wikiApplication.priceCents);
				price += "cents";
			}
			String leTitle = act.getString(StringIds.purchase_title);
			// The localized title holds the literal placeholder XX, which is replaced by the
			// formatted price.
			leTitle = leTitle.replace("XX", price);
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(leTitle);
			builder.setMessage(StringIds.purchase_message)
					.setCancelable(false)
					.setPositiveButton(StringIds.yes,
							new AttDirectBillSecondListener(this, act))
					.setNegativeButton(StringIds.no,
							new CancelPurchaseListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} else if (this.isUpgradeAvailable()) {
			billingService.requestPurchase("upgrade_001");
		} else if (BillingManager.hasUnlockOffers()) {
			showUnlockOfferDialog(act);
		}
	}

	@Override
	public final void onItemLoadedAt(HttpResponse httpResponse, int index) {
		// do nothing
	}

	@Override
	public final void onItemLoaded(HttpResponse httpResponse) {
		Activity tmpActivity = activityRef.get();
		if (tmpActivity == null) {
			return;
		}
		DataInputStream dis = httpResponse.getStream();
		// The status chooses how the reply is handled; only status 4 reads a payload from the
		// stream.
		int commandType = httpResponse.getStatus();
		if (dis == null) {
			// Forcing status 2 also keeps the status-4 branches from reading a null stream.
			commandType = 2;                // No response is handled like a failed request.
		}
		// The tag tells which request the reply belongs to; tags 0, 1 and 2 are handled and any
		// other tag is ignored.
		long requestId = httpResponse.getTag();
		if (requestId == 0) {
			switch (commandType) {
				default:
					break;
				case 1:
				case 2:
				case 3: {
					// Retry the purchase flow once
					retryPending = true;
					showPurchaseFlow(tmpActivity);
					break;
				}
				case 4:
					try {
						// The first payload byte is the outcome: 0 is success, 9 means a server
						// message follows in the same stream, and any other value is shown as a
						// raw status.
						int dispStatus = dis.readByte();
						switch (dispStatus) {
							case 0:
								Toast.makeText(tmpActivity,
										tmpActivity.getString(StringIds.purchase_success),
										Toast.LENGTH_SHORT).show();
								// Nulling the cache before loadContent makes the reload fetch
								// fresh content that reflects the new state.
								wikiApplication.contentCache = null;        // force reload
								wikiApplication.loadContent(tmpActivity, true);
								wikiApplication.refreshUi(tmpActivity);
								break;
							case 9:
								((wikiApplication) tmpActivity.getApplication()).handleServerMessage(dis);
								retryPending = true;
								showPurchaseFlow(tmpActivity);
								break;
							default:
								Toast.makeText(tmpActivity,
										"Failed with status=" + dispStatus,
										Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						Toast.makeText(tmpActivity, e.toString(),
								Toast.LENGTH_LONG).show();
					}
					break;
			}
		} else if (requestId == 1) {
			switch (commandType) {
				default:
					break;
				case 1:
				case 2:
				case 3: {
					// Failure statuses for tag 1 only show a toast; unlike tag 0, no retry is
					// made.
					Toast.makeText(tmpActivity,
							tmpActivity.getString(StringIds.request_failed),
							Toast.LENGTH_LONG).show();
				}
				break;
				case 4:
					try {
						int dispStatus = dis.readByte();
						switch (dispStatus) {
							case 0:
								Toast.makeText(tmpActivity,
										tmpActivity.getString(StringIds.downgrade_success),
										Toast.LENGTH_SHORT).show();
								wikiApplication.contentCache = null;        // force reload
								wikiApplication.loadContent(tmpActivity, true);
								wikiApplication.refreshUi(tmpActivity);
								break;
							case 9:
								((wikiApplication) tmpActivity.getApplication()).handleServerMessage(dis);
								break;
							default:
								Toast.makeText(tmpActivity,
										"Failed with status=" + dispStatus,
										Toast.LENGTH_LONG).show();
						}
					} catch (IOException e) {
						Toast.makeText(tmpActivity, e.toString(),
								Toast.LENGTH_LONG).show();
					}
					break;
			}
		} else if (requestId == 2) {
			switch (commandType) {
				default:
					break;
				case 4:
					try {
						// The one status byte is read and ignored, and read errors are swallowed,
						// so this reply has no visible effect.
						dis.readByte();
					} catch (IOException e) {
					}
					break;
			}
		}
	}

	/**
	 * Unbinds the billing service; in the fan app there is no service, so nothing is done.
	 */
	public final void dispose() {
		if (wikiApplication.isFanApp) {
			return;
		}
		billingService.unbind();
	}

	/**
	 * Asks the user to confirm before a downgrade; the request is sent by the confirm listener,
	 * and it runs only when the user is upgraded.
	 */
	public final void showDowngradeFlow(Activity act) {
		if (!wikiApplication.isUpgraded) {
			Log.e("wiki_Billing",
					"wikiBilling.BeginDowngradeFlow(): not going to show downgrade flow because not even upgraded!");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(StringIds.downgrade_message)
				.setCancelable(false)
				.setPositiveButton(StringIds.yes,
						new AttDirectBillFirstListener(this, act))
				.setNegativeButton(StringIds.no, new CancelDowngradeListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
