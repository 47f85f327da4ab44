/*
 * Runnable that collects the current user's id (or the user name when there is no id) and picture
 * URL from the shared navigator. It passes them, with the stored profile message, to the
 * preferences screen's saveChatSettings.
 */
package kik.messenger.guide.activity;

import kik.messenger.guide.wikiApplication;

final class PreferencesSaveTask implements Runnable
{
    final wiki_Chat_Preferences preferencesView;
    private String userId;
    private String profileMessage;
    wiki_Chat_Preferences callback;

    public PreferencesSaveTask(wiki_Chat_Preferences preferencesView, String userId, String profileMessage, wiki_Chat_Preferences callback)
    {
        this.preferencesView = preferencesView;
        this.userId = userId;
        this.profileMessage = profileMessage;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // Fall back to the user name when no user id is available
        this.userId = wikiApplication.navigator.getUserId();
        if (this.userId == null) {
            this.userId = wikiApplication.navigator.getUserName();
        }
        String userPicture = wikiApplication.navigator.getPictureUrl();

        this.preferencesView.saveChatSettings(this.userId, this.profileMessage, userPicture);
    }
}
