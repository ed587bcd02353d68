/*
 * Shows a full-screen splash with a white three-word caption and removes stored user data. After
 * about two seconds, a background thread calls proceedToTheNextActivityWithDelay. The results of
 * permission request 1 either proceed, ask for the four permissions again, or open the login
 * screen through proceedToTheNextActivity.
 */
package com.belbenor.forallnewfortuner.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbenor.forallnewfortuner.R;
import com.belbenor.forallnewfortuner.core.ui.activity.CoreSplashActivity;
import com.belbenor.forallnewfortuner.utils.UsersUtils;

public class SplashActivity extends CoreSplashActivity {

    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * The loop adds to its waited time only while this is true.
     */
    protected boolean _active = true;
    /**
     * Length of the splash in milliseconds, counted in 100 ms sleeps: 2000 means 20 sleeps.
     */
    protected int _splashTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate, because requestWindowFeature has to run
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        TextView textView = findViewById(R.id.textvideochat);
        textView.setText(Html.fromHtml(("<font color='#FFFFFF'>" + getString(R.string.friend) + "</font>") +
                (" <font color='#ffffff'>" + getString(R.string.video) + "</font>") +
                (" <font color='#ffffff'>" + getString(R.string.chat) + "</font>")));
        // Stored user data is removed on every launch of the splash.
        UsersUtils.removeUserData(getApplicationContext());
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    try {
                        while (_active && (waited < _splashTime)) {
                            sleep(100);
                            if (_active) {
                                waited += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Sits in finally, so the hand-off runs even if the sleep is interrupted.
                    proceedToTheNextActivityWithDelay();
                }
            }
        };
        splashThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Proceeds when all four permissions are granted. An empty result, or a denial that
                // may still be asked about, asks for the same four again; a denial for good goes on.
                if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    proceedToTheNextActivityWithDelay();
                } else {
                    String[] permissionArray = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};
                    boolean askAgain = grantResults.length == 0;
                    for (String permission : permissionArray) {
                        askAgain |= shouldShowRequestPermissionRationale(permission);
                    }
                    if (askAgain) {
                        requestPermissions(permissionArray, REQUEST_PERMISSIONS);
                    } else {
                        proceedToTheNextActivity();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void proceedToTheNextActivity() {
        // finish() keeps the back button from returning to the splash.
        LoginActivity.start(SplashActivity.this);
        finish();
    }
}
