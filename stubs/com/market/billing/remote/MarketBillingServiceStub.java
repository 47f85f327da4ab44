// Stand-in for Android Market's in-app billing (v1) service: nobody pays; only purchaseForTest makes a purchase.
package com.market.billing.remote;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

public final class MarketBillingServiceStub implements MarketBillingService {
    private static final HashMap<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private static final MarketBillingServiceStub instance = new MarketBillingServiceStub();
    private static long lastId;

    /** Any binder (Robolectric connects with null) reaches the one local stand-in. */
    public static MarketBillingService asInterface(IBinder binder) {
        return instance;
    }

    /** Sends Market's broadcast to the running app's package, as Market does. */
    private static void broadcast(Intent intent) {
        Application app = ActivityThread.currentApplication();
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }

    /** Test-only: a purchase state change (0 purchased, 1 canceled, 2 refunded) that Market notifies the app of. */
    public static void purchaseForTest(String productId, int purchaseState) {
        String id = String.valueOf(++lastId);
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("notificationId", id);
        order.put("orderId", "order" + id);
        order.put("productId", productId);
        order.put("purchaseTime", System.currentTimeMillis());
        order.put("purchaseState", purchaseState);
        orders.put(id, new JSONObject(order));
        broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", id));
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 0);
        // Market answers this with RESULT_BILLING_UNAVAILABLE where billing is off; here it always
        // reports supported.
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            return response;
        }
        // the buyer never pays: a purchase request ends as RESULT_USER_CANCELED
        int result = "REQUEST_PURCHASE".equals(method) ? 1 : 0;
        String[] notifyIds = request.getStringArray("NOTIFY_IDS");
        if ("GET_PURCHASE_INFORMATION".equals(method)) {
            JSONArray list = new JSONArray();
            for (String id : notifyIds) {
                if (orders.containsKey(id)) {
                    list.put(orders.get(id));
                }
            }
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("nonce", request.getLong("NONCE"));
            data.put("orders", list);
            // The signature is empty, where Market signs this JSON with the developer's key.
            broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", new JSONObject(data).toString()).putExtra("inapp_signature", ""));
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            orders.keySet().removeAll(Arrays.asList(notifyIds));
        }
        long requestId = ++lastId;
        // No PURCHASE_INTENT goes into the reply, unlike Market, which returns one for
        // REQUEST_PURCHASE.
        response.putLong("REQUEST_ID", requestId);
        broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId).putExtra("response_code", result));
        return response;
    }
}
