package com.belbenor.forallnewfortuner.naughtbroadcastreceiver.utils;

import com.belbenor.forallnewfortuner.naughtbroadcastreceiver.interfaces.GlobalReceiverCallBack;

public class Session {

    private static GlobalReceiverCallBack mGlobalReceiverCallback;

    public static GlobalReceiverCallBack getmGlobalReceiverCallback() {
        return mGlobalReceiverCallback;
    }

    public static void setmGlobalReceiverCallback(GlobalReceiverCallBack globalReceiverCallback) {
        mGlobalReceiverCallback = globalReceiverCallback;
    }
}
