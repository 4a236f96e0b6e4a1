/*
 * Tests the video call screen and the search that leads to it. cameraAndNoise grants the camera,
 * registers a front-facing camera with Robolectric, and gives every media source a duration so the
 * background noise player can prepare. resumed drives the activity to resumed without making it
 * visible, so its state before the partner video loads can be checked. The tests follow a found
 * partner through playback, the timer, and pausing and resuming the camera. They then cover the
 * guest name, the spam report, toggling the controls, hanging up, leaving early and missing
 * extras.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import static android.Manifest.permission.CAMERA;
import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import cam.CameraView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import model.LiveChatUserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    static void cameraAndNoise() {
        shadowOf(app()).grantPermissions(CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0 for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** Resumed, not yet shown: the clock has not moved, so the video has not started loading. */
    static ActivityController<ActivityFinalVideoChatScreenMason> resumed(Intent intent) {
        // postCreate(null) is called between start and resume to follow the platform order;
        // visible() is left to the caller.
        return Robolectric.buildActivity(ActivityFinalVideoChatScreenMason.class, intent).create().start().postCreate(null).resume();
    }

    @Test
    public void aFoundPartnerPlaysWithTheOwnCameraUntilTheCountdownEnds() {
        BackendStandIn backend = backend();
        signIn(backend, "Ava");
        prefs().edit().putString("extra_user_gender", "male").apply();
        cameraAndNoise();
        open(ActivityFindUserJoindingScreenElijah.class).findViewById(R.id.btnLoad).performClick();
        ActivityController<ActivityFinalVideoChatScreenMason> controller = resumed(nextStarted());
        ActivityFinalVideoChatScreenMason call = controller.get();
        // The noise is already playing before the screen is visible.
        assertTrue(call.noisePlayer.isPlaying());
        // Making the screen visible lets the camera open and the partner video load.
        controller.visible();
        CameraView camera = call.findViewById(R.id.camera2);
        assertTrue(camera.impl.isCameraOpened());
        Player player = ((PlayerView) call.findViewById(R.id.player_view)).getPlayer();
        assertTrue(until(() -> player.getPlaybackState() == Player.STATE_READY));
        // The partner video plays muted, and mediaReleased must be true once playback is ready.
        assertEquals(0f, player.getVolume(), 0);
        assertTrue(call.mediaReleased);
        TextView name = call.findViewById(R.id.txtUserName);
        assertEquals("Mira Solenne", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        // The loading views and the placeholder image are hidden once playback is ready.
        for (int id : new int[] {R.id.videoloadProgress, R.id.imgvideo, R.id.frameBG}) {
            assertEquals(View.GONE, call.findViewById(id).getVisibility());
        }
        TextView time = call.findViewById(R.id.txtTime);
        assertTrue(until(() -> time.getText().toString().equals("00:02")));
        // The camera closes on pause and opens again on resume.
        controller.pause();
        assertFalse(camera.impl.isCameraOpened());
        controller.resume();
        assertTrue(camera.impl.isCameraOpened());
        // After 26 more seconds the call ends and the screen finishes.
        pass(26_000);
        assertTrue(call.isFinishing());
    }

    @Test
    public void guestNameSpamReportControlsAndCallCut() {
        LiveChatUserResponse partner = new LiveChatUserResponse();
        // An empty name is shown as Guest user.
        partner.name = "";
        partner.videoUrl = backend().url("media/partner_male.mp4");
        Activity call = open(new Intent(app(), ActivityFinalVideoChatScreenMason.class).putExtra("model", partner));
        // pass(10) gives the screen time to bind the partner before the name is read.
        pass(10);
        assertEquals("Guest user", ((TextView) call.findViewById(R.id.txtUserName)).getText().toString());

        call.findViewById(R.id.imgSpam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        // The report dialog stays up for a while; after 3200 ms it is gone and a toast confirms
        // the report.
        pass(3_200);
        assertFalse(dialog.isShowing());
        assertEquals("your report submitted !", toast());

        View callCut = call.findViewById(R.id.fbCallCut), bottom = call.findViewById(R.id.botmrel);
        // Tapping the player area hides the hang-up button and the bottom bar; tapping again shows
        // them.
        call.findViewById(R.id.relativePlayerView).performClick();
        assertEquals(View.GONE, callCut.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        call.findViewById(R.id.relativePlayerView).performClick();
        assertEquals(View.VISIBLE, callCut.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        callCut.performClick();
        assertTrue(call.isFinishing());

        // A one-letter name is shown unchanged.
        partner.name = "A";
        Activity single = open(new Intent(app(), ActivityFinalVideoChatScreenMason.class).putExtra("model", partner));
        pass(10);
        assertEquals("A", ((TextView) single.findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    public void leavingBeforeTheVideoLoadsReleasesTheNoise() {
        cameraAndNoise();
        LiveChatUserResponse partner = new LiveChatUserResponse();
        partner.name = "Mira";
        partner.videoUrl = backend().url("media/partner_male.mp4");
        ActivityController<ActivityFinalVideoChatScreenMason> controller =
                resumed(new Intent(app(), ActivityFinalVideoChatScreenMason.class).putExtra("model", partner));
        MediaPlayer noise = controller.get().noisePlayer;
        // Tearing the screen down before it is visible, while the video never loaded, must still
        // release the noise player to END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(noise).getState());
    }

    @Test
    public void withoutExtrasItToastsAndCloses() {
        // Only create runs; without the model extra, the screen shows a toast and finishes.
        Activity call = Robolectric.buildActivity(ActivityFinalVideoChatScreenMason.class).create().get();
        assertEquals("Something Went Wrong, Error Occurred!", toast());
        assertTrue(call.isFinishing());
    }
}
