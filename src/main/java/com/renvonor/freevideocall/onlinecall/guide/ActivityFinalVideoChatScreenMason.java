/*
 * Runs a full-screen call screen that plays a partner's video beside the local camera preview,
 * with a looping noise clip as filler until the video starts loading. onCreate reads the stored
 * user profile, takes the partner model from the "model" extra, builds the ExoPlayer and wires the
 * controls, then posts the rest to the main thread: partner name, a countdown whose length comes
 * from AppUtils.randomNumber, and preparation of the partner's encoded video URL. The player
 * listener releases the noise clip once loading begins, and on the first READY state it hides the
 * placeholders and starts the countdown, whose end finishes the screen. The lifecycle methods
 * start, pause and release the camera, player and noise, sharing the mediaReleased flag so the
 * noise player is released at most once.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import cam.CameraView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Random;

import model.LiveChatUserResponse;
import app.core.AppUtils;

public class ActivityFinalVideoChatScreenMason extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in onCreate and released and nulled in onDestroy, which is why every lifecycle method
     * checks it for null first.
     */
    private SimpleExoPlayer player;
    /**
     * Created inside the posted runnable and started at most once, on the first READY state. It is
     * cancelled in onDestroy so its onFinish cannot run afterwards.
     */
    CountDownTimer callTimer;
    ImageView videoImage;
    ProgressBar loadingProgress;
    private PlayerView playerView;
    FrameLayout backgroundFrame;
    TextView userNameText;
    TextView timeText;
    TextView connectedText;
    RelativeLayout bottomLayout;
    private RelativeLayout callCutLayout;
    private RelativeLayout muteLayout;
    private ImageView spamButton;
    private ImageView muteIcon;
    private ImageView cameraMuteIcon;
    private RelativeLayout chatLayout;
    private RelativeLayout playerContainer;
    private CardView cardView1;
    private CardView cardView2;
    /**
     * STATE_READY can arrive again after rebuffering, and this flag keeps the countdown from being
     * restarted each time.
     */
    boolean timerStarted = false;
    /**
     * One-shot flag: the partner name and bottom bar are revealed only on the first READY state.
     */
    boolean showUserName = true;
    /**
     * Starts false, so the mute block in onCreate always takes its else branch and the call begins
     * with volume 0.
     */
    private boolean muted = false;
    /**
     * Set once noisePlayer has been released. From then on every method leaves noisePlayer alone,
     * since calling into a released MediaPlayer throws IllegalStateException.
     */
    boolean mediaReleased = false;
    private String userName = "";
    private String userEmail = "";
    private String userProfile = "";
    private String userGender = "male";
    private int userPoints = 0;
    private CameraView cameraView;
    /**
     * Read from the "model" extra; its name and videoUrl are used only inside the posted runnable.
     */
    private LiveChatUserResponse partner = null;
    private SharedPreferences prefs;
    // Looping background noise, released once the partner video starts loading
    MediaPlayer noisePlayer;

    /**
     * Every method keeps its default body, so camera events delivered to it have no effect here.
     */
    private final CameraView.Callback cameraListener = new CameraView.Callback() {};
    private DataSource.Factory dataSourceFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window opens in immersive full-screen mode;
        // onWindowFocusChanged reapplies it later.
        hideSystemUi(getWindow());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_final_chat_screen_for_gif_achary);

        prefs = getApplicationContext().getSharedPreferences(
                "urvideocall",
                MODE_PRIVATE);

        // The defaults ("", "male", 0) apply when these keys were never written.
        userName = prefs.getString("extra_user_name","");
        userEmail = prefs.getString("extra_user_email","");
        userProfile = prefs.getString("extra_user_profile","");
        userGender = prefs.getString("extra_user_gender","male");
        userPoints = prefs.getInt("extra_user_points",0);

        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before the player is built, so player and callTimer
        // stay null, which onDestroy checks for.
        if(extras != null) {
            partner = (LiveChatUserResponse) extras.getSerializable("model");
        }else{
            AppUtils.showErrorToast(this);
            finish();
            return;
        }

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        // getCurrentOrMainLooper returns the calling thread's looper, here the main thread's. The
        // player must be used from that thread, and every later call to it happens there.
        Looper looper = Util.getCurrentOrMainLooper();

        AnalyticsCollector analyticsCollector = new AnalyticsCollector(Clock.DEFAULT);

        player = new SimpleExoPlayer.Builder(this,
                renderersFactory, trackSelector, new DefaultMediaSourceFactory(this), loadControl,
                DefaultBandwidthMeter.getSingletonInstance(this), analyticsCollector).setLooper(looper).build();

        // Each video plays once; on STATE_ENDED the listener brings the placeholder image back.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        cameraView = findViewById(R.id.camera2);
        if (cameraView != null) {
            cameraView.callbackBridge.callbacks.add(cameraListener);
        }

        playerContainer = findViewById(R.id.relativePlayerView);
        bottomLayout = findViewById(R.id.botmrel);
        videoImage = findViewById(R.id.imgvideo);
        spamButton = findViewById(R.id.imgSpam);
        backgroundFrame = findViewById(R.id.frameBG);
        loadingProgress = findViewById(R.id.videoloadProgress);
        playerView = findViewById(R.id.player_view);
        userNameText = findViewById(R.id.txtUserName);
        timeText = findViewById(R.id.txtTime);
        connectedText = findViewById(R.id.txtConnected);
        callCutLayout = findViewById(R.id.fbCallCut);
        muteLayout = findViewById(R.id.fbMutebtn);
        muteIcon = findViewById(R.id.imgMute);
        cameraMuteIcon = findViewById(R.id.imgCameraMute);
        chatLayout = findViewById(R.id.fbChatbtn);
        prefs = getSharedPreferences("urvideocall",
                Context.MODE_PRIVATE);

        cardView1 = findViewById(R.id.cardd);
        cardView2 = findViewById(R.id.cardd2);

        // Because muted is false, the player is silenced, the mic-off icon and background are
        // shown, and the camera-mute indicator becomes visible.
        if (muted) {
            if (player != null) {
                player.setVolume(1.0f);
            }
            muted = false;
            muteLayout.setBackgroundResource(R.drawable.chat_btn_bg_eonardo);
            muteIcon.setImageResource(R.drawable.ic_mic_black_24dp_ayden);
            cameraMuteIcon.setVisibility(View.GONE);
        } else {
            if (player != null) {
                player.setVolume(0.0f);
            }
            muted = true;
            muteIcon.setImageResource(R.drawable.ic_mic_off_black_24dp_yden);
            muteLayout.setBackgroundResource(R.drawable.mute_off_btn_bg_yden);
            cameraMuteIcon.setVisibility(View.VISIBLE);
        }

        // Shows a cancelable, indeterminate progress dialog, then dismisses it after a random
        // delay and shows a confirmation toast. This lambda performs no other work.
        spamButton.setOnClickListener(v -> {
            final ProgressDialog progressDialog = new ProgressDialog(
                    ActivityFinalVideoChatScreenMason.this);
            progressDialog.setMessage("Submitting your spam report ....");
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            Random random = new Random();
            // nextInt(1100) yields 0 to 1099, so the delay is 2000 to 3099 ms; a draw of 500 gives
            // 2500 ms.
            int time = random.nextInt(1100) + 2000;
            // Dismiss the progress dialog after the random delay
            new Handler().postDelayed(() -> {
                try {
                    // The dialog is touched only while the activity is still alive; any remaining
                    // failure is caught and printed.
                    if(!isFinishing()) {
                        progressDialog.dismiss();
                        AppUtils.showToast("your report submitted !", ActivityFinalVideoChatScreenMason.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }, time);
        });

        // All four views route to onClick, which dispatches on the view id.
        callCutLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        playerContainer.setOnClickListener(this);

        // The handler is created on the main thread, so this block runs only after the current
        // main-thread message, which includes onCreate, has finished; runOnUiThread then executes
        // inline.
        new Handler().postDelayed(() -> runOnUiThread(() -> {
                // An empty partner name is shown as "Guest user".
                if (!partner.name.equalsIgnoreCase("")) {
                    userNameText.setText(partner.name);
                } else {
                    userNameText.setText("Guest user");
                }

            int callDuration = AppUtils.randomNumber();
            // callDuration is in milliseconds and ticks arrive once per second.
            callTimer = new CountDownTimer(callDuration, 1000) {
                public void onTick(long millisUntilFinished) {
                    String timerLeft = "";
                    // diff is the whole seconds remaining and t the total seconds, so t minus diff
                    // is elapsed time. With callDuration 30000, a tick at 29990 gives diff 29,
                    // elapsed 1, and text "00:01".
                    long diff = millisUntilFinished / 1000;
                    int t = callDuration / 1000;
                    if (t < 10) {
                        timerLeft = "0" + (t - diff);
                    } else {
                        timerLeft = "" + (t - diff);
                    }
                    // When t is 10 or more the earlier branch adds no zero, so single-digit
                    // elapsed values are padded here; with t below 10 the first branch has already
                    // padded.
                    if (timerLeft.length() == 1)
                        timerLeft = "0" + timerLeft;
                    timeText.setText("00:" + timerLeft);
                }
                public void onFinish() {
                    // Running out of time ends the call screen, and onDestroy then releases the
                    // players.
                    finish();
                }
            };
            playerContainer.setVisibility(View.VISIBLE);
            // The placeholder image stays up until the first READY state hides it.
            videoImage.setVisibility(View.VISIBLE);
            playerView.hideController();
            dataSourceFactory = new DefaultDataSourceFactory(ActivityFinalVideoChatScreenMason.this,
                    Util.getUserAgent(ActivityFinalVideoChatScreenMason.this, getString(R.string.app_name)), new DefaultBandwidthMeter());

            String videoLink = partner.videoUrl;
            // The raw videoUrl goes through AppUtils.encodeUrl before being parsed into a Uri.
            String encodedURL = AppUtils.encodeUrl(videoLink);
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(encodedURL)));

            playerView.setPlayer(player);
            // The two true arguments reset the playback position and player state before loading
            // this source.
            player.prepare(videoSource, true, true);
            playerView.hideController();
            // 0 is PlayerView's never-show-buffering mode, so loadingProgress is the only loading
            // indicator.
            playerView.setShowBuffering(0);

            player.addListener(new Player.EventListener() {
                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    // The first loading callback stops and releases the noise clip. If noisePlayer
                    // is still null at that moment, for example because onResume returned early
                    // without camera permission, the flag stays false and onResume may create it
                    // later.
                    if (!mediaReleased) {
                        if (noisePlayer != null) {
                            if(noisePlayer.isPlaying()) {
                                noisePlayer.stop();
                            }
                            noisePlayer.release();
                            mediaReleased = true;
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_READY) {
                        backgroundFrame.setVisibility(View.GONE);
                        connectedText.setVisibility(View.GONE);
                        if (showUserName) {
                            showUserName = false;
                            userNameText.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);

                            // The name label is hidden again 3000 ms after the first READY state.
                            new Handler().postDelayed(() -> runOnUiThread(() -> userNameText.setVisibility(View.GONE)), 3000);
                        }
                        if (callTimer != null && !timerStarted) {
                            timerStarted = true;
                            callTimer.start();
                        }

                        videoImage.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                    } else if (playbackState == Player.STATE_ENDED) {
                        connectedText.setVisibility(View.GONE);
                        videoImage.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                }
            });

            // Playback starts as soon as the prepared source reaches READY.
            player.setPlayWhenReady(true);
        }), 1);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.fbCallCut) {
            finish();
        } else if (v.getId() == R.id.fbMutebtn) {

        } else if (v.getId() == R.id.fbChatbtn) {

        } else if (v.getId() == R.id.relativePlayerView) {
            // The visibility of callCutLayout serves as the toggle state for all four overlay
            // views.
            if (callCutLayout.getVisibility() == View.VISIBLE) {
                callCutLayout.setVisibility(View.GONE);
                muteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else {
                callCutLayout.setVisibility(View.VISIBLE);
                muteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back ends the call immediately, with no confirmation.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar Up action is routed through onBackPressed, so it behaves the same as
            // Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The camera is stopped through its impl before super.onPause.
        cameraView.impl.stop();
        super.onPause();
        if(player != null){
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }

        // The noise clip is only paused, not released, so the else branch in onResume can restart
        // it.
        if (!mediaReleased) {
            if (noisePlayer != null) {
                if(noisePlayer.isPlaying()) {
                    noisePlayer.pause();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without CAMERA permission onResume returns early, so the camera, player and noise are
        // not restarted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        cameraView.start();
        if(player != null){
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }

        if (!mediaReleased) {
            if (noisePlayer == null) {
                try {
                    // MediaPlayer.create returns null on failure. The exception from the next call
                    // is then caught, and noisePlayer is left either null or unstarted.
                    noisePlayer = MediaPlayer.create(this, R.raw.noise);
                    noisePlayer.setLooping(true); // Set looping
                    noisePlayer.setOnPreparedListener(mp -> {
                        if (!noisePlayer.isPlaying()) {
                            noisePlayer.start();
                        }
                    });
                    // create() returns a prepared player, so the listener may never be called
                    noisePlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // This branch handles returning from onPause, where the existing clip was only
                // paused.
                if (!noisePlayer.isPlaying()) {
                    noisePlayer.start();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a pending onFinish from calling finish on a destroyed activity.
        if (callTimer != null) {
            callTimer.cancel();
        }
        if(player != null){
            // The player is stopped without resetting, then released and nulled so no later
            // callback reuses it.
            player.stop(false);
            player.release();
            player = null;
        }
        // Releases the noise clip here only if the player listener has not already done so.
        if (!mediaReleased) {
            if (noisePlayer != null) {
                if(noisePlayer.isPlaying()) {
                    noisePlayer.stop();
                }
                noisePlayer.release();
                mediaReleased = true;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the spam dialog closes, can leave the system bars
        // showing, so immersive mode is reapplied.
        if (hasFocus) {
            hideSystemUi(getWindow());
        }
    }

    /**
     * These system-UI visibility flags are deprecated, which the annotation silences. STICKY lets
     * swiped-in bars hide again on their own.
     */
    @SuppressWarnings("deprecation")
    private static void hideSystemUi(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
