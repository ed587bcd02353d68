/*
 * Builds the call screen from WebRtcSessionManager's current session. On hang-up it ends that
 * session, sets BUSY to false and finishes the host activity. onStart and onStop publish and
 * withdraw the fragment through App's slot.
 */
package com.belbenor.forallnewfortuner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbenor.forallnewfortuner.App;
import com.belbenor.forallnewfortuner.R;
import com.belbenor.forallnewfortuner.util.SecurePreferences;
import com.belbenor.forallnewfortuner.utils.WebRtcSessionManager;
import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * The call screen's content: the opponent's id and the hang-up control. While shown, it is
 * App's baseConversationFragment.
 */
public class BaseConversationFragment extends Fragment {

    public View hangUpVideoCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        // Reads the session this screen was opened for. Its first opponent's numeric id is shown
        // as text, so opponents [9] appear as "9".
        QBRTCSession session = WebRtcSessionManager.getInstance(getContext()).getCurrentSession();
        ((TextView) view.findViewById(R.id.opponentName)).setText(String.valueOf(session.getOpponents().get(0)));
        hangUpVideoCall = view.findViewById(R.id.handUpVideoCall);
        // The listener keeps the session read at creation, so it ends that session even if the
        // manager's current session changes later.
        hangUpVideoCall.setOnClickListener(v -> {
            // Hanging up closes the session, which clears it from WebRtcSessionManager.
            session.hangUp();
            SecurePreferences.setPreferenceBoolean(SecurePreferences.BUSY, false, requireContext());
            requireActivity().finish();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getInstance().baseConversationFragment = this;
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, so App's slot is empty whenever this fragment is stopped.
        App.getInstance().baseConversationFragment = null;
        super.onStop();
    }
}
