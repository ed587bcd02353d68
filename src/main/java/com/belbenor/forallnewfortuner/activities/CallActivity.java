/*
 * Opens the call screen for the session WebRtcSessionManager holds. It accepts that session when
 * the intent marks it incoming and starts it otherwise, then shows BaseConversationFragment as the
 * whole content, with no layout of its own.
 */
package com.belbenor.forallnewfortuner.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbenor.forallnewfortuner.fragments.BaseConversationFragment;
import com.belbenor.forallnewfortuner.utils.WebRtcSessionManager;
import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * Shows the current call session: an outgoing call is started, an incoming one accepted.
 */
public class CallActivity extends BaseActivity {

    private static final String EXTRA_IS_INCOMING_CALL = "isIncomingCall";

    public static void start(Context context, boolean isIncomingCall) {
        Intent intent = new Intent(context, CallActivity.class);
        // NEW_TASK lets callers that are not activities, such as the Application, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IS_INCOMING_CALL, isIncomingCall);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation: after a recreation the fragment manager restores the
        // fragment, and the session is not accepted or started a second time.
        if (savedInstanceState == null) {
            QBRTCSession session = WebRtcSessionManager.getInstance(this).getCurrentSession();
            // A missing extra reads as false, so the call is treated as outgoing.
            if (getIntent().getBooleanExtra(EXTRA_IS_INCOMING_CALL, false)) {
                session.acceptCall();
            } else {
                session.startCall();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BaseConversationFragment()).commit();
        }
    }
}
