/*
 * Runs the Near Me list from the activity lifecycle. onResume binds the shared adapter, then
 * restores a kept list, prompts to locate when there is no fix, or starts a fetch when none is
 * pending. The reply reaches onItemLoaded on the UI thread, where the binary body is parsed into
 * SortableItems, sorted by value and counted in the title. The adapter lives in
 * wikiApplication.nearMeAdapter, so the list outlives this activity, and onDestroy detaches it.
 */
package kik.messenger.guide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collections;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.StringIds;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.articlelist.ArticleMiniListAdapter;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.wikiApplication;

/**
 * Articles nearest the device's last fix (wikiApplication.lastLatLon), nearest first. Without a
 * fix it asks to locate; a locate that ends without one offers a retry.
 */
public class wiki_NearMe extends _wiki_BonfireListActivity implements ResultListener, DialogInterface.OnCancelListener {
	/**
	 * After bindAdapter this is the same object as wikiApplication.nearMeAdapter. It is null after
	 * onDestroy, and onItemLoaded checks for that before using it.
	 */
	ArticleMiniListAdapter adapter;
	/**
	 * The latest fetch; onResume reads its status so a fetch still at status 0 is not started a
	 * second time.
	 */
	HttpResponse request;

	/** Binds the list kept in wikiApplication.nearMeAdapter, which a new fix clears. */
	private void bindAdapter() {
		// Created once and kept on the application, so returning to this screen reuses the list
		// already loaded.
		if (wikiApplication.nearMeAdapter == null) {
			wikiApplication.nearMeAdapter = new ArticleMiniListAdapter(this, 2);
		}
		// Rebinding only when the shared adapter changed keeps the list view and scroll listener
		// from being reset on every resume.
		if (adapter != wikiApplication.nearMeAdapter) {
			adapter = wikiApplication.nearMeAdapter;
			adapter.attachActivity(this);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(adapter);
		}
	}

	/** Asks whether to locate; NearMeClickListener starts locating. */
	void launchEntryActivity() {
		new AlertDialog.Builder(this).setMessage(StringIds.near_me_prompt)
				.setPositiveButton(StringIds.ok, new NearMeClickListener(this))
				.setNegativeButton(StringIds.cancel, new NearMeCancelListener(this))
				.setOnDismissListener(new NearMeDismissListener(this)).show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs only when no fix arrived and the activity is not finishing, so no dialog is shown
		// on a screen that is going away.
		if (wikiApplication.lastLatLon == null && !isFinishing()) {
			new AlertDialog.Builder(this).setMessage(DimenIds.locationFailedMessage)
					.setPositiveButton(StringIds.retry, new NearMeRetryListener(this))
					.setNegativeButton(StringIds.cancel, new NearMeCancelListener(this)).show();
		}
	}

	/** Asks the server for the articles nearest wikiApplication.lastLatLon. */
	public void loadArticleList() {
		bindAdapter();
		// Cleared so updateStatus does not show no_articles before this fetch has answered.
		triedFetching = false;
		emptyView.setVisibility(View.VISIBLE);
		// Needs lastLatLon set. With a fix whose entries print as 52.5 and 13.4, this posts
		// Command=Wiki2_GetNearbyArticleList&num=50&lat=52.5&lon=13.4 as form data (getUrlAsIs
		// false). It uses a 45000 ms timeout and tag 1 and shows the progress indicator.
		request = HttpResponse.request(this, this, wikiApplication.serverUrl, "Command=Wiki2_GetNearbyArticleList&num=50&lat="
				+ wikiApplication.lastLatLon[0] + "&lon=" + wikiApplication.lastLatLon[1], true, false, 45000, 1L);
	}

	private void updateStatus() {
		// Example: 1234 articles turn the template's XX into "1,234". An empty list before any
		// answer leaves the title unchanged.
		if (adapter.articles.size() > 0) {
			titleView.setText(getString(DimenIds.ARTICLE_COUNT_TEMPLATE).replace("XX", AnalyticsConfig.numberFormat.format(adapter.articles.size())));
		} else if (triedFetching) {
			titleView.setText(DimenIds.no_articles);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindAdapter();
		// A list kept from an earlier visit is reused and scrolled back to where
		// saveScrollPosition left it.
		if (adapter.articles.size() > 0) {
			updateStatus();
			listView.setSelectionFromTop(adapter.firstVisiblePosition, adapter.scrollOffset);
		} else if (wikiApplication.lastLatLon == null) {
			launchEntryActivity();
		} else if (request == null || request.getStatus() != 0) {
			loadArticleList();
		}
	}

	@Override
	protected void onDestroy() {
		// The shared adapter outlives this activity, so it is detached here. Setting adapter to
		// null makes a late onItemLoaded return early.
		if (adapter != null) adapter.clearActivity();
		adapter = null;
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		SortableItem item = (SortableItem) adapter.getItem(position);
		// Saved before leaving so onResume can restore the position on return.
		adapter.saveScrollPosition();
		wikiApplication.selectArticle(this, item.code);
		startActivity(new Intent(this, wiki_ArticleTabs.class));
		wikiApplication.tracker.trackEvent("wiki_NearMe", "wiki_NearMe - Chose article", item.code, 0);
	}

	@Override
	public final void onItemLoaded(HttpResponse response) {
		emptyView.setVisibility(View.INVISIBLE);
		DataInputStream din = response.getStream();
		// Status 4 means a body arrived. On failure HttpResponse.finish calls onError right after
		// this, which sets the title to the error. The empty view is hidden either way.
		if (adapter == null || din == null || response.getStatus() != 4) return;
		try {
			// Reply layout: a return-code byte. On 0 it is followed by an int count, that many
			// SortableItems and a long timestamp; on 9 by a server message for the application.
			byte returnCode = din.readByte();
			if (returnCode == 0) {
				triedFetching = true;
				adapter.articles.clear();
				// A count of zero or less adds nothing and leaves the list empty, which
				// updateStatus then reports as no_articles.
				for (int i = din.readInt(); i > 0; i--) {
					SortableItem item = new SortableItem();
					item.readFields(din);
					adapter.articles.add(item);
				}
				// value is the distance in km
				Collections.sort(adapter.articles, SortableItem.ascendingByValue);
				adapter.listTimestamp = din.readLong();
				adapter.lastRefreshTime = System.currentTimeMillis();
				updateStatus();
			} else if (returnCode == 9) {
				((wikiApplication) getApplication()).handleServerMessage(din);
			} else {
				Toast.makeText(this, "Failed with status=" + returnCode, Toast.LENGTH_LONG).show();
			}
		} catch (IOException ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
		// percent runs 0 to 100 while the window's setProgress takes 0 to 10000, hence the factor
		// of 100.
		setProgress(percent * 100);
	}

	@Override
	public final void onError(String message) {
		titleView.setText(message);
	}

	@Override
	public final int getListLayoutId() {
		return ActivityLifecycleHelper.LIST_LAYOUT;
	}

	@Override
	final String getActivityTitle() {
		return getString(StringIds.menu_near_me);
	}
}
