package kik.messenger.guide.async;

// Shows a message and finishes the item if it is still in its initial state.
final class InitRunnable implements Runnable {
	final HttpResponse item;

	InitRunnable(HttpResponse item)
	{
		this.item=item;
	}

	@Override
	public final void run()
	{
		// Acts only while value is still 0. A run after the state has changed does nothing.
		if(item.value==0) {
			kik.messenger.guide.wikiApplication.startupHandled=true;

			HttpResponse.access$1700(item);
			HttpResponse.access$1600(item,kik.messenger.guide.wikiApplication.appContext.getString(kik.messenger.guide.DimenIds.statusMessage));
			item.finish();
		}
	}
}
