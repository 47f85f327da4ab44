package kik.messenger.guide.activity;

import android.preference.Preference;

final class ChatUserIdPreferenceListener implements android.preference.Preference.OnPreferenceChangeListener {

    ChatUserIdPreferenceListener(wiki_Chat_Preferences wiki_Chat_preferences) {
        preferences = wiki_Chat_preferences;
    }

    /**
     * True disables the chat_user_id preference and false enables it. Non-Boolean values change
     * nothing, and returning true lets the value be saved.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if (obj instanceof Boolean) {
            if (((Boolean) obj).booleanValue()) {
                preferences.findPreference("chat_user_id").setEnabled(false);
            } else {
                preferences.findPreference("chat_user_id").setEnabled(true);
            }
        }
        return true;
    }

    final wiki_Chat_Preferences preferences;
}
