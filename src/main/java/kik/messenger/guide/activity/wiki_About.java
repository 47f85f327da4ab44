/*
 * About screen that loads its layout, looks up its image buttons and fills in the about text. The
 * version placeholder in the text template is replaced by a formatted version number, and the name
 * placeholder by the app name. In premium mode, a configured support address replaces the default
 * one and the title becomes the app name. Through its hook methods, the screen tells the base
 * activity that tracking is off and ads are bound.
 */
package kik.messenger.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.ads.ActivityLifecycleHelper;

public class wiki_About extends _wiki_BonfireActivity {

    public wiki_About() {
    }

    @Override
    final String getScreenTitle() {
        String s;
        // Premium shows the app name as the title; otherwise the about title string is used.
        if (wikiApplication.premiumEnabled) {
            s = getString(DimenIds.appName);
        } else {
            s = getString(DimenIds.aboutTitle);
        }
        return s;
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.about);
        aboutText = (TextView) findViewById(ViewIds.aboutText);
        logoView = (ImageView) findViewById(ViewIds.aboutLogo);
        rateView = (ImageView) findViewById(ViewIds.aboutRate);
        mailView = (ImageView) findViewById(ViewIds.aboutMail);
        twitterView = (ImageView) findViewById(ViewIds.aboutTwitter);
        helpView = (ImageView) findViewById(ViewIds.aboutHelp);
        closeView = (ImageView) findViewById(ViewIds.aboutClose);
        // Version number is stored as an integer, e.g. 105 -> "1.05"
        int major = wikiApplication.versionNumber / 100;
        int minor = wikiApplication.versionNumber % 100;
        // The minor part is padded to two digits: 207 splits into 2 and 7 and gives "2.07", while
        // 1012 gives "10.12".
        String version = major + "." + (minor < 10 ? "0" : "") + minor;
        // Both replacements match literal text, so a template without these placeholders passes
        // through unchanged.
        String text = getString(DimenIds.aboutText).replace("X.XX", version).replace("xyxyxy", getString(DimenIds.appName));
        // The address is swapped only when premium is on and an address is set, so a null address
        // keeps the default text.
        if (wikiApplication.premiumEnabled && wikiApplication.supportEmail != null) {
            text = text.replace("support@app.example", wikiApplication.supportEmail);
        }
        aboutText.setText(text);
    }

    @Override
    final View[] getClickableViews() {
        return new View[]{logoView, rateView, mailView, twitterView, shareView, helpView, closeView};
    }

    @Override
    public final int getContentLayoutId() {
        return ActivityLifecycleHelper.ABOUT;
    }

    TextView aboutText;
    ImageView closeView;
    ImageView helpView;
    ImageView logoView;
    ImageView mailView;
    ImageView rateView;
    ImageView shareView;
    ImageView twitterView;
}
