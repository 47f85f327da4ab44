/*
 * onResume fetches the messages and onClick either posts the entry or, with no chat name, offers
 * ways to get one. Every reply lands in onItemLoaded, which rebuilds the whole list from the
 * records in the reply. pendingRefresh keeps at most one fetch in flight, and the views are built
 * in code in onCreate.
 */
package kik.messenger.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;

import kik.messenger.guide.StringIds;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.model.Conversation;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

/**
 * The topic's chat: messages (tag 1), posting (tag 2) and the chat settings save of
 * ChatSettingsSaveTask (tag 4). Rows of blocked users show no message text; a row opens its
 * sender's profile. Without a chat name it asks for one first.
 */
public class wiki_Chat extends _wiki_BonfireActivity implements ResultListener, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Read once when the activity is constructed; requests and the title keep using this copy even
	 * if wikiApplication.topic changes later.
	 */
	String topic = wikiApplication.topic;
	HttpResponse request;
	/**
	 * Set when a fetch starts and cleared when its tag 1 reply arrives, so repeated onResume calls
	 * do not stack fetches.
	 */
	boolean pendingRefresh;
	ArrayAdapter<Conversation> adapter;
	EditText entry;
	Button postButton;

	/** Opens the chat preferences; returning (code 2) reloads the user and session. */
	void openPreferences(boolean createUserName) {
		startActivityForResult(new Intent(this, wiki_Chat_Preferences.class).putExtra("createUserName", createUserName), 2);
	}

	private void refresh() {
		if (!pendingRefresh) {
			pendingRefresh = true;
			request = HttpResponse.request(this, this, wikiApplication.serverUrl, "Command=Wiki2_GetChatMessages&sid=" + wikiApplication.sessionId
					+ "&top=" + TextUtil.urlEncode(topic), true, false, 45000, 1L);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list takes all the height left over by the entry bar, and in the bar the entry takes
		// the width beside the button.
		LinearLayout layout = new LinearLayout(this), bar = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView listView = new ListView(this);
		entry = new EditText(this);
		postButton = new Button(this);
		postButton.setText(StringIds.chat_post);
		postButton.setOnClickListener(this);
		bar.addView(entry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(postButton);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		layout.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(layout);
		adapter = new ChatMessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every return, including from the preferences and profile screens.
		refresh();
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a message made only of spaces is not sent.
		String text = entry.getText().toString().trim();
		// Without a chat name, the dialog opens whatever was typed, and the text stays in the
		// entry.
		if (wikiApplication.chatUserId == null) {
			// ChatConfirmListener signs in and saves the sign-in name; the other buttons open the
			// preferences (a new name when not signed in) or cancel.
			boolean signedIn = wikiApplication.navigator.getSession() != null;
			new AlertDialog.Builder(this).setMessage(StringIds.chat_name_needed)
					.setPositiveButton(StringIds.chat_use_facebook, new ChatConfirmListener(this, this, new ChatSettingsSaveTask(this, this)))
					.setNeutralButton(StringIds.chat_choose_name, signedIn ? new ChatDisableListener(this) : new ChatEnableListener(this))
					.setNegativeButton(StringIds.cancel, signedIn ? new ChatDialogCancelListener(this) : new ChatCancelListener(this)).show();
		} else if (text.length() > 0) {
			// Cleared before the post is sent; the post reply refills the list, so no separate
			// fetch is needed.
			entry.setText("");
			request = HttpResponse.request(this, this, wikiApplication.serverUrl, "Command=Wiki2_PostChatMessage&sid=" + wikiApplication.sessionId
					+ "&top=" + TextUtil.urlEncode(topic) + "&msg=" + TextUtil.urlEncode(text), true, false, 45000, 2L);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation message = adapter.getItem(position);
		startActivity(new Intent(this, wiki_Chat_ProfilePopup.class).putExtra("Username", message.name)
				.putExtra("ProfMsg", message.profileMessage).putExtra("ProfPicURL", message.avatarUrl));
	}

	@Override
	public final void onItemLoaded(HttpResponse response) {
		long tag = response.getTag();
		// Cleared before the stream and status checks, so even a failed fetch lets the next
		// onResume fetch again.
		if (tag == 1) pendingRefresh = false;
		DataInputStream din = response.getStream();
		// Only a reply with a stream and status 4 is read; anything else is dropped without a
		// message.
		if (din == null || response.getStatus() != 4) return;
		try {
			// The first byte picks the path: 0 goes on to the tag's success handling, 9 hands the
			// stream to handleServerMessage, and any other value is shown as a toast.
			byte returnCode = din.readByte();
			// a refused save leaves no chat name
			if (tag == 4 && returnCode != 0) wikiApplication.chatUserId = null;
			if (returnCode == 9) {
				((wikiApplication) getApplication()).handleServerMessage(din);
			} else if (returnCode != 0) {
				Toast.makeText(this, "Failed with status=" + returnCode, Toast.LENGTH_LONG).show();
			} else if (tag == 4) {
				// the sign-in name was saved as the chat name
				wikiApplication.useFacebookPersona = true;
				// Fetches again now that the chat name is saved.
				refresh();
			} else {
				// Post replies carry the topic's messages as well.
				adapter.clear();
				// The reply holds a count and then that many records: a count of 3 reads three
				// Conversations, and 0 or less leaves the list empty. A read error partway keeps
				// the records added so far.
				for (int i = din.readInt(); i > 0; i--) {
					Conversation message = new Conversation();
					message.readFields(din);
					adapter.add(message);
				}
			}
		} catch (IOException ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
		// Percent from 0 to 100 is scaled to the window's 0 to 10000, so 40 gives 4000.
		setProgress(percent * 100);
	}

	@Override
	public final void onError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	final String getScreenTitle() {
		// The window shows the topic this activity was created with.
		return topic;
	}

	@Override
	final boolean isTrackingEnabled() {
		return true;
	}

	@Override
	final boolean shouldBindAds() {
		return false;
	}

	@Override
	final View[] getClickableViews() {
		// Only the post button is listed.
		return new View[]{postButton};
	}

	@Override
	public final int getContentLayoutId() {
		// 0 here because the views are built in onCreate.
		return 0;
	}
}
