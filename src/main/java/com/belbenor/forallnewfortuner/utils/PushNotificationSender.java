/*
 * Sends one push to the given recipients, whose text is senderName followed by " is calling you".
 */
package com.belbenor.forallnewfortuner.utils;

import com.quickblox.messages.QBPushNotifications;

import java.util.ArrayList;

public class PushNotificationSender {

    public static void sendPushMessage(ArrayList<Integer> recipients, String senderName) {
        QBPushNotifications.send(recipients, senderName + " is calling you");
    }
}
