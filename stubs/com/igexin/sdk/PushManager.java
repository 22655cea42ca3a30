package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stands in for the Getui push service: nothing connects anywhere. It talks to the app's push
 * receiver the way the service does, by broadcasting action "com.igexin.sdk.action.<appid>"
 * (appid from the application meta-data PUSH_APPID, else "local") to the app's package with int
 * extra "action": 10002 carries String "clientid" (made once per install and kept), 10001 carries
 * byte[] "payload" and String "taskid" and "messageid".
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static volatile boolean running;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the service, which then hands the receiver this install's client id. */
    public void initialize(Context context) {
        running = true;
        SharedPreferences sp = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        context.sendBroadcast(intent(context, 10002).putExtra("clientid", cid));
    }

    /** Stops the service: no payload arrives until initialize runs again. */
    public void stopService(Context context) {
        running = false;
    }

    /**
     * A push of payloadJson (UTF-8) reaches the receiver, as the service delivers a message
     * (the start's `push` command, tests). False, and nothing sent, while the service is stopped.
     */
    public static boolean deliver(Context context, String payloadJson) {
        if (!running) {
            return false;
        }
        context.sendBroadcast(intent(context, 10001)
                .putExtra("payload", payloadJson.getBytes(StandardCharsets.UTF_8))
                .putExtra("taskid", UUID.randomUUID().toString())
                .putExtra("messageid", UUID.randomUUID().toString()));
        return true;
    }

    private static Intent intent(Context context, int action) {
        String appid = "local";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
                appid = String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return new Intent("com.igexin.sdk.action." + appid).setPackage(context.getPackageName())
                .putExtra("action", action);
    }
}
