package kik.messenger.guide.articlelist;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Same row fields without the container or action button.
 */
class AltItemViewHolder {
	TextView titleText;
	TextView sourceText;
	TextView bodyText;
	TextView timeText;
	ImageView thumbnail;
}
