/*
 * Groups one list row's author, title, date and thumbnail views with an index number.
 */
package kik.messenger.guide.articlelist;

import android.widget.ImageView;
import android.widget.TextView;

class ArticleItemHolder {
    int index;
    TextView authorView;
    TextView titleView;
    TextView dateView;
    ImageView thumbnailView;
}
