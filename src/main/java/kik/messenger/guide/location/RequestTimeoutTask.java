/*
 * Runs on the Timer thread when no listener reported in time. It unregisters both listeners, reads
 * the last known location of each provider that was enabled, and passes the newer one to the
 * handler, or null if neither has one.
 */
package kik.messenger.guide.location;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

final class RequestTimeoutTask extends TimerTask
{
	final LocationRequester requester;

	RequestTimeoutTask(LocationRequester requester) {
		this.requester = requester;
	}

	@Override
	public final void run() {
		// Removing the listeners first keeps a late fix from producing a second result after this
		// fallback.
		requester.locationManager.removeUpdates(requester.gpsListener);
		requester.locationManager.removeUpdates(requester.networkListener);
		Location net_loc = null;
        Location gps_loc = null;
        if (requester.gpsEnabled) {
            gps_loc = requester.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (requester.networkEnabled) {
            net_loc = requester.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        //if there are both values use the latest one
        if (gps_loc != null && net_loc != null) {
            // Fix times are compared in milliseconds; equal times pick network, e.g. both at 1000
            // gives net_loc.
            if (gps_loc.getTime() > net_loc.getTime()) {
                requester.handler.gotLocation(gps_loc, "from GPS timertask getLastKnownLocation (got both)");
            }
            else {
                requester.handler.gotLocation(net_loc, "from Network timertask getLastKnownLocation (got both)");
            }
            return;
        }

        if (gps_loc != null) {
            requester.handler.gotLocation(gps_loc, "from GPS timertask getLastKnownLocation");
            return;
        }
        if (net_loc != null) {
            requester.handler.gotLocation(net_loc, "from Network timertask getLastKnownLocation");
            return;
        }
        // A null location makes mode 1 show the failure toast.
        requester.handler.gotLocation(null, "from timertask");
	}
}
