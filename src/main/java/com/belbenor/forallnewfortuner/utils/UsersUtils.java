/*
 * Forgets the saved QBUser for the given context's app.
 */
package com.belbenor.forallnewfortuner.utils;

import android.content.Context;

public class UsersUtils {

    public static void removeUserData(Context context) {
        new SharedPrefsHelper(context).removeQbUser();
    }
}
