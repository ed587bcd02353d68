package com.belbenor.forallnewfortuner.core.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.belbenor.forallnewfortuner.R;
import com.belbenor.forallnewfortuner.utils.PermissionsChecker;

/**
 * Shows the splash layout. On the way on, any of the four permissions that calls need that is
 * missing is asked for with request code 1 instead of going on.
 */
public abstract class CoreSplashActivity extends AppCompatActivity {

    private static final int SPLASH_DELAY = 500;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    protected abstract void proceedToTheNextActivity();

    /**
     * May be called from any thread; goes on from the main thread.
     */
    protected void proceedToTheNextActivityWithDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new PermissionsChecker(CoreSplashActivity.this).lacksPermissions(PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, 1);
                } else {
                    proceedToTheNextActivity();
                }
            }
        }, SPLASH_DELAY);
    }
}
