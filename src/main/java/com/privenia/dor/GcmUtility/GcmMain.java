/*
 * Registers the device at most once per saved id. If "regId" is already in the "gcm" preferences,
 * the constructor returns at once; otherwise a background thread asks GoogleCloudMessaging for an
 * id and commits it. A failed registration saves nothing, so the next construction tries again.
 */
package com.privenia.dor.GcmUtility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/** Registers the device for GCM messages once, off the main thread, and keeps its id as "regId". */
public class GcmMain {
    private static final String SENDER_ID = "XXXXXXXXXXXX";

    public GcmMain(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        if (pref.getString("regId", null) != null) {
            return;
        }
        // register blocks, so it runs on its own thread and the constructor returns before the id
        // is saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    pref.edit().putString("regId", regId).commit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
