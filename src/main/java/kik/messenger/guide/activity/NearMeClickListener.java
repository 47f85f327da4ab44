/*
 * Dialog button listener that starts location lookup for the near-me screen through
 * LocationFinder.startLocating, passing that screen with the fixed arguments 1 and true.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

import kik.messenger.guide.location.LocationFinder;

final class NearMeClickListener implements DialogInterface.OnClickListener
{
    final wiki_NearMe nearMe;

    NearMeClickListener(wiki_NearMe nearMe)
    {
        super();
        this.nearMe = nearMe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        LocationFinder.startLocating(this.nearMe, 1, true);
    }
}
