/*
 * Shows one web page in a WebView, taking the address from the "hardCodedData" intent extra, or
 * from saved state on re-creation. The address may end with a " [SCALE:nn]" option: onCreate uses
 * it to scale an initial zoom picked by screen size, and onResume removes it before loading.
 * needsLoad decides whether onResume loads the address. It is cleared when the WebView's saved
 * state is restored and set again by the refresh menu item. The back key steps through WebView
 * history first, and onSaveInstanceState stores both the WebView state and the address.
 */
package kik.messenger.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.MenuIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.wikiApplication;

public class wiki_WebPage extends _wiki_BonfireActivity implements
		View.OnClickListener, View.OnKeyListener {
	WebView webView;
	public String url = null;
	/**
	 * Starts true. onCreate sets it false when a saved page was restored, and refresh sets it true
	 * again.
	 */
	public boolean needsLoad = true;

	RelativeLayout rootLayout;
	Button actionButton;
	TextView titleView;

	@Override
	final String getScreenTitle() {
		return (wikiApplication.offlineMode ? getString(DimenIds.default_title)
				: wikiApplication.getGlobalQuery());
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		if (returnIntent != null) {
			returnIntent.getExtras();
		}
		return;
	}

	public void onClick(View view) {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.web_page);

		rootLayout = (RelativeLayout) findViewById(ViewIds.root_layout);
		titleView = (TextView) findViewById(ViewIds.title_text);
		actionButton = (Button) findViewById(ViewIds.action_button);
		webView = (WebView) findViewById(ViewIds.web_view);

		actionButton.setOnClickListener(this);
		// The action button is hidden, and its click handler does nothing.
		actionButton.setVisibility(View.INVISIBLE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);

		// Built-in zoom controls are turned on only for SDK 10 or lower, and onDestroy turns them
		// off under the same check.
		if (wikiApplication.sdkVersion <= 10) {
			// enable zoom controls
			webView.getSettings().setBuiltInZoomControls(true);
		}

		webView.setWebViewClient(new WikiWebViewClient(this, this));
		webView.setWebChromeClient(new PageChromeClient(this, this));

		if (savedInstanceState == null)
			url = getIntent().getExtras().getString("hardCodedData");
		else {
			// A restored page and its history are kept; the address is loaded only if none was restored.
			needsLoad = (webView.restoreState(savedInstanceState) == null);
			url = savedInstanceState.getString("hardCodedData");
		}

		// an optional "[SCALE:nn]" in the data gives the zoom in percent
		float scale = 1;
		if (url.contains("[SCALE:")) {
			int start = url.indexOf("[SCALE:");
			int end = url.indexOf("]", start);
			int offset = "[SCALE:".length();
			try {
				scale = Integer.parseInt(url
						.substring(start + offset, end)) / 100f;
			} catch (Exception e) {
				Log.e("fanapp", e.toString());
			}
		}

		// Screens at most 480 in both sizes start at 100 times the scale, screens at least 720 in
		// both at 180, and all others at 150. For example, 800x1280 with scale 0.8 starts at 144.
		if (wikiApplication.screenWidth <= 480
				&& wikiApplication.screenHeight <= 480)
			webView.setInitialScale((int) (100 * scale));
		else if (wikiApplication.screenWidth >= 720
				&& wikiApplication.screenHeight >= 720)
			webView.setInitialScale((int) (180 * scale));
		else
			webView.setInitialScale((int) (150 * scale));

		return;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.options, menu);

		return true;
	}

	protected void onDestroy() {
		// The clients, which hold this activity, are detached before the WebView is destroyed and
		// the reference dropped.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);

		if (wikiApplication.sdkVersion <= 10) {
			webView.getSettings().setBuiltInZoomControls(false);
		}

		webView.destroy();
		webView = null;

		super.onDestroy();
		return;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = false;
		// Back goes to the previous page while the WebView has history, and leaves the screen only
		// after that.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			retval = true;
		} else
			retval = super.onKeyDown(keyCode, event);

		return retval;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.refresh) {
			// new request
			needsLoad = true;
			onResume();
		} else
			wikiApplication.handleMenuItem(this, item);

		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();

		if (needsLoad) {
			String theUrl = url;

			// drop the trailing " [SCALE:nn]" option from the address
			int space = url.indexOf(" [");
			if (space != -1)
				theUrl = url.substring(0, space);

			webView.loadUrl(theUrl);
		}

		return;
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		webView.saveState(outState);

		// Stored under the same key that onCreate reads back when the activity is re-created.
		outState.putString("hardCodedData", url);
		return;
	}

	@Override
	public final int getContentLayoutId() {
		return ActivityLifecycleHelper.webPageLayout;
	}

	@Override
	final View[] getClickableViews() {
		// The action button is the only view given as clickable.
		return new View[] { actionButton };
	}
}
