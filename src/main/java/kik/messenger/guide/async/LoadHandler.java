package kik.messenger.guide.async;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler holding weak references to its item, listener and, if given, activity.
 */
public class LoadHandler extends Handler {
	public WeakReference<HttpResponse> itemRef;
	public WeakReference<ResultListener> listenerRef;
	public WeakReference<Activity> activityRef;

	public LoadHandler(HttpResponse item, ResultListener listener, Activity activity)
	{
		super(Looper.getMainLooper());
		// Weak references let the item and listener be collected while messages are pending, so
		// get() may return null.
		itemRef=new WeakReference<>(item);
		listenerRef=new WeakReference<>(listener);

		// activityRef stays null when no activity is given.
		if(activity!=null) {
			activityRef=new WeakReference<>(activity);
		}
	}

	// what 0: progress in arg1; what 1: the worker's status in arg1 and its data or error in obj.
	@Override
	public void handleMessage(Message msg)
	{
		HttpResponse item=itemRef.get();
		ResultListener listener=listenerRef.get();
		if(item==null) return;
		if(msg.what==1) {
			item.complete(msg.arg1,msg.obj);
		} else if(item.status==0 && listener!=null) {
			listener.onItemLoadedAt(item,msg.arg1);
		}
	}
}
