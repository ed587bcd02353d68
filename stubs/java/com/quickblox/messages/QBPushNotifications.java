package com.quickblox.messages;

import android.util.Log;

import java.util.List;

/**
 * Stand-in for the QuickBlox push service: it logs each push that it would deliver.
 */
public class QBPushNotifications {

    public static void send(List<Integer> recipients, String message) {
        Log.i("QBPushNotifications", "push to " + recipients + ": " + message);
    }
}
