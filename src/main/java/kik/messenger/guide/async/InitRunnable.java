package kik.messenger.guide.async;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;

// The request's timeout: fails the item with the status message unless its outcome already arrived.
final class InitRunnable implements Runnable {
	final HttpResponse item;

	InitRunnable(HttpResponse item)
	{
		this.item=item;
	}

	@Override
	public final void run()
	{
		// Acts only while the status is still 0. A run after the state has changed does nothing.
		if(item.status==0) {
			wikiApplication.startupHandled=true;

			item.setTimedOut();
			item.setError(wikiApplication.appContext.getString(DimenIds.statusMessage));
			item.finish();
		}
	}
}
