/*
 * Static helpers shared by the app's screens: a network check, and a logout that wipes stored
 * preferences and restarts at a fixed entry activity. Also here are custom toasts, top snackbars,
 * a full-screen progress dialog, URL and keyboard helpers, an HMAC-SHA256 signer and a
 * relative-time formatter. The progress dialog lives in a static field, so showProgressDialog and
 * dismissProgressDialog work as a pair and only the latest dialog can be dismissed. The snackbars
 * report the user's tap through RetryCallback.onResult: 1 for the server-error retry and 0 for the
 * no-internet acknowledgement.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import listener.RetryCallback;

import com.androidadvance.topsnackbar.TSnackbar;
import com.renvonor.freevideocall.onlinecall.guide.R;
import com.renvonor.freevideocall.onlinecall.guide.SplashTwoHjkBhavesh;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AppUtils {

  private static final ArrayList<Integer> messageIds = new ArrayList<>();

  private static AlertDialog progressDialog;
  private static AlertDialog.Builder progressDialogBuilder;

  /**
   * The static block at the end fills this map with powers of 1000, each mapped to a one-letter
   * suffix; the TreeMap keeps the keys in ascending order.
   */
  private static final NavigableMap<Long, String> unitSuffixes = new TreeMap<>();

  /**
   * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state. A
   * missing ConnectivityManager or a null array gives false.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE); if(connectivityManager == null){return false;}
    NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

    if (networkInfo != null) {
      for (NetworkInfo info : networkInfo) {
        if (info.getState() == NetworkInfo.State.CONNECTED) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Clears every key in the "urvideocall" preferences file, the same file AdLoader reads, and then
   * starts the entry activity in a fresh task.
   */
  public static void logoutAndRestart(Context context) {

    SharedPreferences preferences = context.getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
    preferences.edit().clear().apply();

    Intent i = new Intent(context, SplashTwoHjkBhavesh.class);
    // NEW_TASK lets the intent start from a context that is not an Activity. CLEAR_TASK removes
    // the existing back stack, so Back cannot return to screens opened before logout.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(i);
  }

  /**
   * Does nothing when the activity is null. Otherwise the message goes into the custom layout's
   * toast_text view and the toast is centred on screen.
   */
  public static void showToast(final String message, final Activity mContext) {

    if(mContext != null){
      LayoutInflater inflater = mContext.getLayoutInflater();
      View toast_layout = inflater.inflate(R.layout.toast_layout_lio_efefdham_this_vivek_xel, null);
      TextView toast_text = toast_layout.findViewById(R.id.toast_text);
      toast_text.setText(message);

      Toast toast = new Toast(mContext);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER,0,0);
      toast.setView(toast_layout);
      toast.show();
    }
  }

  /**
   * Uses the same layout as showToast but with a fixed message and default toast placement.
   */
  public static void showErrorToast(Activity mContext) {

    LayoutInflater inflater = mContext.getLayoutInflater();
    View toast_layout = inflater.inflate(R.layout.toast_layout_lio_efefdham_this_vivek_xel, null);
    TextView toast_text = toast_layout.findViewById(R.id.toast_text);
    toast_text.setText("Something Went Wrong, Error Occurred!");

    Toast toast = new Toast(mContext);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(toast_layout);
    toast.show();
  }

  /**
   * If no app can handle the URL, the exception is caught and only printed, so nothing visible
   * happens.
   */
  public static void openUrl(final Activity mContext, final String url) {
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      mContext.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    } catch (Resources.NotFoundException ignored) {
    }
  }

  /**
   * Builds a non-cancelable dialog from the custom layout and stores it in the static field,
   * replacing any earlier reference. Call dismissProgressDialog before showing another one, or the
   * earlier dialog can no longer be reached.
   */
  public static void showProgressDialog(final AppCompatActivity mContext, String text) {
    progressDialogBuilder = new AlertDialog.Builder(mContext);
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogView = inflater.inflate(R.layout.custom_progress_achary, null);
    TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
    txtTitle.setText(text);
    progressDialogBuilder.setView(dialogView);
    progressDialogBuilder.setCancelable(false);
    progressDialog = progressDialogBuilder.create();
    // The transparent window background means only the inflated layout is visible.
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    Window window = progressDialog.getWindow();
    window.setGravity(Gravity.CENTER);
    lp.copyFrom(window.getAttributes());

    //This makes the dialog take up the full width and height of the screen
    Display display = mContext.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    // getSize fills the point with the display size in pixels, for example 1080 by 1920, and those
    // values become the window's width and height.
    display.getSize(size);
    lp.width = size.x;
    lp.height = size.y;

    window.setAttributes(lp);
    // These settings stop Back presses and outside taps from closing the dialog, so only
    // dismissProgressDialog can close it.
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);

    progressDialog.show();
  }


  /**
   * Does nothing when no dialog was ever shown or the dialog is already hidden. Any exception from
   * dismiss is printed and swallowed.
   */
  public static void dismissProgressDialog() {
    try {
      if (progressDialog != null) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void showServerErrorSnackbar(final Activity mContext,
      int msgBoxType,
      final RetryCallback callback) {

    // Finishing activities are skipped. Any exception while building or showing the snackbar is
    // swallowed, and then nothing is shown.
    if (!mContext.isFinishing()) {

      try {
        // The snackbar attaches to the activity's content view.
        final TSnackbar snackbar =
            TSnackbar.make(mContext.findViewById(android.R.id.content), "Server Error !", 0);
        snackbar.setActionTextColor(Color.BLACK);
        snackbar.setAction("Try Again", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Passes 1 to the callback to request a retry, then hides the snackbar.
            callback.onResult(1);
            snackbar.dismiss();
          }
        });

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(mContext.getResources().getColor(R.color.coor_snakebar));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        snackbar.show();
      } catch (Exception e) {
      }
    }
  }

  public static void showNoInternetSnackbar(final Activity mContext,
      int msgBoxType,
      final RetryCallback callback) {

    if (!mContext.isFinishing()) {

      try {
        final TSnackbar snackbar =
            TSnackbar.make(mContext.findViewById(android.R.id.content), "No Internet Connection",
                -2);
        snackbar.setActionTextColor(Color.BLACK);
        snackbar.setAction("ok", new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Passes 0 to the callback, then hides the snackbar.
            callback.onResult(0);
            snackbar.dismiss();
          }
        });

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(mContext.getResources().getColor(R.color.coor_snakebar));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        snackbar.show();
      } catch (Exception e) {
      }
    }
  }

  public static void hideKeyboard(final Activity mContext) {

    if (mContext != null) {

      // The window token is taken from the currently focused view. If nothing has focus, the
      // keyboard is left as it is.
      InputMethodManager inputMethodManager =
          (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);

      // Find the currently focused view, so we can grab the correct window token from it.
      View view = mContext.getCurrentFocus();

      if (view != null && inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  /**
   * Make url encode data for safe use in http url
   *
   * @return: Safe url
   */

  public static String encodeUrl(String url) {
    // Spaces become %20 across the whole URL. After that, only the part after the last "/" has
    // characters matching the pattern replaced by their UTF-8 percent encoding. For example, "a/b
    // c" becomes "a/b%20c". With no "/", lastIndexOf gives -1, so the path part is empty and the
    // whole string is treated as the id.
    url = url.replaceAll(" ", "%20").trim();
    try {
      /* Extract path without id */
      final String pathString = url.substring(0, url.lastIndexOf("/") + 1);

      /* Extract id without path */
      String idString = url.substring(url.lastIndexOf("/") + 1);

      /* Apply regex expression to look for emoji */
      Pattern pattern = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
      Matcher matcher = pattern.matcher(idString);

      /* Replace found emoji with url encoded data */
      while (matcher.find()) {
        // Every occurrence of a match is replaced in idString, but the matcher still scans the
        // original text. A repeated character is therefore replaced on its first match, and its
        // later matches change nothing.
        String emoji = URLEncoder.encode(matcher.group(), "UTF-8");
        idString = idString.replace(matcher.group(), emoji);
      }

      /* Recreate full path for file including emoji */
      url = pathString + idString;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return url;
  }

  public static int randomNumber() {
    // nextInt(18000) gives 0 to 17999, so the result lies between 7000 and 24999 inclusive.
    return new Random().nextInt(18000) + 7000;
  }

  /**
   * Signs value with HMAC-SHA256 using the key string declared below and returns the 32-byte MAC
   * as Base64 without line breaks (44 characters). On any exception it returns an empty string.
   */
  public static String hmacSha256Base64(String value) {

    String base64 = "";

    String secret = "YOUR_HMAC_SECRET_KEY";

    try {

      Mac mac = Mac.getInstance("HmacSHA256");
      SecretKeySpec secretKey =
          new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");
      mac.init(secretKey);

      byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

      base64 = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return base64;
  }

  /**
   * The input is in Unix seconds, hence the multiplication by 1000. If the timestamp falls on
   * today's calendar day (same era, year and day of year in the default time zone), the result is
   * a relative span such as "5 minutes ago". Otherwise daysSince decides. For example, 23:50
   * yesterday seen at 00:10 today is under one whole day, so it still gets a relative span.
   * Anything older is printed as day/month/year with 12-hour time.
   */
  public static String formatTimeAgo(long input) {
    Date today = new Date();
    Date date = new Date(input * 1000L);

    Calendar calToday = Calendar.getInstance();
    calToday.setTime(today);

    Calendar calDate = Calendar.getInstance();
    calDate.setTime(date);

    boolean isSameDay = calToday.get(Calendar.ERA) == calDate.get(Calendar.ERA) &&
        calToday.get(Calendar.YEAR) == calDate.get(Calendar.YEAR) &&
        calToday.get(Calendar.DAY_OF_YEAR) == calDate.get(Calendar.DAY_OF_YEAR);

    if (isSameDay) {
      return String.valueOf(DateUtils.getRelativeTimeSpanString(date.getTime()));
    }

    int daysDiff = daysSince(input);
    if (daysDiff == 0) {
      return String.valueOf(DateUtils.getRelativeTimeSpanString(date.getTime()));
    }

    TimeZone timeZone = TimeZone.getDefault();
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy h:mm:ss aa", Locale.getDefault());
    dateFormat.setTimeZone(timeZone);
    return dateFormat.format(date);

  }

  /**
   * Formats the timestamp with the default date-time format, parses it back, and returns the whole
   * days from that moment to now, truncated. For example, 36 hours ago gives 1. On any exception
   * it returns 0, which formatTimeAgo treats as a relative span.
   */
  private static int daysSince(long timestamp) {

    try {

      // Find out the timezone he is in
      TimeZone timeZone = TimeZone.getDefault();

      // Create dateformat out of it
      DateFormat dateFormat = DateFormat.getDateTimeInstance();
      dateFormat.setTimeZone(timeZone);

      Date date = new Date(timestamp * 1000L);
      String outputFormat = dateFormat.format(date);

      Date parsed = dateFormat.parse(outputFormat);

      long difference = System.currentTimeMillis() - parsed.getTime();
      return (int) TimeUnit.MILLISECONDS.toDays(difference);
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  static {
    // Each key is 1000 times the previous one, from one thousand up to 10^18, which is still below
    // the long maximum of about 9.22 × 10^18.
    unitSuffixes.put(1_000L, "k");
    unitSuffixes.put(1_000_000L, "M");
    unitSuffixes.put(1_000_000_000L, "G");
    unitSuffixes.put(1_000_000_000_000L, "T");
    unitSuffixes.put(1_000_000_000_000_000L, "P");
    unitSuffixes.put(1_000_000_000_000_000_000L, "E");
  }
}
