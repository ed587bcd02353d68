package com.belbenor.forallnewfortuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import com.belbenor.forallnewfortuner.activities.LoginActivity;
import com.belbenor.forallnewfortuner.activities.SearchActivity;
import com.belbenor.forallnewfortuner.activities.SplashActivity;
import com.belbenor.forallnewfortuner.util.SecurePreferences;
import com.belbenor.forallnewfortuner.utils.SharedPrefsHelper;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashShowsTitleClearsUserAndGoesToLogin() {
        grantPermissions();
        new SharedPrefsHelper(app).saveQbUser(new QBUser("old", "old"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("Friend Video Chat", ((TextView) splash.findViewById(R.id.textvideochat)).getText().toString());
        assertFalse(new SharedPrefsHelper(app).hasQbUser());
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginSignsInDeviceAndOpensSearch() throws Exception {
        SearchActivity search = launchToSearch().get();

        QBUser user = new SharedPrefsHelper(app).getQbUser();
        assertEquals("device-a", SecurePreferences.getPreference(SecurePreferences.ANDROID_ID, null, app));
        assertEquals(Build.MODEL, user.getFullName());
        assertEquals((int) user.getId(), SecurePreferences.getPreferenceInt(SecurePreferences.USER_ID, 0, app));
        assertTrue(QBChatService.getInstance().isLoggedIn());
        assertFalse(search.getIntent().getBooleanExtra("isRunForCall", true));
    }

    @Test
    public void deniedPermissionIsAskedAgainUntilAllAreGranted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent ask = nextActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] permissions = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(4, permissions.length);

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        answer(splash, permissions, granted, denied, granted, granted);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        grantPermissions();
        answer(splash, permissions, granted, granted, granted, granted);
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    /** Hands the permission results to the activity as the system does. */
    private void answer(Activity activity, String[] permissions, int... results) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data);
    }
}
