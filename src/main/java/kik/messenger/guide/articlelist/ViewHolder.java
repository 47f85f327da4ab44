/*
 * Caches a title row's label and button so that recycled rows skip view lookups.
 */
package kik.messenger.guide.articlelist;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {
  TextView label;
  Button button;
}
