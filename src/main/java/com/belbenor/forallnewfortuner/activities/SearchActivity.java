/*
 * Runs the screen where a start button asks the server for another user to video-call, and sends a
 * status "1" or "0" to the server as the screen comes to the front or stops. onCreate reads the
 * isRunForCall extra, builds the UI, starts WatchService and clears the shared BUSY flag. A tap on
 * start shows the progress views and, when BUSY is false and the network is up, calls search(). On
 * a match with chat logged in, search() sets BUSY and opens a QuickBlox video session through
 * startCall(). With no match, it waits 15 seconds and plays a numbered local video instead. Every
 * failure path brings the start button back.
 */
package com.belbenor.forallnewfortuner.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenor.forallnewfortuner.App;
import com.belbenor.forallnewfortuner.R;
import com.belbenor.forallnewfortuner.naughtbroadcastreceiver.interfaces.GlobalReceiverCallBack;
import com.belbenor.forallnewfortuner.naughtbroadcastreceiver.utils.Session;
import com.belbenor.forallnewfortuner.pojo.appmodel.Logout;
import com.belbenor.forallnewfortuner.pojo.appmodel.Search;
import com.belbenor.forallnewfortuner.retrofit.ApiClient;
import com.belbenor.forallnewfortuner.retrofit.ApiInterface;
import com.belbenor.forallnewfortuner.service.WatchService;
import com.belbenor.forallnewfortuner.services.CallService;
import com.belbenor.forallnewfortuner.util.SecurePreferences;
import com.belbenor.forallnewfortuner.utils.Constants;
import com.belbenor.forallnewfortuner.utils.PermissionsChecker;
import com.belbenor.forallnewfortuner.utils.PushNotificationSender;
import com.belbenor.forallnewfortuner.utils.WebRtcSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.messages.services.SubscribeService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements GlobalReceiverCallBack {

    public static boolean isSearchingActivityRunning = false;
    private static final String TAG = "SearchActivity";
    PermissionsChecker checker;
    public AVLoadingIndicatorView stylishProgress;
    public LinearLayout linearStart;
    public TextView tvSearch;
    private QBUser currentUser;
    private WebRtcSessionManager webRtcSessionManager;
    /**
     * Read from the "isRunForCall" extra in initFields and again in onNewIntent; when true and a
     * WebRTC session already exists, CallActivity is reopened.
     */
    private boolean isRunForCall;

    LinearLayout linearAdsBanner;

    /**
     * NEW_TASK lets a non-activity context start this screen. REORDER_TO_FRONT brings an existing
     * instance forward, and that instance then gets the extra through onNewIntent rather than
     * onCreate.
     */
    public static void start(Context context, boolean isRunForCall) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isRunForCall", isRunForCall);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        linearAdsBanner =  findViewById(R.id.linearAds);
        SearchActivity.isSearchingActivityRunning = true;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // search() and isLoggedInChat only start a call or a chat re-login while this App field is
        // non-null.
        App.getInstance().opponentsActivity = this;

        // initFields must run first, because the check below reads isRunForCall and
        // webRtcSessionManager, and both are set there.
        initFields();
        initDefaultActionBar();
        initUi();
        if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
            CallActivity.start(this, true);
        }
        checker = new PermissionsChecker(getApplicationContext());
        Intent watchService = new Intent(this, WatchService.class);

        startService(watchService);

        // After this registration, broadcasts reach onCallBackReceived, which hangs up any ongoing
        // call.
        Session.setGlobalReceiverCallback(this);

        // findUser only searches while BUSY is false; search() sets it true once a match starts a
        // call.
        SecurePreferences.setPreferenceBoolean(SecurePreferences.BUSY, false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the server status "1" each time the screen resumes; onStop sends "0".
        logout("1");
        showNativeAds( linearAdsBanner,this);
    }

    /**
     * Posts the stored ANDROID_ID (or "" if none) with the given status. The request is
     * asynchronous, and both callbacks ignore the outcome.
     */
    void logout(String status) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<Logout> logoutCall = apiService.logout(SecurePreferences.getPreference(SecurePreferences.ANDROID_ID, "", this), status);
        logoutCall.enqueue(new Callback<Logout>() {
            @Override
            public void onResponse(Call<Logout> call, Response<Logout> response) {

            }

            @Override
            public void onFailure(Call<Logout> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            // A missing key reads as false, so an intent with other extras clears the flag.
            isRunForCall = intent.getExtras().getBoolean("isRunForCall");
            if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
                CallActivity.start(this, true);
            }
        }
    }


    protected View getSnackbarAnchorView() {
        return findViewById(R.id.relMain);
    }

    private void initFields() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isRunForCall = bundle.getBoolean("isRunForCall");
        }

        // Supplies the caller name that startCall sends in the push message.
        currentUser = sharedPrefsHelper.getQbUser();
        webRtcSessionManager = WebRtcSessionManager.getInstance(getApplicationContext());
    }


    private void initUi() {

        linearStart = findViewById(R.id.linearStart);
        stylishProgress = findViewById(R.id.stylishProgress);

        tvSearch = findViewById(R.id.tvSearch);
        linearStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSearch.setVisibility(View.VISIBLE);
                stylishProgress.setVisibility(View.VISIBLE);
                linearStart.setVisibility(View.GONE);

                findUser();
            }
        });

        TextView tvTermsCondition = findViewById(R.id.tvTermsCondition);
        String tAndC = "By using this video chat you agree with our rules. Rules violators will be banned. Try to keep your face visible in camera frame.";
        tvTermsCondition.setText(tAndC);
        tvTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SearchActivity.this, TermsAndConditionActivity.class));
            }
        });

    }


    private void findUser() {

        // BUSY defaults to true when it has never been stored, so a missing preference blocks the
        // search.
        if (!SecurePreferences.getPreferenceBoolean(SecurePreferences.BUSY, true, this)) {
            if (Constants.isNetworkConnected(this)) {
                search();
            }
        }
    }

    int videoCount=0;
    void search() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Sends the stored ANDROID_ID (default "") and USER_ID (default 0).
        Call<Search> searchCall = apiService.search(SecurePreferences.getPreference(SecurePreferences.ANDROID_ID, "", this),
                SecurePreferences.getPreferenceInt(SecurePreferences.USER_ID, 0, this));
        searchCall.enqueue(new Callback<Search>() {
            @Override
            public void onResponse(Call<Search> call, Response<Search> response) {
                try {
                    Search searchUser = response.body();
                    // A match needs both status true and user_status "1". A null body or a null
                    // user_status throws here, and the catch below brings the start button back.
                    if (searchUser.getStatus() && searchUser.getUser_status().equals("1")) {

                        if (isLoggedInChat()) {

                            // BUSY is checked again because it may have changed while the request
                            // was in flight. It is set before the call starts, so a second
                            // response lands in onFailure instead of opening another call.
                            if (!SecurePreferences.getPreferenceBoolean(SecurePreferences.BUSY, true, SearchActivity.this)) {
                                SecurePreferences.setPreferenceBoolean(SecurePreferences.BUSY, true, SearchActivity.this);
                                if (App.getInstance().opponentsActivity != null) {
                                    System.out.println("Search===" + searchUser.getUser_quick_block_id());
                                    startCall(true, searchUser.getUser_quick_block_id());
                                }

                            } else {
                                // Calling the failure handler directly is how these branches
                                // restore the start button.
                                onFailure(call, null);
                            }
                        } else {
                            onFailure(call, null);
                        }
                    } else {
                        // No match: the fallback video only starts after a 15000 ms delay, and the
                        // start button stays hidden until then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This must be set before startLocalVideoActivity, which wraps its
                                // counter at this value.
                                videoCount = searchUser.getVideo_count();
                                Constants.local_video_url = searchUser.getVideo_link();
                                startLocalVideoActivity();

                                tvSearch.setVisibility(View.INVISIBLE);
                                stylishProgress.setVisibility(View.INVISIBLE);
                                linearStart.setVisibility(View.VISIBLE);
                            }
                        }, 15000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears BUSY so the next tap can search again, since a throw from startCall
                    // can leave it set.
                    SecurePreferences.setPreferenceBoolean(SecurePreferences.BUSY, false, SearchActivity.this);
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<Search> call, Throwable t) {
                tvSearch.setVisibility(View.INVISIBLE);
                stylishProgress.setVisibility(View.INVISIBLE);
                linearStart.setVisibility(View.VISIBLE);
            }
        });
    }

    // Cycles through numbered videos by replacing the file name in the URL with "<count>.<ext>"
    void startLocalVideoActivity()
    {
        // Example: stored count 3 with videoCount 3 gives 4, which wraps to 1, so ".../7.mp4"
        // becomes ".../1.mp4". With videoCount 0 or less, every call yields 1.
        SharedPreferences sharedPreferences=getSharedPreferences("video_c", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=sharedPreferences.edit();

        int count=sharedPreferences.getInt("count",0) + 1;
        if(count>videoCount)
        {
            count=1;
        }

        String lastTerm=Constants.local_video_url.substring(Constants.local_video_url.lastIndexOf("/") + 1);

        // A name with no dot, or with only a leading dot, keeps file_ext empty, so "clip" becomes
        // "1.".
        int i=lastTerm.lastIndexOf('.');
        String file_ext = "";

        if (i > 0) {
            file_ext = lastTerm.substring(i + 1);
        }

        // String.replace swaps every occurrence of lastTerm in the URL, not only the final
        // segment.
        Constants.local_video_url=Constants.local_video_url.replace(lastTerm,count+"."+file_ext);

        editor.putInt("count",count);
        // commit writes the new count synchronously before the video screen opens.
        editor.commit();

        startActivity(new Intent(this, LocalVideoActivity.class));
    }

    /**
     * Returns false and asks CallService to log in again only when chat is logged out and
     * opponentsActivity is set. Otherwise it returns true, even when chat is logged out.
     */
    private boolean isLoggedInChat() {
        if (!QBChatService.getInstance().isLoggedIn() && App.getInstance().opponentsActivity != null) {
            tryReLoginToChat();
            return false;
        }
        return true;
    }

    private void tryReLoginToChat() {
            if (sharedPrefsHelper.hasQbUser()) {
                CallService.start(this, sharedPrefsHelper.getQbUser());
            }
    }

    /**
     * Integer.valueOf throws on a non-numeric id; the search callback's catch turns that into the
     * failure path. The new single-opponent session is stored in WebRtcSessionManager, the
     * opponent is pushed the caller's full name, and CallActivity then opens with false.
     */
    private void startCall(boolean isVideoCall, String opponentId) {

        Log.d(TAG, "startCall()");
        ArrayList<Integer> opponentsList = new ArrayList<>();

        opponentsList.add(Integer.valueOf(opponentId));
        QBRTCTypes.QBConferenceType conferenceType = isVideoCall ? QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO : QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;

        QBRTCClient qbrtcClient = QBRTCClient.getInstance(getApplicationContext());
        QBRTCSession newQbRtcSession = qbrtcClient.createNewSessionWithOpponents(opponentsList, conferenceType);
        WebRtcSessionManager.getInstance(this).setCurrentSession(newQbRtcSession);

        PushNotificationSender.sendPushMessage(opponentsList, currentUser.getFullName());
        CallActivity.start(this, false);
        Log.d(TAG, "conferenceType = " + conferenceType);
    }

    private void logOutQB() {
        unsubscribeFromPushes();

        startLogoutCommand();
        startLoginActivity();
    }

    private void startLogoutCommand() {
        CallService.logout(this);
    }

    private void unsubscribeFromPushes() {
        SubscribeService.unSubscribeFromPushes(this);
    }

    private void startLoginActivity() {
        LoginActivity.start(this);
        finish();
    }


    /**
     * Clicks the conversation fragment's hang-up view, but only when a fragment is registered in
     * App.
     */
    @Override
    public void onCallBackReceived(Context context, Intent intent) {

        if (App.getInstance().baseConversationFragment != null) {
            App.getInstance().baseConversationFragment.hangUpVideoCall.performClick();
        }

    }


    @Override
    protected void onStop() {
        // Sends status "0" before the activity stops.
        logout("0");
        super.onStop();
    }
}
