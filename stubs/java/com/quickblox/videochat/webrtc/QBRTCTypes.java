package com.quickblox.videochat.webrtc;

/**
 * Stand-in for the QuickBlox call types.
 */
public class QBRTCTypes {

    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_VIDEO,
        QB_CONFERENCE_TYPE_AUDIO
    }
}
