/*
 * Holds global settings: a mutable API base URL that ApiClient rereads on each call, a static slot
 * for a local video link, and a check for an active network connection.
 */
package com.belbenor.forallnewfortuner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constants {

    /** The app's API server. The stand-in in stubs/server listens here by default. */
    public static String BASE_URL = "http://localhost:8080/";

    public static String local_video_url;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which gives false.
        return info != null && info.isConnected();
    }
}
