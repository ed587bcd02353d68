package com.belbenor.forallnewfortuner.utils;

import android.content.Context;

import com.belbenor.forallnewfortuner.App;
import com.belbenor.forallnewfortuner.activities.SearchActivity;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * Holds the call session in progress. A session that arrives while none is current becomes
 * current, and the search screen is opened to hand it to the call screen.
 */
public class WebRtcSessionManager implements QBRTCClient.SessionCallbacks {

    private static WebRtcSessionManager instance;
    private QBRTCSession currentSession;

    public static synchronized WebRtcSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcSessionManager();
        }
        return instance;
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(QBRTCSession currentSession) {
        this.currentSession = currentSession;
    }

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
        if (currentSession == null) {
            currentSession = session;
            SearchActivity.start(App.getInstance(), true);
        }
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        if (session == currentSession) {
            currentSession = null;
        }
    }
}
