/*
 * Splash screen that checks the network, calls an initialisation endpoint and routes to the
 * maintenance, update, login or main screen based on the reply. onCreate reads the stored user id
 * and access token (default "x") from the "urvideocall" preferences, then checkConnection either
 * starts the request or shows a no-internet snackbar. That snackbar reports back through onResult,
 * which runs checkConnection again. A successful reply stores the ad and premium flags from the
 * first data entry before a screen is chosen. Unsuccessful HTTP responses, exceptions thrown while
 * handling the reply, and network failures on calls that were not cancelled all open the
 * maintenance screen.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.core.ApiService;
import app.core.AppUtils;
import app.core.RetrofitClient;
import app.core.SharedCounter;

import listener.RetryCallback;

import model.AppInitResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashTwoHjkBhavesh extends AppCompatActivity implements RetryCallback {
    SharedPreferences prefs;
    private String userId = "";
    private String accessToken = "";
    private RetryCallback retryCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent carrying EXIT=true closes this activity before any setup or network call.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        // Shared static counter, reset to 0 on each fresh start of the splash.
        SharedCounter.count = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = getApplicationContext().getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
        // A user id of "x" later sends the user to the login screen instead of the main screen.
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");

        setContentView(R.layout.activity_spash_efafscreen_verett);

        // Kept so the snackbar has a callback that leads back to onResult.
        retryCallback = this;

        checkConnection();
    }
    /**
     * Without a network, a snackbar reports back through onResult.
     */
    private void checkConnection() {
        if (AppUtils.isNetworkAvailable(this)) {
            fetchAppConfig();
        } else {
            AppUtils.showNoInternetSnackbar(this, 0, retryCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Codes 0 and 1 both retry the connection check; any other code is ignored and leaves the
     * splash as it is.
     */
    @Override
    public void onResult(int resultType) {
        switch (resultType) {
            case 0:
                checkConnection();
                break;
            case 1:
                checkConnection();
                break;
            default:
                break;
                }
            }


    private void fetchAppConfig() {
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // The first argument is computed from the plain concatenation accessToken + userId, for
        // example "abc" + "42" gives "abc42".
        Call<AppInitResponse> call = apiService.initApplication(
                AppUtils.hmacSha256Base64(accessToken + userId),
                userId,
                getPackageName(),
                accessToken
        );

        // Asynchronous; on Android, Retrofit delivers the callbacks on the main thread, so the
        // activity can be touched directly inside them.
        call.enqueue(new Callback<AppInitResponse>() {
            @Override
            public void onResponse(@NonNull Call<AppInitResponse> call, @NonNull Response<AppInitResponse> response) {
                try {
                    // A missing body or an empty data list throws inside this try and lands in the
                    // catch below, which opens the maintenance screen.
                    if (response.isSuccessful()) {
                        // Status 1 continues routing; 0 shows the server message; 99 logs out and
                        // restarts; 100 shows the message, clears the preferences and closes the
                        // splash; 101 and 102 open the maintenance screen with fixed text; any
                        // other status does nothing.
                        if (response.body().status.equals(1)) { // Success

                            // Only the first entry of data is read, here and in every check below.
                            prefs.edit().putInt("pref_ads_disable", response.body().data.get(0).adsDisable).apply();

                            prefs.edit().putInt("extra_is_primium", response.body().data.get(0).premium).apply();

                            // Maintenance takes priority over the version check; the splash is not
                            // finished, so it stays under the maintenance screen.
                            if (response.body().data.get(0).maintenance == 1) { // maintenance

                                Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityAppMaintenanceBaikalWilliam.class);
                                intent.putExtra("header", "App is under maintenance mode!");
                                intent.putExtra("msg", response.body().data.get(0).maintenanceMessage);
                                startActivity(intent);

                            } else { // not maint

                                // Compared with the constant 2: a server value of 3 opens the
                                // update screen, while 2 or less continues to login or main.
                                if (response.body().data.get(0).versionCode > 2) { // update

                                    Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityAppUpdateBakerJames.class);
                                    intent.putExtra("is_complusary_update", response.body().data.get(0).compulsoryUpdate);
                                    intent.putExtra("external_package", response.body().data.get(0).externalPackage);
                                    intent.putExtra("header", "Update the App");
                                    intent.putExtra("msg", response.body().data.get(0).updateMessage);
                                    startActivity(intent);

                                } else {

                                    // Logged-out users go to login after 1200 ms, and logged-in
                                    // users go to main after 1600 ms.
                                    if (userId.equalsIgnoreCase("x")) {
                                        // Login Page

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Intent intent = new Intent(SplashTwoHjkBhavesh.this, AcvtivityCheckLoginScreenMichael.class);
                                                        intent.putExtra("_from", "splash");
                                                        // These flags clear the task, so after finish() the
                                                        // back button cannot return to the splash.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        finish();
                                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                                    }
                                                });
                                            }
                                        }, 1200);

                                    } else {
                                        // Main Page

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityManiACtivityLucas.class);
                                                        // Resets the ad-shown counter to 0 each time the
                                                        // main screen is entered from the splash.
                                                        prefs.edit().putInt("extra_user_ad_showed", 0).apply();
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        finish();
                                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                    }
                                                });
                                            }
                                        }, 1600);

                                    }

                                }
                            }

                        } else if (response.body().status.equals(0)) {
                            AppUtils.showToast(response.body().message + "", SplashTwoHjkBhavesh.this);
                        } else if (response.body().status.equals(99)) {

                            AppUtils.logoutAndRestart(getApplicationContext());

                        } else if (response.body().status.equals(100)) {

                            AppUtils.showToast(response.body().message, SplashTwoHjkBhavesh.this);

                            // clear() removes every key in "urvideocall", including the stored
                            // user id, token and FCM token.
                            prefs.edit().clear().apply();

                            finish();
                        } else if (response.body().status.equals(101)) {

                            Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityAppMaintenanceBaikalWilliam.class);
                            intent.putExtra("header", "App is under maintenance mode!");
                            intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                            startActivity(intent);
                        } else if (response.body().status.equals(102)) {

                            Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityAppMaintenanceBaikalWilliam.class);
                            intent.putExtra("header", "App is under maintenance mode!");
                            intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                            startActivity(intent);
                        }
                    } else {

                        // Any non-2xx HTTP status is treated like maintenance.
                        Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityAppMaintenanceBaikalWilliam.class);
                        intent.putExtra("header", "App is under maintenance mode!");
                        intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityAppMaintenanceBaikalWilliam.class);
                    intent.putExtra("header", "App is under maintenance mode!");
                    intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(@NonNull Call<AppInitResponse> call, @NonNull Throwable t) {
                // A cancelled call opens no screen; other failures print the stack trace and show
                // maintenance.
                if (!call.isCanceled()) {

                    t.printStackTrace();

                    Intent intent = new Intent(SplashTwoHjkBhavesh.this, ActivityAppMaintenanceBaikalWilliam.class);
                    intent.putExtra("header", "App is under maintenance mode!");
                    intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                    startActivity(intent);
                }
            }

        });
    }



}
