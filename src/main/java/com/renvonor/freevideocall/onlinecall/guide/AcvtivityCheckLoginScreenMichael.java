/*
 * Collects a display name, requires the terms box to be ticked and the device to be online, then
 * registers an account through the login API under an e-mail generated in onCreate. When the
 * status is 1, the first returned user record is copied into the preferences file, the login flag
 * is set, and a new task opens the next screen with the user id. Server errors, failed calls and
 * offline retries show snackbars whose request codes come back through onResult to retryLogin,
 * which calls signUp again. The e-mail is built once per onCreate, so every retry from one
 * activity instance sends the same address and hash input.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.core.ApiService;
import app.core.AppUtils;
import app.core.RetrofitClient;

import listener.RetryCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import model.LoginResponse;

import java.security.SecureRandom;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcvtivityCheckLoginScreenMichael extends AppCompatActivity implements View.OnClickListener, RetryCallback {
    private EditText nameInput;

    /**
     * Set from the first user record of a successful response and passed to the next screen as an
     * intent extra.
     */
    private String userId;
    /**
     * Replaced by the trimmed input on each sign-up tap; signUp reads it both for the hash and as
     * a request field, so retries reuse the last accepted name.
     */
    private String userName = "";
    private String email = "";
    private String extraText = "";
    /**
     * Always this activity; the snackbars get it so their retry action reaches onResult.
     */
    private RetryCallback retryCallback;

    private CheckBox termsCheckBox;

    /**
     * Mirrors the checkbox through its change listener, so sign-up stays blocked until the user
     * ticks it.
     */
    private boolean termsAccepted = false;

    private TextView signUpText, termsText;

    /**
     * Private preferences file that receives every account field after a successful sign-up.
     */
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default animations for the transition into this screen.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_login_signup_new_large_vivek_yler);

        termsCheckBox = findViewById(R.id.checkBoxAgreeTermCindition);
        termsText = findViewById(R.id.txtAgreeTermCindition);
        signUpText = findViewById(R.id.txtSignUp);
        nameInput = findViewById(R.id.edtReferCode);
        retryCallback = this;

        prefs = getApplicationContext().getSharedPreferences("urvideocall", Context.MODE_PRIVATE);

        // Generated e-mail that identifies this anonymous account
        int randomPIN = new SecureRandom().nextInt(999999);
        // nextInt(999999) yields 0 to 999998 without zero padding, so letters "kqzpa" and PIN 4217
        // give the local part "urnishGirlChat.kqzpa4217a".
        email = "urnishGirlChat." + generateRandomString(5) + randomPIN
                + "a@gmail.com";

        signUpText.setOnClickListener(this);
        termsText.setOnClickListener(this);

        // Also called when Android restores the box after a rotation, so the flag keeps up with it.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termsAccepted = isChecked;
            }
        });
    }

    /**
     * Holds 26 letters, so nextInt(length()) picks an index from 0 to 25 and every character has
     * the same chance.
     */
    private static final String ALLOWED_CHARACTERS = "qwertyuiopasdfghjklzxcvbnm";

    /**
     * Returns sizeOfRandomString lowercase letters from ALLOWED_CHARACTERS.
     */
    private static String generateRandomString(int sizeOfRandomString) {
        // A new generator on each call; for a size of 0 the loop never runs and the result is an
        // empty string.
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);

        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Only the sign-up and terms texts register this listener; any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.txtSignUp:
                // Trimming makes whitespace-only input count as empty.
                userName = nameInput.getText().toString().trim();

                // Has the same effect as isEmpty(), since the comparison with an empty string
                // ignores case.
                if (userName.equalsIgnoreCase("")) {
                    AppUtils.showToast("please enter name !", AcvtivityCheckLoginScreenMichael.this);
                    return;
                }
                // The name is checked first, so an empty name reports that message even when the
                // box is also unticked.
                if (!termsAccepted) {
                    AppUtils.showToast("Accept terms & conditions !", AcvtivityCheckLoginScreenMichael.this);
                    return;
                }
                // When offline here, only a toast is shown and no retry is offered; the retry
                // snackbar comes only from retryLogin.
                if (AppUtils.isNetworkAvailable(AcvtivityCheckLoginScreenMichael.this))
                    signUp();
                else
                    AppUtils.showToast("No Internet!", AcvtivityCheckLoginScreenMichael.this);
                break;
            case R.id.txtAgreeTermCindition:
                // Opens the address stored in the privacy policy string resource.
                AppUtils.openUrl(AcvtivityCheckLoginScreenMichael.this, getResources().getString(R.string.app_privacy_policy));
                break;
        }
    }

    /**
     * Rechecks connectivity; when still offline the snackbar uses request code 0, which leads back
     * here through onResult.
     */
    private void retryLogin() {
        if (AppUtils.isNetworkAvailable(AcvtivityCheckLoginScreenMichael.this))
            signUp();
        else
            AppUtils.showNoInternetSnackbar(AcvtivityCheckLoginScreenMichael.this, 0, retryCallback);
    }

    private void signUp() {
        // The progress dialog shown here is dismissed first in both onResponse and onFailure.
        AppUtils.hideKeyboard(AcvtivityCheckLoginScreenMichael.this);
        AppUtils.showProgressDialog(AcvtivityCheckLoginScreenMichael.this, "please wait ...");
        // The hash covers the name and e-mail joined with no separator, and it is sent together
        // with both raw values.
        final String hash = AppUtils.hmacSha256Base64(userName + email);
        Call<LoginResponse> call = RetrofitClient.getRetrofit().create(ApiService.class).login(hash, email, userName);
        // Runs the request asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so views and toasts can be touched directly.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public final void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                AppUtils.dismissProgressDialog();
                // Any exception in this block is printed and swallowed, for example a null body or
                // an empty data list at get(0), which leaves the user on this screen with no
                // message.
                try {
                    if (response.isSuccessful()) {
                        // A status of 1 signs the user in and 0 shows the server's message; any
                        // other value shows nothing.
                        if (response.body().status == 1) {
                            LoginResponse.UserInfo userInfo = response.body().data.get(0);
                            userId = userInfo.userId;
                            // Each field is committed with its own editor and apply(); the login
                            // flag is written after all of them.
                            prefs.edit().putString("extra_user_name", userInfo.userName).apply();
                            prefs.edit().putString("extra_access_token", userInfo.accessToken).apply();
                            prefs.edit().putInt("extra_user_email_verify", userInfo.emailVerify).apply();
                            prefs.edit().putString("extra_user_email", userInfo.email).apply();
                            prefs.edit().putString("extra_user_profile", userInfo.profile).apply();
                            prefs.edit().putInt("pref_ads_disable", userInfo.adsDisable).apply();
                            prefs.edit().putString("extra_birthdate", userInfo.birthdate).apply();
                            prefs.edit().putString("extra_user_unbiqu_id", userInfo.uniqueId).apply();
                            prefs.edit().putInt("extra_user_country_id", userInfo.countryId).apply();
                            prefs.edit().putString("extra_user_country", userInfo.country).apply();
                            prefs.edit().putString("extra_user_mobile", userInfo.mobile).apply();
                            prefs.edit().putInt("extra_is_primium", userInfo.isPremium).apply();
                            prefs.edit().putInt("extra_user_points", userInfo.points).apply();

                            prefs.edit().putInt("pref_user_login", 1).apply();

                            Intent intent = new Intent(AcvtivityCheckLoginScreenMichael.this, ActivityConfirmChloeBenjamin.class);
                            // Clearing the task removes this screen and any earlier ones, so Back
                            // cannot return to sign-up.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("usriddd", userId);
                            startActivity(intent);
                            // Turns off the transition animation into the next screen.
                            overridePendingTransition(0, 0);
                        } else if (response.body().status == 0) {
                            AppUtils.showToast(response.body().message, AcvtivityCheckLoginScreenMichael.this);
                        }
                    } else
                        AppUtils.showServerErrorSnackbar(AcvtivityCheckLoginScreenMichael.this, 1, retryCallback);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                AppUtils.dismissProgressDialog();
                // A cancelled call ends quietly after the dialog is closed; any other failure
                // offers a retry with code 1.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    AppUtils.showServerErrorSnackbar(AcvtivityCheckLoginScreenMichael.this, 1, retryCallback);
                }

            }
        });
    }


    @Override
    public void onResult(int requestCode) {
        // Codes 0 and 1 both rerun the connectivity check and sign-up; any other code is ignored.
        switch (requestCode) {
            case 0:
                retryLogin();
                break;
            case 1:
                retryLogin();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's inflation interceptors apply to the views of this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
