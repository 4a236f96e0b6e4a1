/*
 * Drives the gender and name screen under Robolectric. The tests reach it from the home menu, swap
 * its images and store the chosen gender on each tap, and stop at the terms checkbox. They also
 * cover the TedPermission request that must succeed before the user search opens. Each test starts
 * with TedPermission's content provider registered, then uses the shared helpers to sign in,
 * launch, open started intents, and read preferences and toasts. To move between screens, a test
 * takes the next started intent, opens it and asserts on views found by id.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static com.renvonor.freevideocall.onlinecall.guide.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenderTest {

    /**
     * TedPermission's provider is registered under the app's authority before every test, so the
     * library can start its permission screen when the login button is pressed.
     */
    @Before
    public void provider() {
        Robolectric.setupContentProvider(TedPermissionProvider.class,
                "com.renvonor.freevideocall.onlinecall.guide.tedpermissionprovider");
    }

    @Test
    public void liveVideoFromTheHomeMenuAsksPermissionsThenOpensTheSearch() {
        signIn(backend(), "Ava");
        prefs().edit().remove("extra_user_name").apply(); // the screen stores its default name
        launch();
        open(nextStarted()).findViewById(R.id.card1).performClick();
        open(nextStarted()).findViewById(R.id.cardLiveVideo).performClick();
        Activity gender = open(nextStarted());
        assertTrue(gender instanceof ActivityGenderScreenOliver);
        EditText name = gender.findViewById(R.id.edtname);
        // The field holds the default text with a trailing comma, exactly as asserted; it shows
        // only because the stored name was removed first.
        assertEquals("Jack,", name.getText().toString());
        name.setText("Zoe");
        // Both permissions are granted up front, so the request ends without a denial.
        shadowOf(app()).grantPermissions(CAMERA, RECORD_AUDIO);
        gender.findViewById(R.id.button_login).performClick();
        // The first intent started after the click is opened so the permission request can
        // complete; only the intent after it is the search screen.
        open(nextStarted());
        assertEquals(ActivityFindUserJoindingScreenElijah.class.getName(), nextStarted().getComponent().getClassName());
        // The typed name, not the default, ends up under extra_user_name.
        assertEquals("Zoe", prefs().getString("extra_user_name", null));
    }

    @Test
    public void tapsStoreTheGenderAndSwapTheImagesAndUntickedTermsStop() {
        // A controller is used instead of open() so the same activity can be recreated further
        // down.
        ActivityController<ActivityGenderScreenOliver> controller = Robolectric.buildActivity(ActivityGenderScreenOliver.class).setup();
        Activity gender = controller.get();
        ImageView male = gender.findViewById(R.id.img1eMale), female = gender.findViewById(R.id.img1eFemale);
        female.performClick();
        assertEquals("female", prefs().getString("extra_user_gender", null));
        // Each tap gives the tapped image its selected drawable and the other image its normal
        // drawable.
        assertImages(male, R.drawable.mal_normal_eonardo, female, R.drawable.female_selected_evin);
        male.performClick();
        assertEquals("male", prefs().getString("extra_user_gender", null));
        assertImages(male, R.drawable.male_selected_ayden, female, R.drawable.female_normal_yden);

        // On this screen the box starts ticked, so one click unticks it; with it unticked, the
        // login button only shows a toast.
        gender.findViewById(R.id.checkBoxAgreeTermCindition).performClick();
        gender.findViewById(R.id.button_login).performClick();
        assertEquals("Please accept given terms & Conditions", toast());
        // The toast is reset so the second assertion cannot pass on the first toast.
        ShadowToast.reset();
        controller.recreate().get().findViewById(R.id.button_login).performClick(); // a rotation keeps the box unticked
        assertEquals("Please accept given terms & Conditions", toast());
        // Neither click started anything, so the terms gate stops the flow before any permission
        // request.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsAreListed() {
        Activity gender = open(ActivityGenderScreenOliver.class);
        // Only CAMERA is granted, so TedPermission still has to ask for RECORD_AUDIO and starts
        // its own screen.
        shadowOf(app()).grantPermissions(CAMERA);
        gender.findViewById(R.id.button_login).performClick();
        TedPermissionActivity ask = open(nextStarted());
        String[] asked = {CAMERA, RECORD_AUDIO};
        // The result is fed straight into TedPermission: CAMERA is granted (0 is
        // PERMISSION_GRANTED) and RECORD_AUDIO is denied.
        ask.onRequestPermissionsResult(10, asked, new int[] {0, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The toast is read only after pass(0), so the denial callback has had its turn on the
        // main looper.
        pass(0);
        // The toast lists the denied permissions in brackets on a second line; CAMERA is absent
        // because it was granted.
        assertEquals("Permission denied !\n[" + RECORD_AUDIO + "]", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Drawables are compared by the resource id the Robolectric shadow records for them, not by
     * instance, since each image gets a new drawable.
     */
    private static void assertImages(ImageView male, int maleRes, ImageView female, int femaleRes) {
        assertEquals(maleRes, shadowOf(male.getDrawable()).getCreatedFromResId());
        assertEquals(femaleRes, shadowOf(female.getDrawable()).getCreatedFromResId());
    }
}
