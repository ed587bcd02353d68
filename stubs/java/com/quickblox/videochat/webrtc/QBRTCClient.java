package com.quickblox.videochat.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QuickBlox video-call client, which can't be had here: it makes sessions and
 * hands sessions received from outside to its callbacks. No media flows.
 */
public class QBRTCClient {

    public interface SessionCallbacks {
        void onReceiveNewSession(QBRTCSession session);

        void onSessionClosed(QBRTCSession session);
    }

    private static QBRTCClient instance;
    private final List<SessionCallbacks> callbacks = new ArrayList<>();

    public static synchronized QBRTCClient getInstance(Context context) {
        if (instance == null) {
            instance = new QBRTCClient();
        }
        return instance;
    }

    public void addSessionCallbacksListener(SessionCallbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType type) {
        return new QBRTCSession(this, opponents, type);
    }

    /** Where the service pushes a call from another user. */
    public void receiveSession(QBRTCSession session) {
        for (SessionCallbacks callback : callbacks) {
            callback.onReceiveNewSession(session);
        }
    }

    void sessionClosed(QBRTCSession session) {
        for (SessionCallbacks callback : callbacks) {
            callback.onSessionClosed(session);
        }
    }
}
