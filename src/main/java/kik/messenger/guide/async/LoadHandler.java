package kik.messenger.guide.async;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler holding weak references to its item, listener and, if given, activity.
 */
public class LoadHandler extends Handler {
	public WeakReference<HttpResponse> itemRef;
	public WeakReference<ResultListener> listenerRef;
	public WeakReference<Activity> activityRef;

	public LoadHandler(HttpResponse item, ResultListener listener, Activity promoActivity)
	{
		// Weak references let the item and listener be collected while messages are pending, so
		// get() may return null.
		itemRef=new WeakReference<>(item);
		listenerRef=new WeakReference<>(listener);

		// activityRef stays null when no activity is given.
		if(promoActivity!=null) {
			activityRef=new WeakReference<>(promoActivity);
		}
	}
}
