/*
 * Receives the result of a location request, stores any fix in wikiApplication.lastLatLon, and
 * posts toasts and the near-me list refresh to the activity. RequestTimeoutTask calls gotLocation
 * from the Timer's background thread, so every piece of UI work goes through runOnUiThread. At the
 * end it resets LocationFinder's shared mode and dialog so a new request is accepted.
 */
package kik.messenger.guide.location;

import android.app.Activity;
import android.location.Location;

import kik.messenger.guide.activity.wiki_NearMe;
import kik.messenger.guide.wikiApplication;

/**
 * Handles callbacks for doing something when geo-location found.
 * <p/>
 */
public final class ActivityLocationHandler extends LocationResultHandler
{
    /**
     * The activity that started locating; in mode 1 it must be a wiki_NearMe, or the cast below
     * fails.
     */
    Activity activity;

    public ActivityLocationHandler(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void gotLocation(Location location, String source)
    {
        LocationFinder.lastSource = source;

        if (wikiApplication.showToasts)
        {
            this.activity.runOnUiThread(new ShowLocationSource(this));
        }

        if (location != null)
        {
            // A new array is assigned on each fix, so code still holding the previous array keeps
            // the older coordinates.
            wikiApplication.lastLatLon = new double[2];
            wikiApplication.lastLatLon[0] = location.getLatitude();
            wikiApplication.lastLatLon[1] = location.getLongitude();
            if (wikiApplication.showToasts)
            {
                activity.runOnUiThread(new ShowLatLon(this));
            }
        }
        else if (wikiApplication.showToasts)
        {
            activity.runOnUiThread(new NoLocationToast(this));
        }

        // Only mode 1 has a branch; any other mode gets just the shared update and cleanup.
        switch (LocationFinder.mode)
        {
            case 1:
                if (location == null)
                {
                    activity.runOnUiThread(new ShowLocationFailure(this));
                }
                else
                {
                    LocationFinder.nearMeActivity = (wiki_NearMe) activity;

                    /*
                     * make sure our original has focus before rebuilding distance
                     * results, otherwise could be in background, e.g. if location
                     * fix takes a little while...
                     */
                    if (LocationFinder.nearMeActivity.hasWindowFocus() || LocationFinder.progressDialog != null)
                    {
                        wikiApplication.nearMeAdapter = null;
                        activity.runOnUiThread(new ShowNearMeResults(this));
                        activity.runOnUiThread(new ShowLocationSuccess(this));
                    }
                }
                break;
        }

        // cleanup
        if (LocationFinder.progressDialog != null)
        {
            LocationFinder.progressDialog.cancel();
        }

        // Mode -98 marks LocationFinder idle; startLocating ignores every call while mode holds
        // any other value.
        LocationFinder.progressDialog = null;
        LocationFinder.mode = -98;
    }
}
