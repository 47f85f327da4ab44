package kik.messenger.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.DataInputStream;

import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.StringIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.XmlIds;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;

/**
 * Preference screen for the chat name and profile message. Continue and Back run the same checks.
 * A non-null name is sent to the server, and the screen finishes with RESULT_OK once the reply is
 * handled.
 */
public class wiki_Chat_Preferences extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ResultListener
{
	/**
	 * This is static so the Facebook connect dialog shown in onActivityResult can be cancelled
	 * when the save reply arrives. It is cleared after cancelling.
	 */
	public static AlertDialog activeDialog;
	Button continueButton;
	String savedUserId = null;
	String savedProfileMessage = null;
	
	/** 
	 * Flag indicating that a finish was triggered but delayed until data
	 * at the server got saved.
	 */
	boolean finishPending = false;
	boolean loggedIn = false;
	boolean pendingSave = false;
	HttpResponse request;
	
	/**
	 * Sets result data and finishes.
	 */
	private void finishWithResult() {
		Bundle bundle = new Bundle();						
		Intent mIntent = new Intent();						
		mIntent.putExtras(bundle);							
		setResult(RESULT_OK, mIntent);
		finish();	
	}
	
	
	/**
	 * Shows an error dialog with the specified message.
	 * @param message The string to display
	 */
	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton(StringIds.ok, new PreferencesCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		Bundle extras = null;
		if (intent != null) {
			extras = intent.getExtras();
		}
		
		switch(requestCode) {
			// Request code 5 is handled as the Facebook login result. The connect dialog is shown
			// before the result is passed to the facebook object, so it is already up while the
			// login completes.
			case 5:	
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(StringIds.facebook_connect_message)
					   .setCancelable(true)
					   .setNegativeButton(StringIds.cancel, new ChatPreferencesCancelListener(this));
				
				// Show the dialog unless the request was canceled.
				if (resultCode != RESULT_CANCELED) {
					AlertDialog alert = builder.create();
					alert.show();
					activeDialog = alert;
				}
				wikiApplication.navigator.handleResult(requestCode, resultCode, intent);
			}
			break;
		}
	}
	@Override
	public void onClick(View view) {
		// Once a save has succeeded, any click finishes the screen. The continue handling below
		// still runs afterwards.
		if (finishPending) {
			finishWithResult();
		}
		if (view == continueButton) {	
			// Get and save settings.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			String chatUserId = null;
			String chatProfMsg;
			String chatUserPicURL = null;
			
			// defaults to true
			boolean useFacebook = prefs.getBoolean("use_facebook_persona", true);			
			
			/* Retrieve chat user ID */
			/* Get the value of being logged into facebook */
			if (useFacebook) {
				// With the Facebook persona, the name is the Facebook user name, or the display
				// name if that is null. Without a session chatUserId stays null, and the no-name
				// branch below starts a login.
				if (wikiApplication.navigator.getSession() != null) {
					chatUserId = wikiApplication.navigator.getUserName();
					if (chatUserId == null) {
						chatUserId = wikiApplication.navigator.getName();
					}
					chatUserPicURL = wikiApplication.navigator.getPictureUrl();
				}
			} else {
				chatUserId = prefs.getString("chat_user_id", null);
			}
			
			/* Retrieve chat profile message */
			chatProfMsg = prefs.getString("chat_prof_msg", "");
			// split drops trailing empty strings, so trailing newlines are not counted.
			// "a\nb\nc\n\n" gives 3 and passes, "a\nb\nc\nd" gives 4 and is rejected. An empty
			// message gives 1.
			int numLines = chatProfMsg.split("\\n").length;
			boolean tooManyLines = numLines > 3;
			
			/* If there are too many lines in the profile message */
			if (tooManyLines) {
				showErrorDialog(getString(StringIds.error_prof_msg_too_many_lines));
			} 
			/* If the name has a newline character */
			else if (chatUserId != null && chatUserId.indexOf("\n") != -1) {
				showErrorDialog(getString(StringIds.error_user_id_newline));
			}
			/* If the name is too long */
			else if (chatUserId != null && chatUserId.length() > 20) {
				showErrorDialog(getString(StringIds.error_user_id_too_long));
			}
			/* Save the username and profMsg */
			else if (chatUserId != null) {
				saveChatSettings(chatUserId, chatProfMsg, chatUserPicURL);
			}
			/* No user ID is present. */
			else {
				// log into facebook first when there is no session yet
				if (useFacebook) {
					// Without a session, the login is started with this task for when it
					// completes. With a session but no name, the screen closes without a server
					// save.
					PreferencesSaveTask task = new PreferencesSaveTask(this, chatUserId, chatProfMsg, this);
					if (wikiApplication.navigator.getSession() == null) {
						wikiApplication.navigator.runWhenLoggedIn(this, task);
					} else {
						finishWithResult();
					}
				}
				/* Not using facebook and no name supplied by the user. Let the user continue
				 * on and return a null value for the name.
				 */
				else {
					// Finishes with a null chat name. Nothing is sent to the server.
					wikiApplication.chatUserId = chatUserId;
					wikiApplication.useFacebookPersona = useFacebook;
					finishWithResult();
				}
			}
		} // if continue button.
	}

	/** Called when the activity first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so these come before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(XmlIds.chat_preferences);
		setContentView(LayoutIds.chat_preferences);
		
		boolean createUserName = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			createUserName = extras.getBoolean("createUserName");
		}
		
		// defaults to true
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean useFacebook = prefs.getBoolean("use_facebook_persona", true);
		
		// When asked to create a user name, custom-name mode is forced by unchecking the persona
		// box, and this method then treats the persona as off.
		if (createUserName) {
			CheckBoxPreference check_facebook = (CheckBoxPreference)findPreference("use_facebook_persona");
			check_facebook.setChecked(false);
			useFacebook = false;
		}
		
		if (useFacebook) {
			Preference user_id = findPreference("chat_user_id");
			user_id.setEnabled(false);
		} else {
			Preference user_id = findPreference("chat_user_id");
			user_id.setEnabled(true);
			
			// popup keyboard if no persona
			if (createUserName) {
			    PreferenceScreen preferenceScreen = getPreferenceScreen();
			    if (preferenceScreen != null) {
				   // Simulates a tap on the name entry to open its editor. The list position is
				   // the entry's order plus one.
				   preferenceScreen.onItemClick(null, null, user_id.getOrder() + 1, 0);
			    }
			}
		}
		
		continueButton = (Button)findViewById(ViewIds.continue_button);
		continueButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs the same checks as Continue, so the screen is not left without them.
			// Returning true consumes the key.
			onClick(continueButton);
			return true;	// so back button doesn't quit
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (prefs.getBoolean("use_facebook_persona", true)) {
			Preference user_id = findPreference("chat_user_id");
			user_id.setEnabled(false);
		}
		else {
			Preference user_id = findPreference("chat_user_id");
			user_id.setEnabled(true);
		}
		
		findPreference("use_facebook_persona").setOnPreferenceChangeListener(new ChatUserIdPreferenceListener(this));
		
		wikiApplication.tracker.trackPageView(getLocalClassName());
	}
	    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals("use_facebook_persona")) {
			// Re-enable the user ID when the persona checkbox is disabled.
			if (!findPreference("use_facebook_persona").isEnabled()) {
				Preference user_id = findPreference("chat_user_id");
				user_id.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Sends the profile data to the server to save.
	 * @param chatUserId 
	 * @param chatProfMsg
	 * @param chatUserPicURL
	 */
	public final void saveChatSettings(String chatUserId, String chatProfMsg, String chatUserPicURL) { 
		// set chat user id
		String settings = "Command=Wiki2_SaveChatSettings";
		// Only the topic, name, message, picture URL and display name are URL-encoded. The session
		// ID, site name and language are appended as they are.
		settings += "&sid=" + wikiApplication.sessionId + 
			    "&sn=" + wikiApplication.siteName + 
			    "&l=" + wikiApplication.language + 
			    "&top=" + TextUtil.urlEncode(wikiApplication.topic);
		
		// user id
		settings += "&uid=" + TextUtil.urlEncode(chatUserId.trim()); // trim white space on ends
		
		// profile message
		settings += "&pmsg=" + TextUtil.urlEncode(chatProfMsg.trim()); // trim white space on ends
		
		// profile pic url
		if (chatUserPicURL != null) {
			settings += "&upic=" + TextUtil.urlEncode(chatUserPicURL.trim()); // trim white space on ends
		}
		
		// from facebook or not?
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// fb=1 and the display name are sent only when the persona is chosen and a Facebook
		// session exists.
		if (prefs.getBoolean("use_facebook_persona", true) && wikiApplication.navigator.getSession() != null) {
			settings += "&fb=1";
			settings += "&udis=";
			if (wikiApplication.navigator.getUserName() != null) {
				settings += TextUtil.urlEncode(wikiApplication.navigator.getUserName());
			} else {
				settings += TextUtil.urlEncode(wikiApplication.navigator.getName());
			}
		}
		
		// send the request to the server
		request = HttpResponse.request(this, this, wikiApplication.serverUrl, settings, true,
				false, 60000, 1L);
	}

	@Override
	public final void onItemLoaded(HttpResponse response) {
		DataInputStream dis = response.getStream();
		int status = response.getStatus();
		// Only replies tagged 1 are handled. A missing stream is treated as status 2. Statuses 1
		// to 3 clear finishPending without a message.
		if (response.getTag() == 1) {
			if (dis == null) {
				status = 2;
			}
			
			try {
				switch (status) {				
					case 1:
					case 2:
					case 3:
					{
						finishPending = false;
					}
					break;
						
					case 4:
					{
						// The first body byte is a result code: 0 is success, 9 is followed by a
						// UTF message shown in a dialog, and any other value shows a toast.
						int statusCode = dis.readByte();
						
						switch (statusCode) {
							case 0: // go into chat screen
							{	
								// set data
								finishPending = true;
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
								// Application-wide chat settings change only after the server
								// accepts the save. They are read again from preferences and the
								// Facebook session, not from the values sent.
								wikiApplication.useFacebookPersona = prefs.getBoolean("use_facebook_persona", true);
								wikiApplication.chatProfMsg = prefs.getString("chat_prof_msg", null);	
								if (wikiApplication.useFacebookPersona) {
									if (wikiApplication.navigator.getSession() != null) {
										if (wikiApplication.navigator.getUserName() != null) {
											wikiApplication.chatUserId = wikiApplication.navigator.getUserName();
										} else {
											wikiApplication.chatUserId = wikiApplication.navigator.getName();
										}
									}
								} else {
									wikiApplication.chatUserId = prefs.getString("chat_user_id", null);	
								}	
								
								finishWithResult();
							}
							break;
								
							// display an error alert
							case 9:
							{
								finishPending = false;
								
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(dis.readUTF())
									   .setCancelable(false)
									   .setPositiveButton(StringIds.ok, new PreferencesCancelListener(this));
								AlertDialog alert = builder.create();
								alert.show();
							}
							break;
							
							default:
								Toast.makeText(this, "Failed with status=" + statusCode, Toast.LENGTH_LONG).show();
								break;
						}
					}
					break;
				}
			} catch (Exception e) {
				try {
					e.printStackTrace();
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				} catch (Exception f) {
					f.printStackTrace();
				}
			} finally {
				try {
					// The connect dialog is cancelled after every tagged reply, whether it
					// succeeded or failed.
					if (activeDialog != null) {
						activeDialog.cancel();
						activeDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// A reply that leaves finishPending alone still finishes here if an earlier save
		// succeeded.
		if (finishPending) {
			finishWithResult();
		}
	}
	
	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
		if (response.getTag() == 1) {
			setProgress(percent * 100);
		} 
	}	
    
	@Override
	public final void onError(String text) {
	}
}
