/*
 * Runs the whole sign-in inside onCreate with no layout. It stores the device id, signs in, saves
 * the user and its id, and starts CallService for chat. It then opens SearchActivity with false
 * and finishes, so Back does not return here.
 */
package com.belbenor.forallnewfortuner.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.belbenor.forallnewfortuner.services.CallService;
import com.belbenor.forallnewfortuner.util.SecurePreferences;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

/**
 * Signs the device in with no form: its ANDROID_ID is its login and password, its model its name.
 */
public class LoginActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SecurePreferences.setPreference(SecurePreferences.ANDROID_ID, androidId, this);

        QBUser user = new QBUser(androidId, androidId);
        user.setFullName(Build.MODEL);
        QBUsers.signIn(user);
        sharedPrefsHelper.saveQbUser(user);
        // getId() is unboxed to int here, so signIn must have set the id by the time this line
        // runs.
        SecurePreferences.setPreferenceInt(SecurePreferences.USER_ID, user.getId(), this);

        CallService.start(this, user);
        SearchActivity.start(this, false);
        finish();
    }
}
