/*
 * The single hook that GlobalReceiver calls with each broadcast's context and intent.
 */
package com.belbenor.forallnewfortuner.naughtbroadcastreceiver.interfaces;

import android.content.Context;
import android.content.Intent;

public interface GlobalReceiverCallBack {

    void onCallBackReceived(Context context, Intent intent);
}
