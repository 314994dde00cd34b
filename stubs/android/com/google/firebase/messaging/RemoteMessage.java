// Stand-in for Firebase Cloud Messaging's RemoteMessage: a pushed message with its sender, a data map and
// an optional notification.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * It is built directly from the sender, data and notification, while the class in Firebase is
 * built through RemoteMessage.Builder.
 */
public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data != null ? new HashMap<>(data) : new HashMap<String, String>();
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
