// Stand-in for Firebase Cloud Messaging's RemoteMessage: push delivery is not rebuilt here and the
// real SDK would talk to Google's servers. It wraps the bundle a push arrives with.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    /**
     * The String values of the bundle, leaving out keys that start with "google." or "gcm." and
     * the keys from, message_type and collapse_key.
     */
    @SuppressWarnings("deprecation")
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                if (key.startsWith("google.") || key.startsWith("gcm.")
                        || key.equals("from") || key.equals("message_type")
                        || key.equals("collapse_key")) {
                    continue;
                }
                map.put(key, (String) value);
            }
            data = map;
        }
        return data;
    }

    /** An Intent whose extras are the message's bundle. */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }
}
