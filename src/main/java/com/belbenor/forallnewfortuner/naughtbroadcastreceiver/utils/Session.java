/*
 * Static holder for one GlobalReceiverCallBack, which GlobalReceiver reads on every broadcast.
 * Setting a new callback replaces the old one, and setting null stops forwarding.
 */
package com.belbenor.forallnewfortuner.naughtbroadcastreceiver.utils;

import com.belbenor.forallnewfortuner.naughtbroadcastreceiver.interfaces.GlobalReceiverCallBack;

public class Session {

    private static GlobalReceiverCallBack mGlobalReceiverCallback;

    public static GlobalReceiverCallBack getGlobalReceiverCallback() {
        return mGlobalReceiverCallback;
    }

    public static void setGlobalReceiverCallback(GlobalReceiverCallBack globalReceiverCallback) {
        mGlobalReceiverCallback = globalReceiverCallback;
    }
}
