package com.quickblox.chat;

import com.quickblox.users.model.QBUser;

/**
 * Stand-in for the QuickBlox chat service, which can't be had here: it only keeps, in memory,
 * which user is logged in.
 */
public class QBChatService {

    private static final QBChatService instance = new QBChatService();
    private QBUser user;

    public static QBChatService getInstance() {
        return instance;
    }

    public void login(QBUser user) {
        this.user = user;
    }

    public void logout() {
        user = null;
    }

    public boolean isLoggedIn() {
        return user != null;
    }
}
