package kik.messenger.guide.location;

import android.location.Location;

/**
 * Handles callbacks for doing something when geo-location found.
 * <p/>
 */
public abstract class LocationResultHandler
{
    /**
     * May be called on a timer thread, with location null when no fix was found.
     */
    public abstract void gotLocation(Location location, String source);
}
