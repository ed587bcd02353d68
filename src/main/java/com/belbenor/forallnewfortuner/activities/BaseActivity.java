/*
 * Base for the app's screens: onCreate creates the SharedPrefsHelper, initDefaultActionBar titles
 * the action bar with the saved user's full name, and showNativeAds refills an ad container with
 * one freshly loaded view.
 */
package com.belbenor.forallnewfortuner.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adnetwork.NativeAd;
import com.belbenor.forallnewfortuner.utils.SharedPrefsHelper;
import com.quickblox.users.model.QBUser;

public class BaseActivity extends AppCompatActivity {

    protected SharedPrefsHelper sharedPrefsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may use sharedPrefsHelper only after calling super.onCreate, as LoginActivity
        // does.
        sharedPrefsHelper = new SharedPrefsHelper(this);
    }

    public void initDefaultActionBar() {
        QBUser user = sharedPrefsHelper.getQbUser();
        // Nothing happens when the theme gives no action bar or no user is saved.
        if (getSupportActionBar() != null && user != null) {
            getSupportActionBar().setTitle(user.getFullName());
        }
    }

    public void showNativeAds(LinearLayout linearAds, Context context) {
        linearAds.removeAllViews();
        linearAds.addView(NativeAd.load(context));
    }
}
