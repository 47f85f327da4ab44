/*
 * Task for the tweets screen that runs once a second and reschedules itself. It reaches the
 * activity through a weak reference and stops for good once that reference is cleared, the
 * activity is destroyed, or the activity has no adapter. Otherwise it increments loadCount, may
 * show a debug toast and may refresh the list, then posts itself again on the activity's UI
 * handler.
 */
package kik.messenger.guide.activity;

import android.widget.Toast;

import java.lang.ref.WeakReference;

import kik.messenger.guide.wikiApplication;

final class TwitterTweetsRefreshTask implements Runnable
{
    final wiki_TwitterTweets activity;
    /**
     * The reference is weak so that a pending callback does not keep a finished activity alive.
     */
    WeakReference<wiki_TwitterTweets> activityRef;

    public TwitterTweetsRefreshTask(wiki_TwitterTweets activity, wiki_TwitterTweets target)
    {
        this.activity = activity;
        this.activityRef = new WeakReference<wiki_TwitterTweets>(target);
    }

    @Override
    public final void run()
    {
        wiki_TwitterTweets activity = this.activityRef.get();
        if (activity != null && !activity.destroyed)
        {
            if (activity.adapter != null)
            {
                activity.loadCount++;
                if (wikiApplication.debugMode)
                {
                    Toast.makeText(
                        activity,
                        "EverySecondTask fired: " + (System.currentTimeMillis() / 1000),
                        Toast.LENGTH_SHORT
                    ).show();
                }

                // While the window has focus, refresh only when the current time in milliseconds is a multiple of three
                boolean alwaysRefresh = (System.currentTimeMillis() % 3 == 0);
                boolean shouldRedraw = false;
                // A redraw is chosen when the adapter reports no window focus, or on the
                // one-in-three tick. For example, while focused, 1000 ms gives 1000 % 3 = 1 and no
                // redraw, and 1002 ms gives 0 and a redraw. The activity itself must still hold
                // window focus.
                if (!activity.adapter.windowFocused || alwaysRefresh)
                {
                    shouldRedraw = true;
                }
                if (shouldRedraw && activity.hasWindowFocus())
                {
                    activity.adapter.notifyDataSetChanged();
                }

                // Call again in one second
                activity.uiHandler.removeCallbacks(this);
                // Removing callbacks first keeps at most one copy of this task pending on the
                // handler, even if run() was also posted from elsewhere.
                activity.uiHandler.postDelayed(this, 1000);
            }
        }
    }
}
