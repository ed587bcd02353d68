/*
 * Started with a QBUser in its intent, it logs that user in to chat and registers
 * WebRtcSessionManager with the RTC client. logout reverses the chat login and stops the service.
 */
package com.belbenor.forallnewfortuner.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belbenor.forallnewfortuner.utils.WebRtcSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

/**
 * Logs the user in to chat; from then on, incoming call sessions reach WebRtcSessionManager.
 */
public class CallService extends Service {

    private static final String EXTRA_QB_USER = "qbUser";

    public static void start(Context context, QBUser qbUser) {
        // The user travels as a Serializable extra, which onStartCommand reads back.
        context.startService(new Intent(context, CallService.class).putExtra(EXTRA_QB_USER, qbUser));
    }

    public static void logout(Context context) {
        QBChatService.getInstance().logout();
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QBChatService.getInstance().login((QBUser) intent.getSerializableExtra(EXTRA_QB_USER));
        QBRTCClient.getInstance(this).addSessionCallbacksListener(WebRtcSessionManager.getInstance(this));
        // If the process dies, the system restarts the service with the same intent, so the login
        // runs again for that user.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
