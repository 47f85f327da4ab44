/*
 * Runnable that builds a form-encoded save-chat-settings command from shared application state and
 * sends it with HttpResponse.request, storing the returned handle on the chat. It sends nothing
 * unless the second chat reference is non-null, has no refresh pending and already has an adapter.
 * The user id comes from the navigator, with the user name as a fallback, and is sent twice, as
 * uid and as udis.
 */
package kik.messenger.guide.activity;

import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

final class ChatSettingsSaveTask implements Runnable
{

    final wiki_Chat chat;
    wiki_Chat chatRef;

    public ChatSettingsSaveTask(wiki_Chat chat, wiki_Chat chatRef)
    {
        this.chat = chat;
        this.chatRef = chatRef;
    }

    @Override
    public final void run()
    {
        if (chatRef != null &&
            !chatRef.pendingRefresh &&
            chatRef.adapter != null)
        {
            // Fall back to the user name when no user id is available
            wikiApplication.chatUserId = wikiApplication.navigator.getUserId();
            // chatUserId is shared application state, so this fallback value stays visible to
            // every other reader after the task runs.
            if (wikiApplication.chatUserId == null) {
                wikiApplication.chatUserId = wikiApplication.navigator.getUserName();
            }
            String userPicture = wikiApplication.navigator.getPictureUrl();

            // Topic, user id, profile message and picture URL are URL-encoded, while sid, sn and l
            // are appended as they are. chatProfMsg and the picture URL must be non-null, because
            // each is trimmed.
            String postString =
                "Command=Wiki2_SaveChatSettings"
                + "&sid=" + wikiApplication.sessionId
                + "&sn=" + wikiApplication.siteName
                + "&l=" + wikiApplication.language
                + "&top=" + TextUtil.urlEncode(this.chat.topic)
                + "&uid=" + TextUtil.urlEncode(wikiApplication.chatUserId.trim())
                + "&pmsg=" + TextUtil.urlEncode(wikiApplication.chatProfMsg.trim())
                + "&upic=" + TextUtil.urlEncode(userPicture.trim())
                + "&udis=" + TextUtil.urlEncode(wikiApplication.chatUserId.trim())
                + "&fb=1";

            // The request handle is stored on the chat so it can be tracked.
            this.chat.request = HttpResponse.request(
                chatRef,
                chatRef,
                wikiApplication.serverUrl,
                postString,
                true,
                false,
                60000,
                4L
            );
        }
    }
}
