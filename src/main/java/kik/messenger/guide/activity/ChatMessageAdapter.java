/*
 * Shows each Conversation in a two-line row: the nickname on top and, below it, the message text,
 * left blank when IgnoreItem has an entry for the sender's name.
 */
package kik.messenger.guide.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import kik.messenger.guide.historydb.IgnoreItem;
import kik.messenger.guide.model.Conversation;

/**
 * The chat's rows: the sender's name over the message text, left out for a blocked sender.
 */
final class ChatMessageAdapter extends ArrayAdapter<Conversation> {

    ChatMessageAdapter(Context context) {
        // text1 is the view ArrayAdapter fills from toString; getView then overwrites both lines.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Conversation message = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(message.nickname);
        ((TextView) view.findViewById(android.R.id.text2)).setText(IgnoreItem.getIgnoreItem(message.name) == null ? message.text : "");
        return view;
    }
}
