/*
 * Caches the views of one video list row so that getView can refill a recycled row without looking
 * up each view again.
 */
package kik.messenger.guide.articlelist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {
        LinearLayout container;
		TextView titleText;
		TextView sourceText;
		TextView dateText;

		ImageView thumbnail;
		Button actionButton;
}
