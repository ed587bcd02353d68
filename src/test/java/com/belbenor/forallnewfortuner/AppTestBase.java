package com.belbenor.forallnewfortuner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.belbenor.forallnewfortuner.activities.SearchActivity;
import com.belbenor.forallnewfortuner.activities.SplashActivity;
import com.belbenor.forallnewfortuner.utils.Constants;
import com.belbenor.forallnewfortuner.utils.WebRtcSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Runs the app from its launcher against the API server answered by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected MockWebServer server = new MockWebServer();
    /** What the server answers to search. */
    protected volatile String searchAnswer = "{\"status\":false}";

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().endsWith("search") ? searchAnswer : "{}");
            }
        });
        server.start();
        Constants.BASE_URL = server.url("/").toString();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO);
    }

    /** Lets the main looper and the app's own threads run until what returns non-null. */
    protected <T> T await(Supplier<T> what) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            T value = what.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
        return null;
    }

    protected Intent nextActivity() {
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    /** Runs the services that the app started, as the system would. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** From the launcher, with the permissions granted, to the search screen. */
    protected ActivityController<SearchActivity> launchToSearch() throws Exception {
        grantPermissions();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(Class.forName(nextActivity().getComponent().getClassName()).asSubclass(android.app.Activity.class)).setup();
        Intent search = nextActivity();
        runStartedServices();
        return Robolectric.buildActivity(SearchActivity.class, search).setup();
    }
}
