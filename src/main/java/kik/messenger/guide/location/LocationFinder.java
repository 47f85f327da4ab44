package kik.messenger.guide.location;

import android.app.Activity;
import android.app.AlertDialog;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.activity.wiki_NearMe;

/**
 * Static entry point to start location event handlers, routing the result
 * from LocationRequester to the ActivityLocationHandler subclass.
 */
public final class LocationFinder
{
    public static boolean inProgress = false;
    /**
     * -98 means no request is running; any other value is the active mode, which
     * ActivityLocationHandler switches on.
     */
    public static int mode = -98;	// location modes
    public static AlertDialog progressDialog = null;
    static String lastSource = null;
    static wiki_NearMe nearMeActivity = null;

    public static void startLocating(Activity activity, int locationMode, boolean showProgressDialog) {

        // While a request runs this call does nothing, so mode must go back to -98 when a result
        // arrives or the dialog is cancelled.
        if (mode == -98) //ignore the request if already processing one
        {
            mode = locationMode;
            ActivityLocationHandler locationHandler = new ActivityLocationHandler(activity);
            LocationRequester requester = new LocationRequester();
            inProgress = requester.request(activity, locationHandler);
            // With no provider on nothing will report; without a dialog to cancel, go back to idle.
            if (!inProgress && !showProgressDialog) mode = -98;
            if (showProgressDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(DimenIds.locatingMessage)
                    .setCancelable(true)
                    .setNegativeButton(DimenIds.cancelLabel, new CancelClickListener());
                // Kept static so the result handler and the cancel button can close and clear it.
                progressDialog = builder.create();
                progressDialog.show();
            }
        }
    }
}
