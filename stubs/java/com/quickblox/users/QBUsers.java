package com.quickblox.users;

import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QuickBlox users service: signing in gives each new login the next id, in memory.
 */
public class QBUsers {

    private static final Map<String, Integer> ids = new HashMap<>();

    public static synchronized QBUser signIn(QBUser user) {
        Integer id = ids.get(user.getLogin());
        if (id == null) {
            id = ids.size() + 1;
            ids.put(user.getLogin(), id);
        }
        user.setId(id);
        return user;
    }
}
