/*
 * Exercises the main menu's upgrade and downgrade flows against the app's billing code,
 * MarketBillingServiceStub and the test server. reset clears the unlock flag and recorded tracker
 * events and puts the country back to US before each test; start builds wiki_MainMenu and waits
 * until its content cache is set. Outcomes are read from tracker events, from Market RESPONSE_CODE
 * broadcasts counted by responses, and from the latest AlertDialog's title or message. setLine
 * sets the phone's operator code and line number, which the carrier-billing checks read.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.market.billing.remote.MarketBillingServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import kik.messenger.guide.activity.wiki_MainMenu;
import kik.messenger.guide.billing.BillingManager;
import kik.messenger.guide.billing.BillingResponseCode;
import kik.messenger.guide.billing.BillingSession;
import kik.messenger.guide.config.AnalyticsConfig;

/** Issue 9: the upgrade through the carrier bill, Market billing and unlock offers; the downgrade. */
public class UpgradeTest extends AppTest {
	@Before
	public void reset() {
		wikiApplication.offerUnlocked = false;
		wikiApplication.tracker.events.clear();
		// countryCode is static and some tests change it for the carrier checks, so without this
		// the next test would inherit another country.
		AnalyticsConfig.countryCode = "US";
	}

	wiki_MainMenu start() {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		waitFor(() -> wikiApplication.contentCache != null);
		return menu;
	}

	static Button button(View v, String text) {
		return ChatTest.find(v, Button.class, text);
	}

	/** Market's RESPONSE_CODE broadcasts to the app so far with this code (a purchase request is answered 1, RESULT_USER_CANCELED). */
	static long responses(int code) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i ->
				"com.android.vending.billing.RESPONSE_CODE".equals(i.getAction()) && i.getIntExtra("response_code", -1) == code).count();
	}

	static AlertDialog clickYes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	static void setLine(String operator) {
		// Sets the operator code that BillingManager.getCarrierPhoneNumber reads;
		// carrierCheckAndPriceText shows "310410" yields the line number and "310260" yields null.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) wikiApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperator(operator);
		phone.setLine1Number("2125550123");
	}

	@Test
	public void menuShowsUpgradeOnceBillingIsSupportedAndRestoresOnce() {
		wiki_MainMenu menu = start();
		Button upgrade = button(menu.getWindow().getDecorView(), "Upgrade");
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		assertTrue(wikiApplication.tracker.events.contains("Billing|onBillingSupported - true|upgrade|0"));
		// The menu marks onRestoreTransactionsResponse in its preferences once the restore answer
		// arrives; responses(0) counts every code-0 broadcast since the test began, and
		// MarketBillingServiceStub sends none for CHECK_BILLING_SUPPORTED, so a count of 1 that
		// stays 1 after the second start() shows the restore is requested only once.
		waitFor(() -> menu.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false));
		assertEquals(1, responses(0));
		start();
		assertEquals(1, responses(0));
		// Clearing the billing flag and every offer is expected to hide Upgrade once
		// updateMenuButtons runs again.
		wikiApplication.isBillingEnabled = false;
		wikiApplication.offers.clear();
		menu.updateMenuButtons();
		assertEquals(View.GONE, upgrade.getVisibility());
	}

	@Test
	public void marketPurchaseRequestStaysLocked() {
		wiki_MainMenu menu = start();
		button(menu.getWindow().getDecorView(), "Upgrade").performClick();
		// MarketBillingServiceStub answers REQUEST_PURCHASE with code 1, so the purchase is
		// tracked as user-canceled and nothing unlocks.
		waitFor(() -> wikiApplication.tracker.events.contains("Billing|onRequestPurchaseResponse - RESULT_USER_CANCELED|upgrade|0"));
		assertFalse(wikiApplication.isUnlocked());
	}

	@Test
	public void carrierBillOnAttLineShowsServerMessageAndRetriesThroughMarket() {
		// Operator 310410 makes the line carrier-eligible, so Upgrade first offers the carrier
		// bill with the price in the dialog title; the server's refusal appears as a new dialog,
		// after which the flow retries through Market, which answers with code 1 once.
		setLine("310410");
		wiki_MainMenu menu = start();
		button(menu.getWindow().getDecorView(), "Upgrade").performClick();
		assertEquals("Upgrade for $2.99", shadowOf(clickYes()).getTitle().toString());
		waitFor(() -> "Carrier billing is not available for this line.".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		waitFor(() -> wikiApplication.tracker.events.contains("Billing|onRequestPurchaseResponse - RESULT_USER_CANCELED|upgrade|0"));
		assertEquals(1, responses(1));
		assertFalse(wikiApplication.isUnlocked());
	}

	@Test
	public void unlockOfferAcceptedUnlocksAndOpensItsUrl() {
		// Type 6 with an unlock key; the test sets storeId to 0 and then expects Upgrade to show
		// this offer's text instead of the purchase dialog.
		server.addUnlockOffer(77, "partner", "http://partner.example/unlock", "key77");
		wiki_MainMenu menu = start();
		wikiApplication.storeId = 0;
		button(menu.getWindow().getDecorView(), "Upgrade").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unlock everything for free with partner.", shadowOf(dialog).getMessage().toString());
		// Declining is expected to record the decline event with the offer name and id and to
		// leave the app locked.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> wikiApplication.tracker.events.contains("App|Unlocking Offer Dialog No|partner|77"));
		assertFalse(wikiApplication.isUnlocked());
		button(menu.getWindow().getDecorView(), "Upgrade").performClick();
		clickYes();
		// Accepting unlocks and opens the offer URL; the count of 2 is the number of
		// Wiki2_OfferRedirect requests the server got for offer 77 over both dialogs.
		waitFor(wikiApplication::isUnlocked);
		assertEquals(Uri.parse("http://partner.example/unlock"), shadowOf(menu).getNextStartedActivity().getData());
		assertEquals(Integer.valueOf(2), server.offerRedirects().get(77));
	}

	@Test
	public void purchaseThroughMarketUnlocksAndCancelOrRefundLocks() {
		wiki_MainMenu menu = start();
		// signed data with a nonce the app never sent is refused
		menu.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(menu.getPackageName()).putExtra("inapp_signed_data",
				"{\"nonce\":7,\"orders\":[{\"productId\":\"upgrade_001\",\"purchaseTime\":1,\"purchaseState\":0}]}"));
		// States 0, 1, 0, 2 are purchased, canceled, purchased, refunded; after each the menu must
		// show Downgrade when unlocked and Upgrade otherwise. The two purchased states give
		// exactly two PURCHASED events, so the broadcast with the unknown nonce above added none.
		for (int state : new int[] {0, 1, 0, 2}) {
			MarketBillingServiceStub.purchaseForTest("upgrade_001", state);
			String label = state == 0 ? "Downgrade" : "Upgrade";
			waitFor(() -> wikiApplication.isUnlocked() == (state == 0) && button(menu.getWindow().getDecorView(), label) != null);
		}
		assertEquals(2, wikiApplication.tracker.events.stream().filter(e -> e.contains("PURCHASED")).count());
	}

	@Test
	public void downgradeSendsCarrierRequestAndShowsTheAnswer() {
		wiki_MainMenu menu = start();
		((wikiApplication) menu.getApplication()).setPremiumEnabled(true);
		menu.updateMenuButtons();
		button(menu.getWindow().getDecorView(), "Downgrade").performClick();
		clickYes();
		// The downgrade request gets the server's no-subscription message, and the app is expected
		// to stay unlocked.
		waitFor(() -> "No carrier subscription was found for this line.".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertTrue(wikiApplication.isUnlocked());
	}

	@Test
	public void carrierCheckAndPriceText() {
		wiki_MainMenu menu = start();
		// getCarrierPhoneNumber gives the line number only for operator 310410 with country US;
		// another operator or another country gives null. With no operator code, the operator name
		// alone is expected to make the line eligible.
		setLine("310260");
		assertNull(BillingManager.getCarrierPhoneNumber());
		setLine("310410");
		assertEquals("2125550123", BillingManager.getCarrierPhoneNumber());
		AnalyticsConfig.countryCode = "GB";
		assertNull(BillingManager.getCarrierPhoneNumber());
		AnalyticsConfig.countryCode = "US";
		setLine("");
		shadowOf((TelephonyManager) menu.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("AT&T");
		assertTrue(BillingManager.isCarrierBillingEligible());
		// Pairs of priceCents and the title text they should produce: whole dollars with two
		// decimals, and amounts under a dollar in cents, so 99 gives "99cents".
		String[] prices = {"299", "$2.99", "1005", "$10.05", "99", "99cents"};
		for (int i = 0; i < prices.length; i += 2) {
			wikiApplication.priceCents = Integer.parseInt(prices[i]);
			wikiApplication.billing.showPurchaseFlow(menu);
			assertEquals("Upgrade for " + prices[i + 1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
	}

	@Test
	public void upgradeAvailabilityAndCodeBounds() {
		start();
		assertTrue(BillingManager.isUpgradeAvailable());
		// Each blocker alone must make the upgrade unavailable; after each, the loop restores
		// every flag, storeId 137 and the config saved before the blocker ran (one blocker sets it
		// to null), so the blockers never add up.
		Runnable[] blockers = {() -> wikiApplication.isUpgraded = true, () -> wikiApplication.isUpgradeBlocked = true,
				() -> wikiApplication.isBillingEnabled = false, () -> wikiApplication.storeId = 136,
				() -> wikiApplication.config.upgradeEnabled = false, () -> wikiApplication.config = null,
				() -> wikiApplication.isFanApp = true};
		for (Runnable blocker : blockers) {
			AppConfig config = wikiApplication.config;
			blocker.run();
			assertFalse(BillingManager.isUpgradeAvailable());
			wikiApplication.isUpgraded = wikiApplication.isUpgradeBlocked = wikiApplication.isFanApp = false;
			wikiApplication.isBillingEnabled = config.upgradeEnabled = true;
			wikiApplication.storeId = 137;
			wikiApplication.config = config;
		}
		// Codes and indexes outside the known range, below or above it, fall back to RESULT_ERROR
		// and CANCELED.
		assertEquals(BillingResponseCode.RESULT_ITEM_UNAVAILABLE, BillingResponseCode.fromCode(4));
		assertEquals(BillingResponseCode.RESULT_ERROR, BillingResponseCode.fromCode(-1));
		assertEquals(BillingResponseCode.RESULT_ERROR, BillingResponseCode.fromCode(7));
		assertEquals(BillingSession.REFUNDED, BillingSession.fromIndex(2));
		assertEquals(BillingSession.CANCELED, BillingSession.fromIndex(-1));
		assertEquals(BillingSession.CANCELED, BillingSession.fromIndex(3));
	}
}
