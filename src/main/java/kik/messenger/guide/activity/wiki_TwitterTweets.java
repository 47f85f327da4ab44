/*
 * Shows the tweets found for the global query, or for hardCodedData in offline mode, as a list.
 * onResume takes the adapter cached in wikiApplication.tweetAdapters under that query, or creates
 * and caches one. If the adapter has no tweets, onResume sends an HttpResponse request.
 * onItemLoaded reads the binary reply into ListItems, and updateResultsText then sets the title.
 * Tapping a tweet that holds a link opens it in a browser, and when the window regains focus an ad
 * prompt may be shown. Adapters outlive this activity, so onResume attaches the cached one and
 * onDestroy detaches it and drops the reference.
 */
package kik.messenger.guide.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.MenuIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.articlelist.TweetListAdapter;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.billing.BillingManager;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.model.ListItem;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

public class wiki_TwitterTweets extends _wiki_BonfireListActivity implements
		View.OnClickListener, ResultListener {
	/**
	 * Shared through wikiApplication.tweetAdapters and set to null in onDestroy, which is why
	 * onItemLoaded checks it before parsing.
	 */
	TweetListAdapter adapter;

	/**
	 * Serves both as the key into tweetAdapters and as the q parameter of the request.
	 */
	public String query = null;
	
	boolean destroyed = false;
	int loadCount = 0;

	Handler uiHandler;
	/**
	 * Kept so that onResume sends no second request while the stored task still reports status 0.
	 */
	HttpResponse requestTask;

	/**
	 * With no tweets, the no-results title appears only once a fetch has been parsed, and the
	 * empty text is cleared only while no HttpResponse task is active. Otherwise the title shows the
	 * tweet count.
	 */
	private void updateResultsText() {
		if (adapter == null || adapter.tweets.size() <= 0) {
			if (triedFetching)
				titleView.setText(DimenIds.no_results);
			if (HttpResponse.getPending().size() == 0) {
				emptyView.setText("");
			}
			return;
		}

		// "XX" in the resource is replaced by the number of tweets
		String resultsText = getString(DimenIds.results_count).replace("XX",
				AnalyticsConfig.numberFormat.format(adapter.tweets.size()));
		titleView.setText(resultsText);

		// Redraws the list after a reply has replaced the adapter's tweets.
		adapter.notifyDataSetChanged();
		return;
	}

	@Override
	public final void onError(String errorString) {
		// A failed request replaces the title with the error text.
		titleView.setText(errorString);
		return;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		if (returnIntent != null) {
			returnIntent.getExtras();
		}
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiHandler = new Handler();

		// The refresh task runs 1.5 seconds after creation, and onDestroy's
		// removeCallbacksAndMessages(null) cancels it if the activity goes first.
		TwitterTweetsRefreshTask refreshTask = new TwitterTweetsRefreshTask(
				this, this);
		uiHandler.removeCallbacks(refreshTask);
		uiHandler.postDelayed(refreshTask, 1500);

		return;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.options, menu);

		return true;
	}

	protected void onDestroy() {
		if (adapter != null)
			adapter.detach();
		adapter = null;
		destroyed = true;
		uiHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
		return;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// A row whose id is UNKNOWN_REQUEST_ID is the upgrade row, so it starts the purchase flow
		// instead of opening a link.
		if (id == BillingManager.UNKNOWN_REQUEST_ID) {
			wikiApplication.tracker.trackEvent("Billing",
					"Started upgrade flow in Tweets tab",
					AnalyticsConfig.trackingLabel, wikiApplication.trackingValue);
			wikiApplication.billing.showPurchaseFlow(this);
			return;
		}

		// Saved before leaving so that onResume can restore the scroll position through
		// setSelectionFromTop.
		adapter.saveScrollPosition();
		ListItem listItem = (ListItem) adapter.getItem(position);
		if (listItem.status == null || !(listItem.status.contains("http://") || listItem.status.contains("https://")))
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listItem.status));
		startActivityForResult(intent, 7);

		wikiApplication.tracker
				.trackEvent("wiki_TwitterTweets", "wiki_TwitterTweets - External Link",
						listItem.status, 0);
		wikiApplication.tracker.dispatch();

		Toast.makeText(this, "Launching browser", Toast.LENGTH_SHORT).show();
		// Read in onWindowFocusChanged, which clears it and may show an ad prompt once focus
		// returns from the browser.
		launchedBrowser = true;
		return;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.refresh) {
			// Emptying the tweets makes onResume take its empty-list branch, which sends a fresh
			// request.
			adapter.tweets.clear();
			onResume();
		} else
			wikiApplication.handleMenuItem(this, item);

		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();

		// The screen cannot work without a global query, so it closes.
		if (wikiApplication.getGlobalQuery() == null) {
			Log
					.e("fanapp",
							getLocalClassName()
									+ ".onResume() - getGlobalQuery()==null so calling finish().");
			finish();
			return;
		}

		// With offlineMode every screen uses hardCodedData, so they all share one cached adapter.
		query = (wikiApplication.offlineMode ? hardCodedData
				: wikiApplication.getGlobalQuery());
		adapter = wikiApplication.tweetAdapters.get(query);

		if (adapter == null) {
			// first time this query is shown:
			// create a new adapter to contain the data
			adapter = new TweetListAdapter(this);
			listView.setAdapter(adapter);

			wikiApplication.tweetAdapters.put(query, adapter);
		} else {
			// reuse the cached adapter for this query and attach it to this
			// activity
			listView.setAdapter(adapter);
			// A cached adapter may still be detached from an earlier activity's onDestroy, so it
			// is bound to this one.
			adapter.attach(this);

		}
		listView.setOnScrollListener(adapter);

		if (adapter.tweets.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			// No task stored yet, or a stored task whose status is not 0, lets a new request go
			// out.
			if (requestTask == null || requestTask.getStatus() != 0) {
				// Asks for up to 100 results for the URL-encoded query, adding usecache=1 in
				// offline mode. Tag 1 is the value onItemLoadedAt checks, so this request drives
				// the progress bar.
				requestTask = HttpResponse.request(this,
						this, wikiApplication.serverUrl,
						"Command=Wiki2_GetTwitterSearchResults&num=100&q="
								+ URLEncoder.encode(query)
								+ (wikiApplication.offlineMode ? "&usecache=1" : ""), true, false, 45000, 1L);
			}
		} else {
			updateResultsText();
			listView.setSelectionFromTop(adapter.savedFirstVisible,
					adapter.firstVisibleOffset);
		}

		if (wikiApplication.upgradeStatus == 0 && wikiApplication.billingAvailable) {
			BillingManager.restoreDatabase(wikiApplication.billing);
		}
		return;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (adapter != null)
			adapter.windowFocused = hasFocus;

		if (hasFocus && launchedBrowser) {
			launchedBrowser = false;
			// The remainder is 0..99, so a PROMPT_CHANCE of 30 shows an ad about 30% of the
			// time, and 0 never shows one.
			if ((System.currentTimeMillis() % 100) < ActivityLifecycleHelper.PROMPT_CHANCE) {
				adHelper.showPrompt(false);
			}
		}
		return;
	}

	@Override
	public final int getListLayoutId() {
		return ActivityLifecycleHelper.tweetListLayout;
	}

	@Override
	public final void onItemLoaded(HttpResponse response) {
		emptyView.setVisibility(View.INVISIBLE);
		DataInputStream din = response.getStream();
		// A reply with no stream is treated as status 2. Only status 4 is parsed, so any other
		// status just hides the empty view.
		int status = (din == null) ? 2
				: response.getStatus();

		switch (status) {
		case 4:
			if (adapter == null) {
				// we no longer have an active adapter
				return;
			}

			try {
				// 0: tweets follow, 9: message for the application, else an error
				byte returnCode = din.readByte();
				switch (returnCode) {
				case 0:
					break;
				case 9:
					((wikiApplication) getApplication()).handleServerMessage(din);
					return;
				default:
					Toast.makeText(this, "Failed with status=" + returnCode,
							Toast.LENGTH_LONG).show();
					return;
				}

				// Set only after return code 0, so updateResultsText shows the no-results title
				// only after a real reply has been parsed.
				triedFetching = true;
				// Cleared before filling, so each reply replaces the list rather than adding to
				// it.
				adapter.tweets.clear();
				int numTweets = din.readInt();
				// Each record holds six UTF strings and a long. The count read just before gives
				// the number of records.
				for (int tweetNum = 0; tweetNum < numTweets; ++tweetNum) {
					ListItem listItem = new ListItem();
					listItem.label = din.readUTF();
					listItem.subtitle = din.readUTF();
					listItem.avatarUrl = din.readUTF();
					listItem.text = din.readUTF();
					listItem.summary = din.readUTF();
					listItem.status = din.readUTF();
					listItem.postedAt = din.readLong();
					// The sort key is a hash of the summary text.
					listItem.sortKey = TextUtil.hash(listItem.summary);

					listItem.author = TextUtil.formatNick(listItem.label);

					adapter.tweets.add(listItem);
				}

				// One long follows the last record and is kept on the adapter, while
				// lastFetchMillis records the time of arrival.
				adapter.oldestFetchMillis = din.readLong();
				adapter.lastFetchMillis = System.currentTimeMillis();
				updateResultsText();

			} catch (IOException e) {
				// If reading fails partway, the records already added stay in the adapter, but the
				// title is not updated.
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}

			break;
		}

		return;
	}

	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
		// Only the tag 1 request reports progress. Percent 100 gives 10000, the full bar.
		if (response.getTag() == 1)
			setProgress(percent * 100);
		return;
	}

	@Override
	final String getActivityTitle() {
		return (wikiApplication.offlineMode ? getString(DimenIds.default_title)
				: wikiApplication.getGlobalQuery());
	}
}
