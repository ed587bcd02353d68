package com.quickblox.messages.services;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the QuickBlox push subscription: it logs what it would remove.
 */
public class SubscribeService {

    public static void unSubscribeFromPushes(Context context) {
        Log.i("SubscribeService", "unsubscribe " + context.getPackageName() + " from pushes");
    }
}
