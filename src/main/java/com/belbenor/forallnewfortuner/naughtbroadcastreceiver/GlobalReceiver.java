/*
 * Forwards each broadcast it receives, with its context and intent, to the callback held in
 * Session. When no callback is set, the broadcast is dropped. WatchService registers it.
 */
package com.belbenor.forallnewfortuner.naughtbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenor.forallnewfortuner.naughtbroadcastreceiver.interfaces.GlobalReceiverCallBack;
import com.belbenor.forallnewfortuner.naughtbroadcastreceiver.utils.Session;

public class GlobalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GlobalReceiverCallBack callBack = Session.getGlobalReceiverCallback();
        if (callBack != null) {
            callBack.onCallBackReceived(context, intent);
        }
    }
}
