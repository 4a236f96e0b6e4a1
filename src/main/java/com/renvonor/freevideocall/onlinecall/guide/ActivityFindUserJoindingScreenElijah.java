/*
 * Runs the search for a live chat partner and reacts to the result. Tapping the load button swaps
 * it for a loading text and calls findUser, which checks the network, starts the ripple, signs the
 * request and queues a Retrofit call. A reply with status 1 is kept in user and, when its type is
 * "static", opens ActivityFinalVideoChatScreenMason. Status 0, network or server failures and
 * being offline each fill the shared error view through showError, and tapping that view retries.
 * The call field is shared with onDestroy, which cancels it so late callbacks can see isCanceled
 * and leave the screen alone.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.skyfishjy.library.RippleBackground;

import app.core.ApiService;
import app.core.AppUtils;
import app.core.RetrofitClient;
import app.core.AdLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import listener.AdCloseListener;

import model.LiveChatUserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityFindUserJoindingScreenElijah extends AppCompatActivity implements View.OnClickListener, AdCloseListener {

    private View errorView;
    private ImageView errorImage;
    private TextView headerText, descText, retryText;
    private ImageView backButton, headerBackButton;
    RippleBackground rippleBackground;
    Button loadButton;
    TextView loadText;
    private RelativeLayout loaderView;
    private SharedPreferences preferences;
    /**
     * Profile values read from the "urvideocall" preferences in onCreate; of these, only
     * userGender goes into the search request.
     */
    private String userName = "", userEmail = "", userProfile = "", userGender = "";
    private int userPoints = 0;
    private AdCloseListener callback;
    /**
     * Both default to "x" when the preference is absent, so a request is still built and signed
     * with that value.
     */
    private String userId = "", accessToken = "";
    LiveChatUserResponse user = null;
    /**
     * Holds the most recent search request; each findUser call replaces it, so onDestroy can
     * cancel only the latest one.
     */
    private Call<LiveChatUserResponse> call;

    // main initiation method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_user_joining_screen_verett);

        errorView = findViewById(R.id.relative_error);
        errorImage = findViewById(R.id.imgErrorImage);
        headerText = findViewById(R.id.txtHeadetText);
        descText = findViewById(R.id.txtDesc);
        retryText = findViewById(R.id.txtTapToRetry);
        backButton = findViewById(R.id.imgBack);
        headerBackButton = findViewById(R.id.imgBackHEader);
        loadButton = findViewById(R.id.btnLoad);
        loadText = findViewById(R.id.txtload);
        loaderView = findViewById(R.id.realtiveLoaderView);

        // The same preferences file the gender screen writes to, so the gender picked there is
        // read here.
        preferences = getSharedPreferences("urvideocall", AppCompatActivity.MODE_PRIVATE);
        userName = preferences.getString("extra_user_name", "");
        userEmail = preferences.getString("extra_user_email", "");
        userProfile = preferences.getString("extra_user_profile", "");
        userGender = preferences.getString("extra_user_gender", "");
        userPoints = preferences.getInt("extra_user_points", 0);
        userId = preferences.getString("extra_user_id", "x");
        // Values are read once here; a change to the preferences after this point is not seen
        // until the activity is created again.
        accessToken = preferences.getString("extra_access_token", "x");


        // The error view is clickable as a whole, and a tap on it runs the search again.
        errorView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        headerBackButton.setOnClickListener(this);


        rippleBackground = findViewById(R.id.riplaBack);
        AdLoader.loadBanner(this, getWindow().getDecorView().getRootView());
        callback = this;

    }

    // find valid user
    private void findUser() {
        // When offline no request is made and the error view shows type 1 instead.
        if (AppUtils.isNetworkAvailable(this)) {
            // Hides any earlier error before a new attempt, so the ripple is visible while the
            // request runs.
            errorView.setVisibility(View.GONE);
            // start the ripple animation if it is not running yet
            if (!rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.startRippleAnimation();
            }
            // The signature is an HMAC-SHA256 over gender + userId + token, joined with no
            // separator. For example, "male", "42" and "t0k" give the input "male42t0k".
            String signature = AppUtils.hmacSha256Base64(userGender + userId + accessToken);
            // The arguments go in the order signature, userId, accessToken, userGender, matching
            // the parts hashed above.
            call = RetrofitClient.getRetrofit().create(ApiService.class).findLiveChatUser(signature, userId, accessToken, userGender);
            call.enqueue(new Callback<LiveChatUserResponse>() {
                @Override
                public void onResponse(@NonNull Call<LiveChatUserResponse> call, @NonNull Response<LiveChatUserResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Any status other than 1 or 0 changes nothing on screen, leaving the
                            // loading text in place.
                            if (response.body().status == 1) {
                                // Skips results that arrive after onDestroy has cancelled the
                                // call, so views of a closed activity are not touched.
                                if (!call.isCanceled()) {
                                    user = response.body();
                                    // The Handler posts to the thread that creates it, and
                                    // runOnUiThread then runs on the main thread, so the UI update
                                    // runs on a later pass of the main loop.
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadText.setVisibility(View.GONE);
                                                    loadButton.setVisibility(View.VISIBLE);
                                                    // stop the ripple animation if it is running
                                                    if (rippleBackground.isRippleAnimationRunning()) {
                                                        rippleBackground.stopRippleAnimation();
                                                    }

                                                    // Only a reply whose type is "static", in any letter
                                                    // case, opens the chat screen; other types just stop
                                                    // the ripple and bring back the load button.
                                                    if (user.type.equalsIgnoreCase("static")) {
                                                        Intent intent = new Intent(ActivityFindUserJoindingScreenElijah.this, ActivityFinalVideoChatScreenMason.class);
                                                        // The whole reply object is handed to the next
                                                        // screen under the key "model".
                                                        intent.putExtra("model", user);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            } else if (response.body().status == 0) {
                                showError(3);
                            }
                        } else {
                            showError(2);
                        }
                    } catch (Exception e) {
                        showError(2);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LiveChatUserResponse> call, @NonNull Throwable t) {
                    // Retrofit also reports a cancelled call through onFailure, so the error view
                    // is only shown for real failures.
                    if (!call.isCanceled()) {
                        t.printStackTrace();
                        showError(2);
                    }
                }
            });
        } else {
            showError(1);
        }
    }


    // show error and loader controller method
    final void showError(int type) {
        // Type 1 is no network, 2 is a failed or bad reply, 3 is no user found; any other value
        // only resets the retry text and views.
        retryText.setText("Tap to retry");
        if (type == 1) {
            headerText.setText("No Internet Connection");
            descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.");
            errorImage.setImageResource(R.drawable.img_as_cof_yden);
        } else if (type == 2) {
            headerText.setText("Something went wrong !");
            descText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_as_cof_yden);
        } else if (type == 3) {
            headerText.setText("No user Found !");
            descText.setText("We can not find any user, you are searching for !");
            errorImage.setImageResource(R.drawable.img_as_cof_yden);
        }

        // Brings back the load button so the user can try again; the ripple animation is left
        // running as it is.
        loadText.setVisibility(View.GONE);
        loadButton.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // A retry from the error view calls findUser without showing the loading text first.
        if (v.getId() == R.id.relative_error) {
            findUser();
        } else if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.imgBackHEader) {
            finish();
        } else if (v.getId() == R.id.btnLoad) {
            // Shows the loading text and hides the button before the request, so repeated taps
            // cannot queue a second search.
            loadText.setVisibility(View.VISIBLE);
            loadButton.setVisibility(View.GONE);
            findUser();
        }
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
    public void onDestroy() {
        super.onDestroy();
        // Cancelling marks the call so the callbacks above skip their UI work after the activity
        // is gone.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump library step into view inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Back press callbacks
    @Override
    public void onBackPressed() {
        // Leaving signs only userId + token, with no gender. The reply and any failure are
        // ignored, and finish runs without waiting for them. The two back icons call finish
        // directly and send no deleteLiveChat.
        String signature = AppUtils.hmacSha256Base64(userId + accessToken);
        RetrofitClient.getRetrofit().create(ApiService.class).deleteLiveChat(signature, userId, accessToken).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {

            }
        });
        finish();
    }

    /**
     * Part of the AdCloseListener contract; it returns at once while the activity is finishing.
     */
    @Override
    public final void onAdClosed() {

        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // nothing to do once the ad is closed
            }
        });
    }
}
