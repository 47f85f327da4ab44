package kik.messenger.guide.articlelist;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Same row fields without the container or action button.
 */
class AltItemViewHolder {
	TextView titleText;
	TextView sourceText;
	TextView dateText;
	TextView timeText;
	ImageView thumbnail;
}
