// Stands in for the sign-in SDK's session: it signs nobody in unless a test calls signInForTest.
package com.aqmffwoy.yjcucaoh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class fmhyzklh {
    private static String testToken;
    private static long testExpiry;
    private static String testId, testName, testUsername, testPicture;
    private static int posts;
    private String token;
    private long expiry;

    /** Test only: the user whom the next login signs in (expiry in ms since 1970, 0 = none; token null = nobody). */
    public static void signInForTest(String token, long expiry, String id, String name, String username, String picture) {
        testToken = token;
        testExpiry = expiry;
        testId = id;
        testName = name;
        testUsername = username;
        testPicture = picture;
    }

    public String ysqqznyd() {
        return token;
    }

    public long aqmffwoy() {
        return expiry;
    }

    public boolean isSessionValid() {
        return token != null && (expiry == 0 || System.currentTimeMillis() < expiry);
    }

    /** The login dialog: answers at once, signing in the test's user or cancelling. */
    public void login(Activity activity, String appId, String permissions, String redirectUri, int requestCode, tzyrqgtn listener) {
        if (testToken == null) {
            listener.yjcucaoh();
            return;
        }
        token = testToken;
        expiry = testExpiry;
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(expiry));
        listener.yjcucaoh(values);
    }

    /** The login above answers at once, so no activity result waits here. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** A post dialog (feed, status): posts for a signed-in user, else cancels. */
    public void dialog(Context context, String action, Bundle params, tzyrqgtn listener) {
        if (!isSessionValid()) {
            listener.yjcucaoh();
            return;
        }
        Bundle values = new Bundle();
        values.putString("post_id", testId + "_" + (++posts));
        listener.yjcucaoh(values);
    }

    /** The "me" request: the signed-in user's id, name, username and picture as JSON. */
    public void request(String graphPath, ndfagsop listener) {
        if (!isSessionValid()) {
            listener.yjcucaoh(new xstsxfer("no session"), null);
            return;
        }
        JSONObject me = new JSONObject();
        try {
            me.putOpt("id", testId).putOpt("name", testName).putOpt("username", testUsername).putOpt("picture", testPicture);
        } catch (JSONException e) {
        }
        listener.yjcucaoh(me.toString());
    }

    public void logout(Context context, ndfagsop listener) {
        token = null;
        expiry = 0;
        listener.yjcucaoh("true");
    }
}
