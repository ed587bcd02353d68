/*
 * Registers a GlobalReceiver for phone-state changes while the service lives and unregisters it in
 * onDestroy. onBind returns null, so the service can only be started, not bound.
 */
package com.belbenor.forallnewfortuner.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.belbenor.forallnewfortuner.naughtbroadcastreceiver.GlobalReceiver;

/**
 * While it runs, phone-state broadcasts reach the callback kept by Session.
 */
public class WatchService extends Service {

    /**
     * Kept in a final field so that onDestroy unregisters the exact object that was registered.
     */
    private final GlobalReceiver receiver = new GlobalReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
