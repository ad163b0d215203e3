// Stand-in for Firebase Cloud Messaging: remembers topic subscriptions for the push host; see README.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Drops the singleton: the next getInstance() starts with no topics. */
    public static synchronized void reset() {
        instance = null;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** For the push host: the topics subscribed so far, in order. */
    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
