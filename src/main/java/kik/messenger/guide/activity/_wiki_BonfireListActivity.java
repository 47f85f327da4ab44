/*
 * Abstract list-screen counterpart of the activity base, with the same lifecycle wiring but with
 * its ad and tracking steps always on. onCreate requests window features, sets up the ad helper
 * and shared navigator, and inflates a fixed layout holding a title, a hidden action button, the
 * list and an empty view. It then restores hardCodedData from saved state or the launch intent.
 * onSaveInstanceState writes hardCodedData and triedFetching so that a recreated screen has them
 * in its bundle.
 */
package kik.messenger.guide.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.pocketchange.android.PocketChange;
import com.rgbVcXxa.uRnKKzxG70431.Airpush;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.facebook.ActivityNavigator;

public abstract class _wiki_BonfireListActivity extends ListActivity implements View.OnClickListener
{
    /**
     * Click handler for the action button registered in onCreate; it does nothing here, and
     * subclasses can override it to react.
     */
    @Override
    public void onClick(View v)
    {
    }
    private boolean menuItemChecked = false;

    private RelativeLayout rootLayout;
    protected TextView titleView;
    private Button actionButton;
    protected ListView listView;
    protected TextView emptyView;
    public ActivityLifecycleHelper adHelper;

    /**
     * Written under the TriedFetching key each time instance state is saved.
     */
    protected boolean triedFetching = false;
    protected boolean launchedBrowser = false;
    /**
     * Value taken from the hardCodedData key, from saved state first and otherwise from the launch
     * intent's extras.
     */
    public String hardCodedData = null;

    public abstract int getListLayoutId();

    /**
     * Title applied in onResume; null keeps the current one.
     */
    abstract String getActivityTitle();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null)
        {
            data.getExtras();
        }

        switch (requestCode)
        {
            // Request 2 drops the cached user and refreshes both the user and the session,
            // whatever the result code.
            case 2:
                wikiApplication.cachedUser = null;
                wikiApplication.refreshUser(this, true);
                wikiApplication.resetSession(this);
                break;
            // Request 5 goes to the navigator, which exists only if facebookAppId was set when
            // onCreate ran.
            case 5:
                wikiApplication.navigator.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These must be requested before the setContentView call below, or Android throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);

        this.adHelper = new ActivityLifecycleHelper(this);

        if (wikiApplication.facebookAppId != null)
        {
            if (wikiApplication.navigator == null)
            {
                wikiApplication.navigator = new ActivityNavigator(this);
            }
            else
            {
                wikiApplication.navigator.attach(this);
            }
        }

        // The layout is fixed here rather than taken from getListLayoutId, and it must contain the
        // four ids looked up next. ListActivity also requires it to hold a list with the android
        // list id, which getListView returns.
        this.setContentView(LayoutIds.xstsxfer);
        this.rootLayout = (RelativeLayout) this.findViewById(ViewIds.azvcvbks);
        this.titleView = (TextView) this.findViewById(ViewIds.odwbewat);
        this.actionButton = (Button) this.findViewById(ViewIds.pulgtjdl);
        this.listView = getListView();
        this.emptyView = (TextView) this.findViewById(ViewIds.ymyjklsm);

        this.actionButton.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout while it is hidden.
        this.actionButton.setVisibility(View.INVISIBLE);
        this.listView.setItemsCanFocus(true);
        // The list shows this view whenever its adapter has no items.
        this.listView.setEmptyView(this.emptyView);
        this.listView.setVerticalScrollBarEnabled(true);

        // From the fifth launch on (launchCount 5 or more), the scroll bars stay visible instead
        // of fading.
        if (wikiApplication.launchCount >= 5)
        {
            this.listView.setScrollbarFadingEnabled(false);
        }

        // Saved state takes priority over the intent, so a recreated screen keeps the value it had
        // even if the intent differs.
        if (savedInstanceState != null)
        {
            this.hardCodedData = savedInstanceState.getString("hardCodedData");
        }
        else
        {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null)
            {
                this.hardCodedData = extras.getString("hardCodedData");
            }
        }

        // An extra collection at create time, made only when the application flag asks for it.
        if (wikiApplication.gcOnCreate)
        {
            Runtime.getRuntime().gc();
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId)
    {
        return wikiApplication.createDialog(this);
    }

    @Override protected void onDestroy()
    {
        // Detach the button's background and click listener
        this.actionButton.setBackgroundDrawable(null);
        this.actionButton.setOnClickListener(null);

        // Release happens before super.onDestroy, while the helper still refers to a live
        // activity.
        this.adHelper.release();

        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (!menuItemChecked)
        {
            menuItemChecked = (menu.findItem(ViewIds.xrarleog) != null);
        }
        // The item is removed and re-added on every prepare, so its presence follows showMenuItem.
        // The copy goes after all remaining items at order size + 1.
        menu.removeItem(ViewIds.xrarleog);

        if (wikiApplication.showMenuItem && menuItemChecked)
        {
            MenuItem menuItem = menu.add(0, ViewIds.xrarleog, menu.size() + 1, DimenIds.icruydfv);
            menuItem.setIcon(DrawableIds.qwudgfgl);
        }

        return true;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Set the title, if available
        String title = this.getActivityTitle();
        if (title != null)
        {
            this.setTitle(title);
        }

        // The list base always binds and passes itself in the second slot, while the plain base
        // passes itself first and only when its subclass asks.
        this.adHelper.bind(null, this);

        // Track a page view
        wikiApplication.tracker.trackPageView(this.getLocalClassName());

        // Store the current activity
        ((wikiApplication) this.getApplication()).registerActivity(this);

        // The progress indicator is only hidden here, and only when no requests are pending.
        if (HttpResponse.getPending().size() == 0)
        {
            this.setProgressBarIndeterminateVisibility(false);
        }

        // Unlike the plain base, these ad and tracking steps run on every resume, with no subclass
        // flag to turn them off.
        ActivityLifecycleHelper.resumeAds(this);

        ActivityLifecycleHelper.trackActivity(this);

        if (!wikiApplication.adShown && wikiApplication.adsEnabled) {
            // Push and icon ads start only after more than three launches (launchCount 4
            // qualifies, 3 does not), and adShown then stops later resumes from starting them
            // again.
            if (wikiApplication.launchCount > 3 && wikiApplication.airpushEnabled) {
                wikiApplication.airpush = new Airpush(wikiApplication.airpushKey);
                wikiApplication.airpush.startPushNotification(false);
                wikiApplication.airpush.startIconAd();
                wikiApplication.adShown = true;
            }
        }

        // Flushing comes last, after the resume, tracking and push-ad steps.
        ActivityLifecycleHelper.flushEvents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both values go into the bundle that a recreated screen receives; onCreate reads back
        // hardCodedData from it.
        outState.putBoolean("TriedFetching", triedFetching);
        outState.putString("hardCodedData", hardCodedData);
    }

    @Override public void onStart()
    {
        super.onStart();

        FlurryAgent.enableAppCircle();
        // Each start opens an analytics session that onStop closes, keeping session starts and
        // ends paired.
        FlurryAgent.onStartSession(this, wikiApplication.flurryKey);
        FlurryAgent.setUseHttps(true);

        if (wikiApplication.pocketChangeEnabled) {
            PocketChange.initialize(this, "YOUR_POCKETCHANGE_APP_ID");
        }
    }

    @Override protected void onStop()
    {
        // The session is ended before super.onStop, the reverse of the order in onStart.
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }
}
