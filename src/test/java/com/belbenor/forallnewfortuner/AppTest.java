/*
 * Robolectric tests that drive the app end to end: splash, permission requests, login, search,
 * calls and the local video screen. A MockWebServer answers the API. setUp points
 * Constants.BASE_URL at it, and its dispatcher records each request as path and body, answering
 * /search with searchAnswer and everything else with {}. launchToSearch walks from splash to login
 * to search and runs started services by hand. await polls the main looper until a condition
 * holds, and nextActivity takes the next started activity from the queue.
 */
package com.belbenor.forallnewfortuner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.belbenor.forallnewfortuner.activities.*;
import com.belbenor.forallnewfortuner.util.SecurePreferences;
import com.belbenor.forallnewfortuner.utils.*;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * A match reply: status true with QuickBlox user id "7", which the call test expects as
     * opponents [7].
     */
    private static final String MATCH = "{\"status\":true,\"user_status\":\"1\",\"user_quick_block_id\":\"7\"}";
    /**
     * A no-match reply: status false with a video link and a count of 2, which makes the numbered
     * videos cycle 1, 2, 1.
     */
    private static final String NO_MATCH = "{\"status\":false,\"video_link\":\"http://videos.test/v/clip.mp4\",\"video_count\":2}";
    private Application app;
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by tests and read on the server's dispatch thread, hence volatile; it starts as no
     * match in each test.
     */
    private volatile String searchAnswer = NO_MATCH;
    /**
     * Filled from the server thread while tests read it, so it is a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Records "path body", for example "/logout android_id=device-a&status=1", which
                // the tests look for.
                requests.add(request.getPath() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody(request.getPath().equals("/search") ? searchAnswer : "{}");
            }
        });
        server.start();
        // The server gets a fresh port in each test, so BASE_URL changes and ApiClient rebuilds
        // its client.
        Constants.BASE_URL = server.url("/").toString();
        // A fixed device id that the expected request bodies and the stored ANDROID_ID rely on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // The manager is a static singleton, so a session left from an earlier test would
        // otherwise stay current and block new ones.
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
    }

    @Test
    public void splashShowsTitleClearsUserAndGoesToLogin() throws Exception {
        grantPermissions();
        // A user saved before the splash must be gone afterwards.
        new SharedPrefsHelper(app).saveQbUser(new QBUser("old", "old"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("Friend Video Chat", text(splash, R.id.textvideochat));
        assertFalse(new SharedPrefsHelper(app).hasQbUser());
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionIsAskedAgainUnlessDeniedForGood() throws Exception {
        // No permissions are granted here, so the first started activity is the permission request
        // carrying the four names.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] permissions = nextActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(4, permissions.length);

        int granted = PackageManager.PERMISSION_GRANTED;
        // CAMERA denied with no rationale to show counts as denied for good, and the splash still
        // goes on to login.
        answerPermissions(splash, permissions, granted, PackageManager.PERMISSION_DENIED, granted, granted);
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

        // When a rationale is due, the same denial must trigger a new request, and nothing else
        // may be started.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerPermissions(splash, permissions, granted, PackageManager.PERMISSION_DENIED, granted, granted);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        grantPermissions();
        answerPermissions(splash, permissions, granted, granted, granted, granted);
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void loginSignsInDeviceAndOpensSearch() throws Exception {
        SearchActivity search = launchToSearch().get();

        QBUser user = new SharedPrefsHelper(app).getQbUser();
        assertEquals("device-a", SecurePreferences.getPreference(SecurePreferences.ANDROID_ID, null, app));
        assertEquals(Build.MODEL, user.getFullName());
        assertEquals((int) user.getId(), SecurePreferences.getPreferenceInt(SecurePreferences.USER_ID, 0, app));
        assertTrue(QBChatService.getInstance().isLoggedIn());
        // A default of true makes this pass only if the extra is present and false.
        assertFalse(search.getIntent().getBooleanExtra("isRunForCall", true));
    }

    @Test
    public void matchCallsMatchedUserAndHangUpAllowsNewSearch() throws Exception {
        searchAnswer = MATCH;
        SearchActivity search = launchToSearch().get();
        // With MATCH queued, start shows the progress view and leads to an outgoing call.
        search.findViewById(R.id.linearStart).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.stylishProgress).getVisibility());

        Intent call = nextActivity();
        QBRTCSession session = WebRtcSessionManager.getInstance(app).getCurrentSession();
        // The id arrives as the string "7" and must become the integer opponent 7.
        assertEquals(List.of(7), session.getOpponents());
        assertTrue(requests.contains("/search android_id=device-a&user_id=" + new SharedPrefsHelper(app).getQbUser().getId()));
        assertTrue(SecurePreferences.getPreferenceBoolean(SecurePreferences.BUSY, false, app));
        // The push text carries the device model, which is the name login gave the user.
        assertTrue(ShadowLog.getLogsForTag("QBPushNotifications").get(0).msg.contains(Build.MODEL));

        // This intent has no incoming flag, so CallActivity starts the session rather than
        // accepting it.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        assertEquals(QBRTCSession.State.STARTED, session.getState());
        screen.findViewById(R.id.handUpVideoCall).performClick();
        assertEquals(QBRTCSession.State.HUNG_UP, session.getState());
        // Closing the session must also empty the manager's slot.
        assertNull(WebRtcSessionManager.getInstance(app).getCurrentSession());
        assertTrue(screen.isFinishing());

        search.findViewById(R.id.linearStart).performClick();
        // After the hang-up, start must work again and send a second search.
        await(() -> requests.stream().filter(r -> r.startsWith("/search")).count() == 2);
    }

    @Test
    public void noMatchPlaysNumberedVideosInTurn() throws Exception {
        SearchActivity search = launchToSearch().get();
        // Each click plays the next number; with video_count 2, the third click wraps back to 1.
        for (String number : new String[]{"1", "2", "1"}) {
            search.findViewById(R.id.linearStart).performClick();
            assertEquals(LocalVideoActivity.class.getName(), nextActivity().getComponent().getClassName());
            // The file name in the link is replaced by the number.
            assertEquals("http://videos.test/v/" + number + ".mp4", Constants.local_video_url);
            assertEquals(View.VISIBLE, search.findViewById(R.id.linearStart).getVisibility());
        }
    }

    @Test
    public void startComesBackWhenNoCallStartsAndNoNetworkSendsNothing() throws Exception {
        View start = launchToSearch().get().findViewById(R.id.linearStart);
        // User id "x" cannot become a number, so no call starts and start must come back.
        searchAnswer = MATCH.replace("7", "x");
        start.performClick();
        await(() -> start.getVisibility() == View.VISIBLE);
        searchAnswer = MATCH;
        // With chat logged out, a match must also bring start back.
        QBChatService.getInstance().logout();
        start.performClick();
        await(() -> start.getVisibility() == View.VISIBLE);

        // With the server down, start hides while the request is out and returns when it fails.
        server.shutdown();
        start.performClick();
        assertEquals(View.GONE, start.getVisibility());
        await(() -> start.getVisibility() == View.VISIBLE);

        // With no network, start hides and, since nothing is sent, stays hidden after half a
        // second.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start.performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void onlineStatusIsReportedOnResumeAndStop() throws Exception {
        ActivityController<SearchActivity> search = launchToSearch();
        // Resuming reports status 1 through the logout call, and pausing then stopping reports 0.
        await(() -> requests.contains("/logout android_id=device-a&status=1"));
        search.pause().stop();
        await(() -> requests.contains("/logout android_id=device-a&status=0"));
    }

    @Test
    public void adBannerIsShown() throws Exception {
        LinearLayout ads = launchToSearch().get().findViewById(R.id.linearAds);
        // The ad container's first child must be a text view reading "Ad".
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void rulesOpenTermsAndArrowClosesThem() throws Exception {
        launchToSearch().get().findViewById(R.id.tvTermsCondition).performClick();
        TermsAndConditionActivity terms = Robolectric.buildActivity(TermsAndConditionActivity.class, nextActivity()).setup().get();
        assertEquals("file:///android_asset/termsandcondition.html", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        Toolbar toolbar = terms.findViewById(R.id.toolbar);
        assertEquals("Terms and Conditions", toolbar.getTitle().toString());
        // The toolbar's back arrow has no id, so every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(terms.isFinishing());
    }

    @Test
    public void incomingSessionOpensCallScreenAccepted() throws Exception {
        QBRTCSession session = newSession();
        CallActivity screen = receiveCall(launchToSearch(), session);
        assertEquals(QBRTCSession.State.ACCEPTED, session.getState());
        // The name field shows opponent 9 from newSession as text.
        assertEquals("9", text(screen, R.id.opponentName));
    }

    @Test
    public void secondIncomingSessionLeavesCurrentOne() throws Exception {
        QBRTCSession first = newSession();
        receiveCall(launchToSearch(), first);
        // A second session while the first is current must be ignored: the current session stays
        // the same and no new screen opens.
        QBRTCClient.getInstance(app).receiveSession(newSession());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, WebRtcSessionManager.getInstance(app).getCurrentSession());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void phoneStateBroadcastHangsUpCall() throws Exception {
        QBRTCSession session = newSession();
        CallActivity screen = receiveCall(launchToSearch(), session);
        // The broadcast reaches the callback through WatchService's receiver, which launchToSearch
        // started.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QBRTCSession.State.HUNG_UP, session.getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void localVideoPlaysAsACall() throws Exception {
        LocalVideoActivity video = openLocalVideo();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
        // The player gets the first numbered link, with https in place of http.
        assertEquals("https://videos.test/v/1.mp4", player.getVideoURIString());
        String name = text(video, R.id.callerName);
        // The caller name is seven lowercase letters, and the letter icon shows its first letter
        // in upper case.
        assertTrue(name.matches("[a-z]{7}"));
        assertEquals(name.substring(0, 1).toUpperCase(), ((MaterialLetterIcon) video.findViewById(R.id.profileimage)).getLetter());

        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.findViewById(R.id.layout_background_outgoing_screen).getVisibility());
        assertEquals("Connected", text(video, R.id.connectionStatusLocal));
        await(() -> text(video, R.id.txtCallduration).equals("00:00:01"));
        // A second onPrepared must not start a second timer. Three more seconds from 1 keep the
        // shown time under 6 seconds, which a doubled count would pass.
        player.getOnPreparedListener().onPrepared(null);
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(video, R.id.txtCallduration).compareTo("00:00:06") < 0);
        // 3725 seconds is 1 hour (3600), 2 minutes (120) and 5 seconds.
        assertEquals("01:02:05", video.formatHHMMSS(3725));
        // The video finishing ends the screen.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void localVideoTogglesReportAndHangUp() throws Exception {
        LocalVideoActivity video = openLocalVideo();
        View cover = video.findViewById(R.id.relativeBlockVideo);
        // Turning video off shows the cover and the off icon; a second click hides the cover
        // again.
        video.findViewById(R.id.fab_switch_video).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertIcon(R.drawable.ic_videocam_off_white_24dp, video.findViewById(R.id.fab_switch_video));
        video.findViewById(R.id.fab_switch_video).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        video.findViewById(R.id.fab_switch_audio).performClick();
        assertIcon(R.drawable.ic_microphone_off_white_24dp, video.findViewById(R.id.fab_switch_audio));
        video.findViewById(R.id.fab_switch_audio).performClick();
        assertIcon(R.drawable.ic_microphone_white_24dp, video.findViewById(R.id.fab_switch_audio));

        video.findViewById(R.id.fab_report_user).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel must close the dialog and keep the screen open.
        report.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(report.isShowing() || video.isFinishing());
        video.findViewById(R.id.fab_report_user).performClick();
        report = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking the second reason ends the screen.
        report.getListView().performItemClick(null, 1, 1);
        assertTrue(video.isFinishing());

        video = openLocalVideo();
        video.findViewById(R.id.button_hangup_call).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void localVideoWithoutLinkClosesAtOnce() {
        // An empty link makes the screen finish during setup.
        Constants.local_video_url = "";
        assertTrue(Robolectric.buildActivity(LocalVideoActivity.class).setup().get().isFinishing());
    }

    private void grantPermissions() {
        // The same four permissions the splash asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO);
    }

    private void answerPermissions(Activity activity, String[] permissions, int... results) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the answer through the request-permissions result path with request code 1, the
        // code the splash uses.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data);
    }

    private <T> T await(Supplier<T> what) throws InterruptedException {
        // Runs up to 100 rounds: each advances the main looper by 500 ms of clock time and sleeps
        // 50 ms, about 5 s of real waiting in all.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            T value = what.get();
            // Returns the first value that is neither null nor false, so the method serves both
            // for conditions and for intents.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    private Intent nextActivity() throws InterruptedException {
        // Takes the intent off Robolectric's started-activity queue, so each call sees the next
        // one.
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertIcon(int drawable, View button) {
        // Reads the button's private mIcon drawable by reflection and compares the resource it was
        // made from.
        assertEquals(drawable, shadowOf((Drawable) ReflectionHelpers.getField(button, "mIcon")).getCreatedFromResId());
    }

    @SuppressWarnings("unchecked")
    private ActivityController<SearchActivity> launchToSearch() throws Exception {
        grantPermissions();
        // Each later screen is built from the intent the screen before it started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(LoginActivity.class, nextActivity()).setup();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, nextActivity()).setup();
        Intent intent;
        // Robolectric only records started services, so each one is built and started here; this
        // runs CallService's login and WatchService's registration.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        return search;
    }

    private LocalVideoActivity openLocalVideo() throws Exception {
        // searchAnswer is still NO_MATCH, so start leads to the local video screen.
        launchToSearch().get().findViewById(R.id.linearStart).performClick();
        return Robolectric.buildActivity(LocalVideoActivity.class, nextActivity()).setup().get();
    }

    private QBRTCSession newSession() {
        // A video session whose only opponent is 9.
        return QBRTCClient.getInstance(app).createNewSessionWithOpponents(List.of(9), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
    }

    private CallActivity receiveCall(ActivityController<SearchActivity> search, QBRTCSession session) throws Exception {
        // The manager makes the session current and opens search with true. That intent is handed
        // to the existing search screen, whose next started activity must be the call screen.
        QBRTCClient.getInstance(app).receiveSession(session);
        search.newIntent(nextActivity());
        return Robolectric.buildActivity(CallActivity.class, nextActivity()).setup().get();
    }
}
