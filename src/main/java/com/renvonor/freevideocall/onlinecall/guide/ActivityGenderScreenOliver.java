/*
 * Collects the user's gender, name and terms acceptance before the partner search starts. Gender
 * taps are written to the shared preferences at once, while the typed name is saved only after an
 * interstitial ad is closed. The login button checks termsAccepted, then asks for camera and
 * microphone access through TedPermission. When both are granted, VideoAppClassDarshitAiden shows
 * an interstitial with this activity as the AdCloseListener. onAdClosed then preloads the next ad,
 * saves the name and opens ActivityFindUserJoindingScreenElijah, which reads the stored gender.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AdLoader;
import app.core.AppUtils;

import listener.AdCloseListener;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class ActivityGenderScreenOliver extends AppCompatActivity implements View.OnClickListener, AdCloseListener {

    ImageView backButton, maleImage, femaleImage;
    private TextView termsText;
    private CheckBox termsCheckBox;
    private RelativeLayout loginButton;
    private EditText nameInput;

    /**
     * Built in onCreate, so it exists before the login button can be tapped; it receives the
     * result of the permission request.
     */
    private PermissionListener permissionListener;
    private SharedPreferences preferences;
    private long lastTime = 0;
    private boolean agreed = false;
    private String userName = "", userEmail = "", userProfile = "";
    private int userPoints = 0;
    /**
     * Set to this activity in onCreate and passed to showInterstitial, so ad closing leads back
     * into onAdClosed here.
     */
    private AdCloseListener callback;
    private String userGender = "";
    /**
     * Starts true, as the layout's checkbox does, and follows the checkbox from then on.
     */
    private boolean termsAccepted = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter and exit animations for the switch to this screen.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_gender_screen_xel);

        backButton = findViewById(R.id.imgBack);
        maleImage = findViewById(R.id.img1eMale);
        femaleImage = findViewById(R.id.img1eFemale);

        termsCheckBox = findViewById(R.id.checkBoxAgreeTermCindition);
        termsText = findViewById(R.id.txtAgreeTermCindition);
        loginButton = findViewById(R.id.button_login);

        nameInput = findViewById(R.id.edtname);


        preferences = getSharedPreferences("urvideocall", AppCompatActivity.MODE_PRIVATE);
        // A missing name defaults to "Jack,"; the check further down also covers a stored empty
        // string.
        userName = preferences.getString("extra_user_name", "Jack,");
        userEmail = preferences.getString("extra_user_email", "");
        userProfile = preferences.getString("extra_user_profile", "");
        userGender = preferences.getString("extra_user_gender", "");
        userPoints = preferences.getInt("extra_user_points", 0);

        AdLoader.loadBanner(this, getWindow().getDecorView().getRootView());

        // When no gender is stored yet, or it is neither value, the images keep whatever the
        // layout sets.
        if (userGender.equalsIgnoreCase("male")) {
            maleImage.setImageResource(R.drawable.male_selected_ayden);
            femaleImage.setImageResource(R.drawable.female_normal_yden);
        } else if (userGender.equalsIgnoreCase("female")) {
            maleImage.setImageResource(R.drawable.mal_normal_eonardo);
            femaleImage.setImageResource(R.drawable.female_selected_evin);
        }

        // Example: a user who cleared the field last time has "" stored, and the field is filled
        // with "Jack," again.
        if (userName.equalsIgnoreCase("")) {
            userName = "Jack,";
        }

        nameInput.setText(userName);
        // Puts the cursor after the prefilled name, so typing adds to it.
        nameInput.setSelection(nameInput.getText().length());
        callback = this;

        // Loads ads ahead of time, so one can be ready when the permissions are granted.
        VideoAppClassDarshitAiden.getInstance().preloadAds(this);

        maleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved at tap time, even if the user never goes on; the search
                // screen reads it for its request and signature.
                preferences.edit().putString("extra_user_gender", "male").apply();
                maleImage.setImageResource(R.drawable.male_selected_ayden);
                femaleImage.setImageResource(R.drawable.female_normal_yden);
            }
        });
        femaleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putString("extra_user_gender", "female").apply();
                maleImage.setImageResource(R.drawable.mal_normal_eonardo);
                femaleImage.setImageResource(R.drawable.female_selected_evin);
            }
        });
        termsText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Also called when Android restores the box after a rotation, so the flag keeps up with it.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termsAccepted = isChecked;
            }
        });

        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Makes sure the ad is shown from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The flow goes on in onAdClosed through the callback passed here.
                        VideoAppClassDarshitAiden.getInstance().showInterstitial(ActivityGenderScreenOliver.this, 56, callback);

                    }
                });
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Lists the refused permission names in the toast, and the user stays on this
                // screen.
                AppUtils.showToast("Permission denied !\n"+deniedPermissions.toString(), ActivityGenderScreenOliver.this);
            }

        };


    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_login) {
            // Follows the checkbox through its listener; when it is unchecked only a toast is
            // shown and no permission is asked for.
            if (termsAccepted) {
                TedPermission.Builder builder = TedPermission.create();
                builder.setPermissionListener(permissionListener); // set permission callback
                builder.setRationaleTitle("Live Video Chat Permission");
                builder.setRationaleMessage("we access your your camera for connecting video camera, so please access for this permission for connect video chat !");
                builder.setDeniedTitle("Permission denied !");
                builder.setDeniedMessage("You denied camera access permission so you can not able to connecting video call, try again !");
                builder.setGotoSettingButtonText("Go settings");
                // Asks for camera and microphone together; onPermissionGranted runs only when both
                // are allowed.
                builder.setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                builder.check();
            } else {
                AppUtils.showToast("Please accept given terms & Conditions", ActivityGenderScreenOliver.this);
            }
        } else if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.txtAgreeTermCindition) {
            // The terms text opens the privacy policy link from string resources.
            AppUtils.openUrl(this, getResources().getString(R.string.app_privacy_policy));

        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onAdClosed() {
        // Skips the step to the next screen when the activity is already closing.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                VideoAppClassDarshitAiden.getInstance().preloadAds(ActivityGenderScreenOliver.this);
                // The field is saved as typed, even empty; an empty name is replaced with "Jack,"
                // the next time this screen opens.
                userName = nameInput.getText().toString();
                preferences.edit().putString("extra_user_name", userName).apply();
                Intent intent = new Intent(ActivityGenderScreenOliver.this, ActivityFindUserJoindingScreenElijah.class);
                startActivity(intent);
            }
        });
    }
}
