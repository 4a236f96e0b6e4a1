// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: push delivery is not rebuilt here and
// the real SDK would call Google's servers to subscribe. Topics are only recorded.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> subscribedTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
    }

    /** A copy of the topics subscribed so far, in subscription order. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(subscribedTopics));
    }
}
