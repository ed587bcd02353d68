/*
 * Calls here only change a state field: startCall and acceptCall signal no one, unlike QuickBlox
 * sessions, which send the call to the opponents.
 */
package com.quickblox.videochat.webrtc;

import java.util.List;

/**
 * Stand-in for a QuickBlox call session: its opponents, type and state.
 */
public class QBRTCSession {

    public enum State { NEW, STARTED, ACCEPTED, HUNG_UP }

    private final QBRTCClient client;
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private State state = State.NEW;

    QBRTCSession(QBRTCClient client, List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        this.client = client;
        this.opponents = opponents;
        this.conferenceType = conferenceType;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public State getState() {
        return state;
    }

    public void startCall() {
        state = State.STARTED;
    }

    public void acceptCall() {
        state = State.ACCEPTED;
    }

    public void hangUp() {
        state = State.HUNG_UP;
        client.sessionClosed(this);
    }
}
