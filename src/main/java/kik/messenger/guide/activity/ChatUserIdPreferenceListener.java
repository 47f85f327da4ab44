/*
 * Reacts to a change in a toggle preference by setting whether the chat_user_id preference is
 * enabled. A true value disables it and a false value enables it.
 */
package kik.messenger.guide.activity;

import android.preference.Preference;

final class ChatUserIdPreferenceListener implements Preference.OnPreferenceChangeListener {

    ChatUserIdPreferenceListener(wiki_Chat_Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A non-Boolean value leaves chat_user_id as it is, and the change is still accepted.
        if (newValue instanceof Boolean) {
            if (((Boolean) newValue).booleanValue()) {
                preferences.findPreference("chat_user_id").setEnabled(false);
            } else {
                preferences.findPreference("chat_user_id").setEnabled(true);
            }
        }
        // Returning true lets the preference save the new value.
        return true;
    }

    final wiki_Chat_Preferences preferences;
}
