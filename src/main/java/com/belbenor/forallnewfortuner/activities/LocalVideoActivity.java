/*
 * Plays a video from Constants.local_video_url full screen, styled as a call screen over a live
 * front-camera preview. Playback starts once the player reports it is prepared. At that point the
 * outgoing overlay is hidden, the status reads connected, and a once-per-second timer starts
 * filling the duration label. Playback completion, the hang-up button and either report choice all
 * go through finishVideo, which stops playback and leaves the screen. onDestroy releases the
 * camera and cancels the timer, so no duration tick fires after the activity is gone.
 */
package com.belbenor.forallnewfortuner.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.belbenor.forallnewfortuner.R;
import com.belbenor.forallnewfortuner.utils.Constants;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.universalvideoview.UniversalVideoView;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LocalVideoActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback{
    TextView callerName;
    MaterialLetterIcon profileimage;
    UniversalVideoView videoView;
    boolean isMute = false;
    TextView txtCallduration;
    ImageView button_call_disconnect;
    FloatingActionButton fab_report_user;
    FloatingActionButton fab_switch_camera;
    private FloatingActionButton fab_switch_audio;
    private FloatingActionButton fab_switch_video;
    RelativeLayout relativeBlockVideo;

    /**
     * Created fresh by startTimer each time, because a cancelled Timer cannot be scheduled again.
     */
    Timer timerDuration;
    TimerTask timerTaskDuration;
    /**
     * Built during field initialisation on the main thread, so the Runnables it receives run on
     * the UI thread and may touch views.
     */
    final Handler handlerDuration = new Handler();
    /**
     * Elapsed seconds, advanced by one on each timer tick and reset to 0 by startTimer.
     */
    long callduration = 0;
    private CameraView camera;
    boolean isVideoOff = false;

    View outgoingOpponentsRelativeLayout;
    TextView connectionStatusLocal;
    int check = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_local_video);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            check=0;
        } else {
            check = bundle.getInt("check");
        }
        // Runs before any view is bound, so with no URL the activity finishes without touching the
        // camera or player.
        if (Constants.local_video_url==null || Constants.local_video_url.equals("")) {
            finish();
            return;
        }


        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

        camera = findViewById(R.id.camera);
        camera.setLifecycleOwner(this);
        // toggleFacing itself switches the lens, and toggleCamera switches it again when the
        // result is FRONT; the next line then forces the front lens whatever happened here.
        if (camera != null && camera.toggleFacing()== Facing.FRONT) {
            toggleCamera();
        }
        if(camera!=null) camera.setFacing(Facing.FRONT);

        callerName = findViewById(R.id.callerName);
        profileimage = findViewById(R.id.profileimage);
        txtCallduration = findViewById(R.id.txtCallduration);

        button_call_disconnect = findViewById(R.id.button_hangup_call);
        relativeBlockVideo = findViewById(R.id.relativeBlockVideo);
        connectionStatusLocal = findViewById(R.id.connectionStatusLocal);
        // Seven lowercase letters, such as "qhzkbta", shown as the name; the first letter, "q",
        // goes on the letter icon.
        String random = getRandomString(7);
        callerName.setText(random);
        profileimage.setLetter(random.substring(0,1));
        outgoingOpponentsRelativeLayout = findViewById(R.id.layout_background_outgoing_screen);

        videoView = findViewById(R.id.videoView);
        Log.e("Local Video", Constants.local_video_url.replace("http://","https://"));
        videoView.setVideoURI(Uri.parse(Constants.local_video_url.replace("http://","https://")));
        videoView.setVideoViewCallback(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setSecure(true);
        }
        // The view is only revealed and the timer only starts once the media is prepared, so the
        // duration counts playback rather than loading time.
        videoView.setOnPreparedListener((MediaPlayer mp) -> {
            outgoingOpponentsRelativeLayout.setVisibility(View.GONE);
            connectionStatusLocal.setText(getString(R.string.text_status_connected));
            videoView.start();
            startTimer();
        });

        videoView.setOnCompletionListener((MediaPlayer mp) -> {
                finishVideo();
        });

        button_call_disconnect.setOnClickListener(view1 -> {
                finishVideo();
        });

        fab_report_user = findViewById(R.id.fab_report_user);
        fab_report_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog(LocalVideoActivity.this);
            }
        });
        fab_switch_camera = findViewById(R.id.fab_switch_camera);
        fab_switch_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCamera();
            }
        });
        fab_switch_audio = findViewById(R.id.fab_switch_audio);
        // Flips isMute and swaps the icon between microphone and microphone-off.
        fab_switch_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMute) {
                    isMute = false;
                    fab_switch_audio.setImageResource(R.drawable.ic_microphone_white_24dp);
                }else{
                    isMute = true;
                    fab_switch_audio.setImageResource(R.drawable.ic_microphone_off_white_24dp);
                }
            }
        });
        fab_switch_video = findViewById(R.id.fab_switch_video);
        // The blocking overlay starts hidden, matching isVideoOff = false; the click handler keeps
        // the overlay, the flag and the icon in step.
        relativeBlockVideo.setVisibility(View.GONE);
        fab_switch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoOff) {
                    fab_switch_video.setImageResource(R.drawable.ic_videocam_white_24dp);
                    relativeBlockVideo.setVisibility(View.GONE);
                    isVideoOff = false;
                }else{
                    fab_switch_video.setImageResource(R.drawable.ic_videocam_off_white_24dp);
                    relativeBlockVideo.setVisibility(View.VISIBLE);
                    isVideoOff = true;
                }
            }
        });

    }
    /**
     * Draws each character independently and uniformly from the 26 letters. A length of 0 returns
     * "", and onCreate's substring(0,1) would then throw, so callers here pass at least 1.
     */
    private String getRandomString(int length) {
        String ALPHABET = "abcdefghijklmnopqrstuvwxyz";

        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        for (int i=0; i< length; i++) {
            builder.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }
    /**
     * Stops the player first so no completion callback or audio outlives the screen, then closes
     * it as the back key would.
     */
    void finishVideo() {
        if (videoView != null) videoView.stopPlayback();
            onBackPressed();
    }
    @Override
    public void onScaleChange(boolean isFullscreen) {

    }
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// stream start loading
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// stream end loading
    }

    @Override
    public void onDestroy() {
        // Releases the camera before the timer is cancelled and the base class tears down.
        if (camera != null) camera.destroy();
        stopTimerTask();
        super.onDestroy();
    }

    /**
     * Skips the switch while a picture or video capture is running. Otherwise toggleFacing returns
     * the lens it switched to, and setFacing applies that same value.
     */
    private void toggleCamera() {
        if (camera.isTakingPicture() || camera.isTakingVideo()) {
            return;
        }
        switch (camera.toggleFacing()) {
            case BACK:
                camera.setFacing(Facing.BACK);
                break;
            case FRONT:
                camera.setFacing(Facing.FRONT);
                break;
        }
    }

    private void showReportDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Report");
        String[] reasons = {"Inappropriate Behaviour", "Incorrect Gender"};
        // Index 0 and index 1 both end the video the same way; only Cancel keeps playback going.
        builder.setItems(reasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    finishVideo();
                } else if (which == 1) {
                    finishVideo();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    public void startTimer() {
        // Cancels any running timer first, so a second prepare callback cannot leave two timers
        // adding to callduration.
        stopTimerTask();
        callduration = 0;
        timerDuration = new Timer();
        initializeTimerTask();
        // A zero delay makes the first tick land at once, so the label shows 00:00:01 as playback
        // starts, then advances once per second.
        timerDuration.schedule(timerTaskDuration, 0, 1000);
    }
    /**
     * Safe to call when no timer exists, as onDestroy does if the video never got prepared.
     */
    public void stopTimerTask() {
        if(timerDuration != null) {
            timerDuration.cancel();
            timerDuration = null;
        }
    }
    /**
     * Timer runs its task on a background thread, so each tick only posts the increment and label
     * update to handlerDuration.
     */
    public void initializeTimerTask() {
        timerTaskDuration = new TimerTask() {
            public void run() {
                handlerDuration.post(new Runnable() {
                    public void run() {
                        callduration = callduration + 1;
                        txtCallduration.setText(formatHHMMSS(callduration));
                    }
                });
            }
        };
    }
    /**
     * Hours are not wrapped, so 90000 seconds gives 25 hours and the label reads "25:00:00".
     */
    public String formatHHMMSS(long secondsCount) {
        int seconds = (int) secondsCount % 60 ;
        secondsCount = (secondsCount - seconds)/60;
        long minutes = (secondsCount) % 60;
        secondsCount = (secondsCount - minutes)/60;
        long hours = secondsCount;


        // For example, 3725 seconds gives seconds 5, minutes 2 and hours 1, and the text reads
        // "01:02:05".
        return String.format(Locale.getDefault(),"%02d",hours)+":"+String.format(Locale.getDefault(),"%02d",minutes)+":"+String.format(Locale.getDefault(),"%02d",seconds);
    }
}
