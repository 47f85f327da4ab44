/*
 * Builds a scrolling column of buttons from LABELS, each tagged with its index, and routes a click
 * to SECTIONS by that index; the index one past the end of SECTIONS is the upgrade button. Each
 * creation puts a new BillingManager in wikiApplication.billing, registers it on resume and
 * disposes of it on destroy. With no cached content, onResume restarts the startup load.
 */
package kik.messenger.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.StringIds;
import kik.messenger.guide.billing.BillingManager;
import kik.messenger.guide.wikiApplication;

/**
 * The launcher: one button per section, the last one upgrading (or downgrading) while billing
 * allows it. A failed startup request offers retry or exit.
 */
public class wiki_MainMenu extends _wiki_BonfireActivity implements View.OnClickListener {
	/**
	 * Ten sections for eleven labels: index i pairs SECTIONS[i] with LABELS[i], and index 10 has
	 * no section. Indexes 0 and 1 both open the article tabs and differ only in the article
	 * selected before opening.
	 */
	static final Class<?>[] SECTIONS = {wiki_ArticleTabs.class, wiki_ArticleTabs.class, wiki_SimpleTextEntry.class, wiki_Popular.class,
			wiki_TrendingTabs.class, wiki_LiveFeed.class, wiki_NearMe.class, wiki_History.class, wiki_Chat.class, wiki_About.class};
	// the first button shows the topic, the second a random article, the last one upgrades
	static final int[] LABELS = {0, DimenIds.randomArticle, StringIds.menu_search, StringIds.menu_popular, StringIds.menu_trending, StringIds.menu_live_feed,
			StringIds.menu_near_me, StringIds.menu_history, StringIds.menu_chat, StringIds.menu_about, StringIds.menu_upgrade};
	/**
	 * Limits the retry/exit dialog to once per instance and stops onResume restarting the load
	 * after the dialog has appeared.
	 */
	boolean dialogShown;
	Button[] buttons = new Button[LABELS.length];

	/** Shows the upgrade button while billing allows it; shows the retry/exit dialog after a failed startup. */
	public void updateMenuButtons() {
		// The upgrade button is always the last one.
		Button upgrade = buttons[LABELS.length - 1];
		upgrade.setText(wikiApplication.isUpgraded ? StringIds.downgrade : StringIds.menu_upgrade);
		// Visible when upgraded or when billing offers any upgrade, carrier billing or unlock;
		// otherwise GONE, so it takes no space.
		upgrade.setVisibility(wikiApplication.isUpgraded || BillingManager.isUpgradeAvailable()
				|| BillingManager.isCarrierBillingEligible() || BillingManager.hasUnlockOffers() ? View.VISIBLE : View.GONE);
		buttons[0].setText(wikiApplication.topic);
		// Shown only after the startup reply has been handled and left no cached content.
		if (!dialogShown && wikiApplication.startupHandled && wikiApplication.contentCache == null) {
			dialogShown = true;
			new AlertDialog.Builder(this).setMessage(DimenIds.statusMessage).setCancelable(false)
					.setPositiveButton(StringIds.retry, new MainMenuDialogListener(this))
					.setNegativeButton(StringIds.exit, new MainMenuExitListener(this)).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < LABELS.length; i++) {
			buttons[i] = new Button(this);
			// A label of 0 means no text yet; button 0 gets the topic in updateMenuButtons.
			if (LABELS[i] != 0) buttons[i].setText(LABELS[i]);
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(this);
			layout.addView(buttons[i], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
		// Set before onResume uses it; a new instance replaces the shared manager.
		wikiApplication.billing = new BillingManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume.
		wikiApplication.billing.registerObserver();
		if (!dialogShown && wikiApplication.contentCache == null) {
			// the startup reply sets startupHandled again and calls updateMenuButtons
			wikiApplication.startupHandled = false;
			wikiApplication.loadContent(this, false);
		}
		// Runs even while the load is pending, so the buttons reflect billing state at once.
		updateMenuButtons();
	}

	@Override
	protected void onDestroy() {
		wikiApplication.billing.dispose();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The tag set in onCreate unboxes to the button's index.
		int i = (Integer) v.getTag();
		// Index 10, the upgrade button: downgrade when already upgraded, otherwise purchase.
		if (i == SECTIONS.length) {
			if (wikiApplication.isUpgraded) wikiApplication.billing.showDowngradeFlow(this);
			else wikiApplication.billing.showPurchaseFlow(this);
			return;
		}
		if (i == 0) wikiApplication.selectArticle(this, wikiApplication.topic);
		if (i == 1) wikiApplication.selectArticle(this, getString(DimenIds.randomArticle));
		// For example, index 7 opens wiki_History.
		Intent intent = new Intent(this, SECTIONS[i]);
		if (i == 2) {
			// search: the entry comes back to onActivityResult with code 0
			startActivityForResult(intent.putExtra("Special", 1).putExtra("Instructions", getString(StringIds.menu_search)), 0);
		} else {
			startActivity(intent);
		}
	}

	@Override
	final String getScreenTitle() {
		return getString(DimenIds.appName);
	}

	@Override
	final boolean isTrackingEnabled() {
		return true;
	}

	@Override
	final boolean shouldBindAds() {
		return false;
	}

	@Override
	final View[] getClickableViews() {
		// All eleven buttons.
		return buttons;
	}

	@Override
	public final int getContentLayoutId() {
		// 0 here because the views are built in onCreate.
		return 0;
	}
}
