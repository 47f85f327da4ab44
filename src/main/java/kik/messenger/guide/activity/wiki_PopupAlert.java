/*
 * Shows one alert described by its starting intent's extras: a RevMob popup or Chartboost
 * interstitial when the text names one of them, otherwise a dialog with yes and no labels.
 * onCreate reads the extras only on first creation, and onNewIntent reads them again for each
 * later intent, both calling handleAlert. Any result returned from a started activity finishes
 * this one. Screen tracking and ad binding are turned off and the title is empty.
 */
package kik.messenger.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.revmob.RevMob;

import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.wikiApplication;

/*
 *   +-------------------------------------------+
 *   | Popup Alert - Generic Alert               |
 *   +-------------------------------------------+
 */
public class wiki_PopupAlert extends _wiki_BonfireActivity {
	
	/**
	 * Stays -98 until extras supply an id; sent as the tracking event value.
	 */
	int alertId = -98;
	String dialogText = null;
	String yesLabel = null;
	String noLabel = null;
	String url = null;
	String appId = null;
	String appSignature = null;
	
//  +----------------------------------------+
//  | handleAlert()                          |
//  | Shows a RevMob or Chartboost ad, or a  |
//  | yes/no dialog with the alert text.     |
//  +----------------------------------------+
    private void handleAlert() {
        // Both callers set dialogText straight from extras, so a missing text fails at the first
        // comparison.
        wikiApplication.tracker.trackEvent("App","NotificationTrayAlertService PopupAlert doIt",dialogText,alertId);
        // Matched ignoring case, so "RevMob" and "REVMOB" also select the popup.
        if(dialogText.equalsIgnoreCase("revmob")) {
	        // extraString1 serves as the app id for whichever ad service is named.
	        wikiApplication.revmobAppId = appId;
	        if(wikiApplication.revmobAppId!=null) {
	            // The RevMob session is started once and kept on the application for later alerts.
	            if(wikiApplication.revMob==null) wikiApplication.revMob = RevMob.start(this,wikiApplication.revmobAppId);
	            if(wikiApplication.revMob!=null) wikiApplication.revMob.showPopup(this, "YOUR_REVMOB_PLACEMENT_ID");
	        }
        } else if(dialogText.equalsIgnoreCase("chartboost")) {
	        wikiApplication.chartboostAppId = appId;
	        // extraString2 is used only as the Chartboost signature.
	        wikiApplication.chartboostSignature = appSignature;
	        wikiApplication.chartBoost = ChartBoost.getSharedChartBoost(this);
	        wikiApplication.chartBoost.setAppId(wikiApplication.chartboostAppId);
	        wikiApplication.chartBoost.setAppSignature(wikiApplication.chartboostSignature); 
	        // Id and signature are set and installed before the interstitial is requested.
	        wikiApplication.chartBoost.install();
	        wikiApplication.chartBoost.showInterstitial("Popup");	                
        } else {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // Not cancelable, so only the yes or no listeners close the dialog.
	        builder.setMessage(dialogText)
	               .setCancelable(false)
	               .setPositiveButton(yesLabel, new PopupAlertYesListener(this))
	               .setNegativeButton(noLabel, new PopupAlertNoListener(this));
	        AlertDialog alertDialog = builder.create();
	        alertDialog.show();        	
        }
    }

//  +----------------------------------------+
//  | getScreenTitle()                       |   
//  +----------------------------------------+
    @Override
    final String getScreenTitle() {
        // The alert has no screen title.
        return "";
    }

//  +----------------------------------------+
//  | isTrackingEnabled()                    |
//  +----------------------------------------+
    @Override
    final boolean isTrackingEnabled() {
        return false;
    }
    
//  +----------------------------------------+
//  | shouldBindAds()                        |
//  +----------------------------------------+
    @Override
    final boolean shouldBindAds() {
        return false;
    }    

//  +--------------------------+
//  | onActivityResult()       |
//  +--------------------------+
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
    	super.onActivityResult(requestCode, resultCode, returnIntent);    	
        // Any returned result, whatever its code, ends this activity.
        finish();
    }

//  +--------------------------+
//  | onCreate()               |
//  +--------------------------+
    @Override
    public void onCreate ( Bundle savedInstanceState ) {
    	
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.popupAlert);
        
        // On recreation the bundle is non-null and the alert is not shown again.
        if(savedInstanceState==null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null) {
            	alertId = bundle.getInt("id");
            	dialogText = bundle.getString("dialogText");
            	yesLabel = bundle.getString("dialogYes");
            	noLabel = bundle.getString("dialogNo");
            	url = bundle.getString("url");
            	appId = bundle.getString("extraString1");
            	appSignature = bundle.getString("extraString2");            	
            	handleAlert();
            }
        }
    	
    }
    
    @Override
    final View[] getClickableViews() {
        // No views are registered for clicks here.
        return null;
    }

    @Override
    public final int getContentLayoutId() {
        // Returns 0 because onCreate sets the layout itself.
        return 0;
    }
    
    @Override
    protected void onNewIntent ( Intent intent ) {
        
        super.onNewIntent(intent);
        
        // An intent without extras leaves the previous alert fields as they were and shows
        // nothing.
        Bundle bundle = intent.getExtras();
        if(bundle!=null) {
        	alertId = bundle.getInt("id");
        	dialogText = bundle.getString("dialogText");
        	yesLabel = bundle.getString("dialogYes");
        	noLabel = bundle.getString("dialogNo");
        	url = bundle.getString("url");
        	appId = bundle.getString("extraString1");
        	appSignature = bundle.getString("extraString2");
            handleAlert();
        }

    }    

}
