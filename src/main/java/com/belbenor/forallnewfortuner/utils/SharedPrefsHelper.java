/*
 * Stores the QBUser as JSON under "qb_user" through SecurePreferences and reads it back. Removing
 * the user stores null, which deletes the key.
 */
package com.belbenor.forallnewfortuner.utils;

import android.content.Context;

import com.belbenor.forallnewfortuner.util.SecurePreferences;
import com.google.gson.Gson;
import com.quickblox.users.model.QBUser;

/**
 * Keeps the signed-in QBUser.
 */
public class SharedPrefsHelper {

    private static final String QB_USER = "qb_user";
    private final Context context;

    public SharedPrefsHelper(Context context) {
        this.context = context;
    }

    public void saveQbUser(QBUser user) {
        SecurePreferences.setPreference(QB_USER, new Gson().toJson(user), context);
    }

    public void removeQbUser() {
        SecurePreferences.setPreference(QB_USER, null, context);
    }

    public QBUser getQbUser() {
        // With no key, the default null reaches Gson, which returns null, so hasQbUser is false.
        // Each call builds a new object, so edits are kept only through saveQbUser.
        return new Gson().fromJson(SecurePreferences.getPreference(QB_USER, null, context), QBUser.class);
    }

    public boolean hasQbUser() {
        return getQbUser() != null;
    }
}
