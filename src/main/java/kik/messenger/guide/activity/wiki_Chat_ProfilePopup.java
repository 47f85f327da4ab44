/*
 * Shows another user's name, quoted profile message and picture, all taken from intent extras, and
 * offers to block or unblock that user. onCreate fills the views and sets a placeholder image.
 * onResume starts the picture download once when a picture URL was given. onItemLoaded decodes the
 * reply into profileBitmap and calls setProfileImage to swap the image. The action button's label
 * records whether an ignore entry exists for the user, and onClick reads it back to choose the
 * confirmation message.
 */
package kik.messenger.guide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.DataInputStream;

import kik.messenger.guide.DrawableIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.StringIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.historydb.IgnoreItem;
import kik.messenger.guide.wikiApplication;

public class wiki_Chat_ProfilePopup extends _wiki_BonfireActivity implements View.OnClickListener, ResultListener
{
	boolean requestStarted;
	Button closeButton;
	ImageView profileImage;
	TextView profileMessage;
	Button actionButton;
	TextView userNameView;
	String profilePicUrl;
	String profileMessageText;
	String userName;
	Bitmap profileBitmap;
	
	/**
	 * Sets an OK result with empty data and finishes the popup.
	 */
	static void finishWithResult(wiki_Chat_ProfilePopup popup) {
		Bundle bundle = new Bundle();
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		popup.setResult(RESULT_OK, mIntent);
		popup.finish();
	}
	
	/**
	 * Wraps either the default picture or profileBitmap in a one-layer LayerDrawable. It then
	 * calls onResume directly, which re-runs the base class's resume steps. No second download
	 * starts, because requestStarted is already true by the time a reply arrives.
	 */
	private void setProfileImage(boolean forceDefault) {
		final Resources res = this.getResources();

		Drawable[] profImageLayers = new Drawable[1];
		if (forceDefault) {
			profImageLayers[0] = res.getDrawable(DrawableIds.profile_image_default);
		}
		else {
			profImageLayers[0] = new BitmapDrawable(res, profileBitmap);
		}
		LayerDrawable profileLayer = new LayerDrawable(profImageLayers);
        
		profileImage.setImageDrawable(profileLayer);
        
		onResume();
	}
    
	@Override
	final boolean isTrackingEnabled() {
		return false;
	} 
        
	@Override
	final boolean shouldBindAds() {
		return true;
	}
    
	@Override
	final String getScreenTitle() {
		return null;
	}
	
	@Override
	final View[] getClickableViews() {
		return new View[]{actionButton, closeButton};
	}

	@Override
	public final int getContentLayoutId() {
		return 0;
	}
	
	@Override 
	public void onClick(View v) {
		if (v == actionButton) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The button label doubles as state: if it equals the block_user string, the dialog
			// confirms a block, otherwise an unblock. The "xxx" marker in that string is then
			// replaced by the shown name.
			boolean blockingUser = actionButton.getText().toString().equals(getString(StringIds.block_user));
			String message = (blockingUser) ? getString(StringIds.confirm_block) : getString(StringIds.confirm_unblock);
			message = message.replace("xxx", userNameView.getText().toString());
			builder.setMessage(message)
				   .setCancelable(false)
				   .setPositiveButton(StringIds.yes, new IgnoreToggleListener(this))
				   .setNegativeButton(StringIds.no, new ProfilePopupDismissListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
		else if (v == closeButton) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.chat_profile_popup);
		
		userNameView = (TextView)findViewById(ViewIds.user_name);
		profileMessage = (TextView)findViewById(ViewIds.profile_message);
		profileImage = (ImageView)findViewById(ViewIds.profile_image);
		
		// set the default profile pic
		Drawable[] backgrounds = new Drawable[1];
		backgrounds[0] = getResources().getDrawable(DrawableIds.profile_image_placeholder);
		LayerDrawable defaultLayer = new LayerDrawable(backgrounds);
		profileImage.setImageDrawable(defaultLayer);
		
		actionButton = (Button)findViewById(ViewIds.action_button);
		if (actionButton != null) {
			actionButton.setOnClickListener(this);
		}
		
		closeButton = (Button)findViewById(ViewIds.close_button);
		if (closeButton != null) {
			closeButton.setOnClickListener(this);
		}
		
		Bundle extras = this.getIntent().getExtras();
		
		if (extras != null) {
			// Any missing key leaves its field null. A null name leaves the name view as laid out,
			// and a null picture URL means onResume never starts a download.
			userName = extras.getString("Username");
			profileMessageText = extras.getString("ProfMsg");
			profilePicUrl = extras.getString("ProfPicURL");
		}
		if (userName != null) {
			userNameView.setText(userName);
			userNameView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		// The message is wrapped in double quotes. A null or empty message shows the
		// no_profile_message string in quotes instead.
		String profMsg = "";
		if (profileMessageText != null && profileMessageText.length() > 0) {
			profMsg += "\"" + profileMessageText + "\"";
		} else {
			profMsg += "\"" + getString(StringIds.no_profile_message) + "\"";
		}
		profileMessage.setText(profMsg);
		profileMessage.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		
		// blocked users
		if (IgnoreItem.getIgnoreItem(userName) != null) {
			actionButton.setText(StringIds.unblock_user);
		} else {
			actionButton.setText(StringIds.block_user);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// requestStarted limits the download to one per instance, since onResume runs on every
		// return to the screen and also from setProfileImage. The reply carries tag 1.
		if (profilePicUrl != null && !requestStarted) {
			// get the profile pic
			requestStarted = true;
			HttpResponse.request(this, this, profilePicUrl, "", false, true, 30000, 1L);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onItemLoaded(HttpResponse response) {
		DataInputStream dis = response.getStream();
		int status = response.getStatus();
		
		// Any nonzero tag is handled here, which covers the tag 1 picture request.
		if (response.getTag() != 0) {
			try
			{
				long tag = response.getTag();
				byte[] data = response.getData();
				
				// A missing stream is treated as status 2, so it takes the failure branch and
				// shows the default picture.
				if (dis == null) {
					status = 2;
				}
				switch (status) {
					case 1:
					case 2:
					case 3:
					{
						setProfileImage(true);
					}
					break;
							
					case 4:
					{	
						int length = response.getLength();
						
						// A null data array, or a length above 80000 or below 5 bytes, breaks out
						// before setProfileImage. In those cases the placeholder from onCreate
						// stays in place, not the default picture.
						if (data == null) {
							// no image data in the response
							this.profileBitmap = null;
							Log.w("fanapp", "ChatMsgListAdapter.onHTTPRequestDone: msg name " + userName + " of size " + length + " had null imageData.");
							break;
						} else if (length > 80000 || length < 5) {
							// weird data case
							this.profileBitmap = null;
							Log.w("fanapp", "ChatMsgListAdapter.onHTTPRequestDone: profile " + userName + " of size " + length + " is odd. Ignoring.");
							break;
						} 
						
						// convert it
						else {
							try {
								// Only the first length bytes are decoded, using the shared bitmap
								// options. Any Throwable, including running out of memory, leaves
								// the bitmap null, so the default picture is shown.
								this.profileBitmap = BitmapFactory.decodeByteArray(data, 0, length, wikiApplication.bitmapOptions);
							}
							catch (Throwable decodeError) {
								this.profileBitmap = null;
								Log.e("fanapp","Image " + tag + " threw " + decodeError);
							}
						}

						// Data that decodes to no bitmap shows the default picture.
						setProfileImage(this.profileBitmap == null);
					}
					break;
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
	/** So progress bar fills. */
	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
		if (response.getTag() == 0) {
			// Percent times 100 maps onto the window progress scale of 0 to 10000, for example 50
			// percent gives 5000.
			setProgress(percent * 100);
		} 
	}
	
	@Override
	public final void onError(String text) {
	}
}
