package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/** Stand-in for GCM registration (not served here): no push service is reached; each call gets a new id. */
public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // A random id; the real call asks GCM's servers.
        return UUID.randomUUID().toString();
    }
}
