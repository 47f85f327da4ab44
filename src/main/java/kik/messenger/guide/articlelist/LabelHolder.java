/*
 * Holds a reference to a single text view, with nothing else attached.
 */
package kik.messenger.guide.articlelist;

import android.widget.TextView;

class LabelHolder {
    TextView labelView;
}
