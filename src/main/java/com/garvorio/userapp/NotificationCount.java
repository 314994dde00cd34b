/*
 * Application subclass holding one static count of pending notifications for the whole process,
 * read and set through static accessors; NotificationsActivity resets it to 0.
 */
package com.garvorio.userapp;

import android.app.Application;

public class NotificationCount extends Application
{
    private static int pendingNotificationsCount;

    public static int getPendingNotificationsCount()
    {
        return pendingNotificationsCount;
    }

    public static void setPendingNotificationsCount(int pendingNotificationsCount)
    {
        NotificationCount.pendingNotificationsCount = pendingNotificationsCount;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
