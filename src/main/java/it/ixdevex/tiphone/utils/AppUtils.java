/*
 * Static helpers used across the app's screens: Android API-level checks, builders for dialogs
 * that choose a fragment type by SDK level, and URL lookups that branch on isBusinessAccount. Also
 * call gating through AccountManager2 and the engine, alarm scheduling, Base64 audio file
 * handling, and SIP audio codec setup. Apart from the public pattern fields, the only state the
 * calls share is the fixed-name cache file that getAudioDuration writes through saveBase64ToFile.
 * Several launcher methods catch and log exceptions through NgnLogger instead of throwing, so a
 * failure shows up as a null result, an empty URL or no visible action.
 */
package it.ixdevex.tiphone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ValueHolder;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.CheckboxDialog;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.OnSingleChoiceListener;
import it.ixdevex.tiphone.ui.dialogs.SingleChoiceDialog;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.c.c_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.StringUtils;
import org.fenvavia.tinyWRAP.SipStack;
import org.fenvavia.tinyWRAP.tdav_codec_id_t;

/**
 * Suppresses lint's API-level warnings for the whole class; calls such as getLocales and
 * setExactAndAllowWhileIdle are guarded by runtime version checks instead.
 */
@SuppressLint("NewApi")
public final class AppUtils {

    /**
     * Canonical class name used as the tag for every NgnLogger call in this class.
     */
    private static final String LOG_TAG = AppUtils.class.getCanonicalName();

    /**
     * Pattern strings in java.text.SimpleDateFormat syntax, where HH is the 24-hour clock; they
     * are public and not final, so any caller can reassign them.
     */
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DAY_DATE_FORMAT = "EEE dd/MM/yyyy - HH:mm";

    /**
     * Lowercase hex characters indexed by a 4-bit value from 0 to 15, used by bytesToHex.
     */
    protected static final char[] HEX_DIGITS =
            "0123456789abcdef".toCharArray();

    /**
     * Throwing here blocks instantiation even through reflection, so the class can only be used
     * through its static members.
     */
    private AppUtils() {
        throw new AssertionError();
    }

    /**
     * Returns {width, height} in pixels for the default display, trying three sources in turn and
     * moving on only while either value is still zero.
     */
    public static int[] getScreenSize(Context context) {
        int screenSize[] = {0, 0};
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point screenSizePoint = new Point();
        display.getSize(screenSizePoint);
        screenSize[0] = screenSizePoint.x;
        screenSize[1] = screenSizePoint.y;
        // The first fallback reads DisplayMetrics when Display.getSize left a zero dimension.
        if (!AppUtils.hasNonZeroSize(screenSize)) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
        }
        // The last resort uses the deprecated getWidth and getHeight; if these also give zero, the
        // array is returned with zeros.
        if (!AppUtils.hasNonZeroSize(screenSize)) {
            screenSize[0] = display.getWidth();
            screenSize[1] = display.getHeight();
        }
        return screenSize;
    }

    /**
     * Each isSdkAtLeastN helper compares the running SDK_INT with the named version code; the
     * method name gives the matching API level number.
     */
    public static boolean isSdkAtLeast17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isSdkAtLeast18() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSdkAtLeast21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSdkAtLeast23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSdkAtLeast26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isSdkAtLeast28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Same check as isKitKatOrLater, since KITKAT is API 19.
     */
    public static boolean isSdkAtLeast19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSdkAtLeast11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Fades in and shows each view that is not visible yet; views already visible are left alone,
     * so repeated calls while typing do not restart the animation.
     */
    public static void showViewsWithFadeInAnimation(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE) {
                view.startAnimation(AnimationUtils.loadAnimation(a_2.d(), android.R.anim.fade_in));
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fades out and hides each visible view. Hidden views keep their space (INVISIBLE), so the
     * layout around them does not move.
     */
    public static void hideViewsWithFadeOutAnimation(View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                view.startAnimation(AnimationUtils.loadAnimation(a_2.d(), android.R.anim.fade_out));
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * True only when both entries are non-zero, so a size like {1080, 0} still triggers a fallback
     * in getScreenSize.
     */
    private static boolean hasNonZeroSize(final int[] size) {
        return size[0] != 0 && size[1] != 0;
    }

    /**
     * Writes the preference only when the stored value differs, skipping a redundant write when it
     * already matches.
     */
    public static void setReservedCall(boolean reserved) {
        if (AppPreferences.ReservedCall.getReservedCall() != reserved) {
            AppPreferences.ReservedCall.setReservedCall(reserved);
        }
    } // setReservedCall

    /**
     * An account is business when its service profile is neither the CONSUMER nor the NA name. The
     * comparison is exact and case-sensitive, and the profile must be non-null.
     */
    public static boolean isBusinessAccount() {
        final AccountManagerService.AccountInfo accountInfo = AccountManager2.getInstance().getAccountInfo(null);
        return accountInfo.serviceProfile.compareTo(AccountManagerService.ServiceProfile.CONSUMER.name()) != 0
                && accountInfo.serviceProfile.compareTo(AccountManagerService.ServiceProfile.NA.name()) != 0;


    } // isBusinessAccount

    /**
     * Integer.parseInt accepts an optional leading sign followed by decimal digits only. "12.5", "
     * 12" and "99999999999" (above Integer.MAX_VALUE) all return false, and so does null, because
     * parseInt(null) throws NumberFormatException.
     */
    public static boolean isNumeric(String str)  {
        try  {
            Integer.parseInt(str);
        }  catch  (NumberFormatException nfe)  {
            return false;
        }
        return true;
    }

    public static boolean isSdkAtLeast16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Builds and shows a two-button AlertDialog and returns it; if creating or showing it throws,
     * the exception is logged and null is returned, so callers must handle null.
     */
    public static Dialog showConfirmDialog(String title, String msg, Activity context, DialogInterface.OnClickListener listenerOK, DialogInterface.OnClickListener listenerNO, String okBtn, String noBtn) {
        Dialog internalDialog = null;
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            // Setting Dialog Title
            alertDialog.setTitle(title);

            // Setting Dialog Message
            alertDialog.setMessage(msg);


            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton(okBtn, listenerOK);

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton(noBtn, listenerNO);

            // Showing Alert Message
            AlertDialog alertD = alertDialog.create();
            alertD.show();
            internalDialog = alertD;

        } catch (Exception ex) {
            NgnLogger.logException(LOG_TAG, ex);
        }
        return internalDialog;
    }

    /**
     * Opens the consumer or business voicemail purchase URI depending on isBusinessAccount; a
     * failure in the lookup or in starting the activity is logged and otherwise ignored.
     */
    public static void openVoiceMailPurchase(final Activity activity) {
        if (!isBusinessAccount())
            try {

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationConfiguration.Preferences.VoiceMailPurchasingUri.consumer())));
            } catch (Exception e) {
                NgnLogger.logException(LOG_TAG, e);
            }
        else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationConfiguration.Preferences.VoiceMailPurchasingUri.business())));
            } catch (Exception e) {
                NgnLogger.logException(LOG_TAG, e);
            }
        }
    }

    /**
     * The result stays at its initial value when the configuration lookup throws, so callers get a
     * string back even on failure.
     */
    public static String getModemSupportUrl() {
        String url = "";
        if (!isBusinessAccount())
            try {

                url = ApplicationConfiguration.Preferences.ModemRetailSupportUrl.consumer();
            } catch (Exception e) {
                NgnLogger.logException(LOG_TAG, e);
            }
        else {
            try {
                url = ApplicationConfiguration.Preferences.ModemRetailSupportUrl.business();
            } catch (Exception e) {
                NgnLogger.logException(LOG_TAG, e);
            }
        }
        return url;
    }

    /**
     * The OK and Cancel labels are upper-cased from resources and given null button listeners; the
     * selection result reaches the caller through listenerOK, and listenerNO goes to
     * setClickListener. defaultIndex picks the initially checked option.
     */
    public static void showSingleChoiceDialog(String title, AppCompatActivity activity, final String[] values, OnSingleChoiceListener listenerOK, DialogInterface.OnClickListener listenerNO, int defaultIndex) {
        SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder();
        // Setting core Dialog Message
        builder.setOptions(values);
        builder.setOkListener(listenerOK);
        builder.setClickListener(listenerNO);
        builder.setCheckedItem(defaultIndex);
        builder.setTitle(title);
        builder.setOkButton(activity.getResources().getString(R.string.label_btn_ok).toUpperCase(), null);
        builder.setCancelButton(activity.getResources().getString(R.string.label_btn_cancel).toUpperCase(), null);

        SingleChoiceDialog alertDialog = builder.build();
        alertDialog.show(activity.getSupportFragmentManager(), "", activity);
    }

    /**
     * Returns false and shows a long toast when isSipStackReady() reports true. Otherwise the
     * result of sendMakeCall decides, and any value above zero counts as allowed.
     */
    public static boolean checkCallAllowed(String toShow) {

        if (AccountManager2.getInstance().isSipStackReady()) {
            Toast.makeText(a_2.d(), a_2.d().getString(R.string.string_call_make_on_gsm_error), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return AccountManager2.getInstance().sendMakeCall(toShow) > 0;
        }
    }

    /**
     * Logs the call at debug level and then dismisses the given dialog; a null dialog would throw.
     */
    public static void closeDialog(DialogInterface dialog2) {
        String METHOD_LOG_NAME = "closeDialog()";
        NgnLogger.logDebug(LOG_TAG, METHOD_LOG_NAME);
        dialog2.dismiss();
    }

    /**
     * Creates the dialog with the app's progress style and spinner drawable but does not show it;
     * the caller must call show().
     */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.progress_dialog);

        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setIndeterminateDrawable(a_2.d().getResources().getDrawable(R.drawable.progress_indeterminate_spinner));

        return progressDialog;
    }

    /**
     * Nothing happens when the TextView is null. Red text covers every case where Wi-Fi is not
     * connected or the SSID is null, empty or "<unknown ssid>"; only the unknown-SSID case gets
     * the "name unavailable" message.
     */
    public static void setWifiStatusText(TextView accessoWifiStatusText, final String currentSSid) {
        Context context = a_2.d();
        if (null != accessoWifiStatusText) {

            if (!AppInitializer.isWifiConnected()
                    || null == currentSSid || currentSSid.equals("") || currentSSid.equals("<unknown ssid>")) {
                accessoWifiStatusText.setTextColor(context.getResources().getColor(R.color.red_telecom));
                if ("<unknown ssid>".equalsIgnoreCase(currentSSid))
                    accessoWifiStatusText.setText(context.getString(R.string.accesso_wifi_name_unavailable));
                else
                    accessoWifiStatusText.setText(context.getString(R.string.accesso_wifi_disconnected));
            } else {
                // Android reports SSIDs wrapped in double quotes, so they are stripped: a value of
                // "\"Home\"" is shown as Home after the connected label.
                String ssid = currentSSid;
                accessoWifiStatusText.setTextColor(context.getResources().getColor(R.color.green_telecom));
                accessoWifiStatusText.setText(context.getString(R.string.accesso_wifi_connected) + " " + ssid.replace("\"", ""));
            }
        }
    } // setWifiStatusText

    /**
     * Same as showAlertDialogWithOption with optional set to false.
     */
    public static CustomDialogFragment showAlertDialog(AppCompatActivity activity, String dialogTitle, String msg, Context context, final View.OnClickListener listener, int btnText, DialogInterface.OnClickListener alertNo) {
        return showAlertDialogWithOption(activity, dialogTitle, msg, context, listener, btnText, false, alertNo);
    }

    /**
     * From API 21 the MessageDialogFragment is shown or queued and the method returns null,
     * because alertDialog is assigned only on the older path. The View listener and the optional
     * flag are used only by that older CustomDialogFragment path. Any exception is logged and also
     * yields null.
     */
    public static CustomDialogFragment showAlertDialogWithOption(AppCompatActivity activity, String dialogTitle, String msg, Context context, final View.OnClickListener listener, int btnText, boolean optional, DialogInterface.OnClickListener noAlert) {
        CustomDialogFragment alertDialog = null;

        try {
            if(isSdkAtLeast21()){
                MessageDialogFragment newDialog = MessageDialogFragment.newInstance(dialogTitle, msg, context.getString(btnText),null);
                newDialog.setCustomListener(noAlert);
                newDialog.showOrQueue(activity.getSupportFragmentManager(), "alert-dialog", activity);
            } else {
                CustomDialogFragment.Builder customBuilder = new CustomDialogFragment.Builder();
                // Setting core Dialog Message
                customBuilder.setTitle(dialogTitle);
                customBuilder.setBody(msg);
                customBuilder.setOkButton(context.getString(btnText).toUpperCase(), listener);
                customBuilder.setModal(optional);
                alertDialog = customBuilder.build();

                alertDialog.show(activity.getSupportFragmentManager(), "alert-dialog", activity);
            }
        } catch (Exception e) {
            NgnLogger.logException(LOG_TAG, e);
            return null;
        }
        return alertDialog;
    }

    /**
     * Opens the configured stop-disturbers guide URL in a viewer; any failure is only logged.
     */
    public static void openStopDisturbGuide(final Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationConfiguration.Preferences.getUrlGuidaStopDisturbatori())));
        } catch (Exception e) {
            NgnLogger.logException(LOG_TAG, e);
        }
    }

    /**
     * Returns the clip length in milliseconds as reported by MediaPlayer, or -1 if decoding,
     * writing or preparing fails.
     */
    public static int getAudioDuration(String audio) {
        MediaPlayer audioPlayer = new MediaPlayer();
        try {

            // The audio is first decoded into a fixed-name file in the cache directory, so each
            // call overwrites the file written by the previous one.
            audioPlayer.reset();
            audioPlayer.setDataSource(a_2.d(), AppUtils.saveBase64ToFile("duration_temp_file.wav", audio, a_2.d().getCacheDir()));
            audioPlayer.prepare();
            return audioPlayer.getDuration();
        } catch (Exception e) {
            NgnLogger.logException(LOG_TAG, e);
        } finally {
            // The finally block releases the player on both the return path and the exception
            // path.
            audioPlayer.release();
        }
        return -1;
    }

    /**
     * From API 21 the MessageDialogFragment is shown or queued and null is returned; listenerYes,
     * listenerNo and notobservable are used only by the CustomDialogFragment path. labelYes and
     * labelNo must be non-null on that path because they are upper-cased.
     */
    public static CustomDialogFragment showYesNoDialog(AppCompatActivity activity, String dialogTitle, String msg, final View.OnClickListener listenerYes, final View.OnClickListener listenerNo, String labelYes, String labelNo, boolean notobservable, DialogInterface.OnClickListener customListener) {
        CustomDialogFragment alertDialog = null;
        try {

            if(isSdkAtLeast21()) {
                MessageDialogFragment newDialog = MessageDialogFragment.newInstance(dialogTitle, msg, labelYes, labelNo);
                newDialog.setCustomListener(customListener);
                newDialog.showOrQueue(activity.getSupportFragmentManager(), "alert-yesno-dialog", activity);
            } else {
                CustomDialogFragment.Builder customBuilder = new CustomDialogFragment.Builder();
                // Setting core Dialog Message
                customBuilder.setTitle(dialogTitle);
                customBuilder.setBody(msg);
                customBuilder.setOkButton(labelYes.toUpperCase(), listenerYes);
                customBuilder.setCancelButton(labelNo.toUpperCase(), listenerNo);
                customBuilder.setModal(notobservable);

                alertDialog = customBuilder.build();

                alertDialog.show(activity.getSupportFragmentManager(), "alert-yesno-dialog", activity);
            }
        } catch (Exception e) {
            NgnLogger.logException(LOG_TAG, e);
            return null;
        }
        return alertDialog;
    }

    @SuppressLint("NewApi")
    public static void clearAppData(){
        AppPreferences.isEnabled();
        // Removes the two app databases by name; deleteDatabase simply returns false when a
        // database does not exist.
        a_2.d().deleteDatabase("tiphone_0_3");
        a_2.d().deleteDatabase("ManageDb");
    }

    /**
     * Empty handler, so it can be bound wherever a view click must be consumed without any action.
     */
    public static void emptyHandler(View view){

    }

    /**
     * Builds the checkbox dialog but does not show it; the showAgain holder is passed to
     * setChecked, and the caller must show the returned dialog.
     */
    public static CheckboxDialog createDoNotShowAgainDialog(Activity activity, String title, String msg, final View.OnClickListener listenerYes, final View.OnClickListener listenerNo, String labelYes, String labelNo, ValueHolder<Boolean> showAgain) {
        CheckboxDialog alertDialog = null;
        CheckboxDialog.Builder customBuilder = new CheckboxDialog.Builder();
        // Setting core Dialog Message
        customBuilder.setCheckboxText(activity.getString(R.string.string_do_not_show_again));
        customBuilder.setChecked(showAgain);
        customBuilder.setTitle(title);
        customBuilder.setBody(msg);
        customBuilder.setOkButton(labelYes, listenerYes);
        customBuilder.setCancelButton(labelNo, listenerNo);

        alertDialog = (CheckboxDialog) customBuilder.build();
        return alertDialog;
    }

    /**
     * Accepts only "h:m:s" with exactly three parts: "01:02:03" gives 1*3600 + 2*60 + 3 = 3723.
     * "2:30" has two parts and returns -1. A non-numeric part throws NumberFormatException to the
     * caller.
     */
    public static int parseTimeToSeconds(String timeString) {
        String[] timeSplitted = timeString.split(":");
        if (timeSplitted.length == 3) {
            return Integer.valueOf(timeSplitted[0]) * 3600 + Integer.valueOf(timeSplitted[1]) * 60 + Integer.valueOf(timeSplitted[2]);
        } else
            return -1;

    }


    /**
     * Each byte becomes two lowercase characters, high nibble first. For 0xAF the signed value is
     * -81, and & 0xFF turns it into 175; 175 >>> 4 = 10 gives 'a' and 175 & 0x0F = 15 gives 'f',
     * producing "af".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF undoes sign extension; without it a negative byte would shift to a
            // negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Every '[', ']' and '"' anywhere in a tag is removed before the exact comparison: the tag
     * ["abc"] matches the item abc, but the tag a-b does not match ab.
     */
    public static boolean containsQuotedValue(String item , String[] tags){
        for (String tag : tags) {
            if (tag.replace("[", "").replace("]", "").replace("\"", "").contentEquals(item))
                return true;
        }
        return false;
    }

    /**
     * Fields are joined with semicolons in a fixed order: version, Android release, model, Wi-Fi
     * name, then the optional ones. getNetworkOperator gives the numeric MCC+MNC code. Each
     * optional field is appended, with its semicolon, only when it is not empty.
     */
    public static String buildUserAgent(String cli, String serviceType, String serviceProfile, String connectivityType){
        // getNetworkOperator can return an empty string, for example when no SIM network is
        // registered, and the empty check below then drops that field.
        TelephonyManager tm = (TelephonyManager) a_2.d().getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = tm.getNetworkOperator();
        String _userAgent = "";
        _userAgent += String.format("Example_Phone_%s;", a_2.j());
        _userAgent += String.format("A_%s;", Build.VERSION.RELEASE);
        _userAgent += String.format("%s;", Build.MODEL);
        WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
        _userAgent += wifiInfo.getWifiName() + ";";

        if (!StringUtils.isEmpty(networkOperatorName))
            _userAgent += String.format("%s;", networkOperatorName);

        if (!StringUtils.isEmpty(cli))
            _userAgent += String.format("%s;", cli);
        if (!StringUtils.isEmpty(serviceType))
            _userAgent += String.format("%s;", serviceType);
        if (!StringUtils.isEmpty(serviceProfile))
            _userAgent += String.format("%s;", serviceProfile);
        if (!StringUtils.isEmpty(connectivityType))
            _userAgent += String.format("%s;", connectivityType);
        NgnLogger.logInfo("TAG USER AGENT", _userAgent);
        return _userAgent;
    }

    /**
     * Schedules the PendingIntent datKey milliseconds from now on the wall clock with RTC_WAKEUP.
     * At M or later, setExactAndAllowWhileIdle lets it fire during Doze, KitKat up to M uses
     * setExact, and older releases use the inexact set.
     */
    public static void scheduleAlarm(long datKey,PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) a_2.d().getSystemService(Context.ALARM_SERVICE);

        if (a_2.h() >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + datKey, pendingIntent);
        else if (a_2.h() >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + datKey, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +  datKey, pendingIntent);
    }

    /**
     * Cancels any alarm whose PendingIntent matches the given one.
     */
    public static void cancelAlarm(PendingIntent pendingIntent){
        AlarmManager alarmManager = (AlarmManager) a_2.d().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * An update is offered only when the available version code is higher than a_2.i() and the
     * device SDK meets the configured minimum. For example, with current 40, available 41 and a
     * minimum of 21 on a device at 23, the dialog is shown. A null dialog, or one already showing,
     * means nothing is shown.
     */
    public static void checkAppUpdate(AppCompatActivity activity, CustomDialogFragment alertDialog) {

        boolean newVersionFound = a_2.i() < ApplicationConfiguration.Preferences.availableAppVersion() && Build.VERSION.SDK_INT >= ApplicationConfiguration.Preferences.availableAppMinSdk();
        NgnLogger.logInfo(LOG_TAG,""+newVersionFound);
        if (newVersionFound) {
            if (alertDialog != null) {
                if (!alertDialog.isShowing2()) {
                    NgnLogger.logDebug(LOG_TAG, "App Example Phone must be updated: currentVersionCode = " + a_2.i() + " - newVersionCode = " + ApplicationConfiguration.Preferences.availableAppVersion());
                    alertDialog.show(activity.getSupportFragmentManager(), "app-update-dialog", activity);
                }
            }
        }
    }

    /**
     * Same version test as checkAppUpdate, but it does not check whether the dialog is already
     * showing and hands it to showOrQueue instead.
     */
    public static void checkAppUpdateMessage(AppCompatActivity activity, MessageDialogFragment alertDialog) {

        boolean newVersionFound = a_2.i() < ApplicationConfiguration.Preferences.availableAppVersion() && Build.VERSION.SDK_INT >= ApplicationConfiguration.Preferences.availableAppMinSdk();
        NgnLogger.logInfo(LOG_TAG,""+newVersionFound);
        if (newVersionFound) {
            if (alertDialog != null) {
                NgnLogger.logDebug(LOG_TAG, "App Example Phone must be updated: currentVersionCode = " + a_2.i() + " - newVersionCode = " + ApplicationConfiguration.Preferences.availableAppVersion());
                alertDialog.showOrQueue(activity.getSupportFragmentManager(), "app-update-dialog", activity);
            }
        }
    }

    public static void openPlayStoreDefault(Activity activity) {
        openPlayStore(activity, "");
    }

    /**
     * Uses the app's own package name when id is empty. If no app handles the market: scheme, the
     * web store URL is opened instead; that second startActivity is not guarded, so it can still
     * throw ActivityNotFoundException.
     */
    public static void openPlayStore(Activity activity , String id) {
        NgnLogger.logDebug(LOG_TAG,"Opening PlayStore");
        String app_id = TextUtils.isEmpty(id) ? a_2.d().getPackageName() : id;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + app_id)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + app_id)));
        }
    }

    /**
     * Does nothing when either the input service or the view is null; the view's window token
     * identifies the window whose keyboard is hidden.
     */
    public static void hideKeyboard(View mContentView) {
        InputMethodManager imm = (InputMethodManager) a_2.d().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if(imm != null && mContentView != null)
            imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
    }

    /**
     * On API 24 and later it takes the first entry of the configuration's locale list; earlier
     * versions use the single deprecated locale field.
     */
    public static Locale getLocale(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return context.getResources().getConfiguration().getLocales().get(0);
        else
            return context.getResources().getConfiguration().locale;
    }

    /**
     * Passes whole minutes and the remaining seconds to the resource format: 125000 ms gives 2
     * minutes and 125 - 120 = 5 seconds.
     */
    public static String formatAudioLength(Context context, int durationMilliseconds){
        String playerMinSecFormat = context.getResources().getString(R.string.audio_length_format);
        return String.format(getLocale(context), playerMinSecFormat,
                TimeUnit.MILLISECONDS.toMinutes(durationMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(durationMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMilliseconds))
        );
    }

    /**
     * Creates the directory if needed and deletes any existing file with the same name before
     * writing. Base64.decode throws IllegalArgumentException on bad input, before the file is
     * opened. The returned Uri is a file: URI.
     */
    public static Uri saveBase64ToFile(String name,String audio, File cacheDir) throws IOException {
        if(!cacheDir.exists())
            cacheDir.mkdirs();

        File outputFile =  new File(cacheDir,name);
        if (outputFile.exists())
            outputFile.delete();
        byte[] audioBytes = Base64.decode(audio,Base64.DEFAULT );
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(outputFile));
        bos.write(audioBytes);
        bos.flush();
        bos.close();
        return Uri.fromFile(outputFile);
    }

    /**
     * Not guarded: an ActivityNotFoundException for an unhandled URI reaches the caller, although
     * openChiEPurchase catches it.
     */
    public static void openUri(Uri uri, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri ));
    }

    /**
     * Chooses the consumer or business purchase URL the same way as openVoiceMailPurchase, and
     * logs any exception from the lookup or the launch.
     */
    public static void openChiEPurchase(Activity activity) {

        if (!isBusinessAccount())
            try {
                openUri(Uri.parse(ApplicationConfiguration.Preferences.ChiEPurchaseUrl.consumer()), activity);
            } catch (Exception e) {
                NgnLogger.logException(LOG_TAG, e);
            }
        else {
            try {
                openUri(Uri.parse(ApplicationConfiguration.Preferences.ChiEPurchaseUrl.business()), activity);
            } catch (Exception e) {
                NgnLogger.logException(LOG_TAG, e);
            }
        }
    } // openChiEPurchase

    /**
     * Shows a long Snackbar anchored on the given view, which Snackbar uses to find a suitable
     * parent.
     */
    public static void showSnackbar(View mDrawerLayout,String content) {
        Snackbar.make(mDrawerLayout,content, Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * When isConnected() on the engine's h() result is false, it shows the connection error alert
     * and returns false; otherwise the outcome of checkCallAllowed is returned.
     */
    public static boolean checkServiceAndCall(String referedPhone, AppCompatActivity activity) {
        if(!((TiEngine) TiEngine.getInstance()).h().isConnected()){
                showAlertDialog(activity, a_2.d().getString(R.string.string_ws_error_title),
                        a_2.d().getString(R.string.string_call_connection_error),
                        activity, null, R.string.label_btn_ok, null);
                return false;
        } else {
            return checkCallAllowed(referedPhone);
        }
    }

    public static String getSessionIdentity(){
        return TiEngine.getInstance().getSessionService().getIdentity();
    }

    /**
     * Asks for a viewer of the URL with the PDF MIME type. When no app can open it, a short toast
     * is shown and the calling activity is finished.
     */
    public static void openPdf(String url, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            activity.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            Toast.makeText(activity, "Non è possibile visualizzare il PDF", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Shows the OK/Cancel confirmation with the preferred-clearing listener on OK and the dismiss
     * listener on Cancel; the returned dialog is discarded.
     */
    public static void showCallNotPossibleDialog(Activity activity) {
        ClearPreferredClickListener clearPreferredClickListener = new ClearPreferredClickListener();
        DismissClickListener dismissClickListener = new DismissClickListener();

        showConfirmDialog(a_2.d().getString(R.string.string_call_not_possible_title),
                a_2.d().getString(R.string.string_call_not_possible_msg),
                activity,
                clearPreferredClickListener,
                dismissClickListener,
                a_2.d().getString(R.string.label_btn_ok),
                a_2.d().getString(R.string.label_btn_cancel)
        );
    }

    /**
     * Reads the configured CSV and, for each recognised name, adds its codec id to a bit mask and
     * sets its priority in list order. "PCMA,G722" gives PCMA priority 0 and G722 priority 1.
     * Unknown names are skipped and use up no priority.
     */
    public static boolean enableAudioCodecs() {
        final c_2 configStore = TiEngine.getInstance().b();

        /* Codec */
        final String audioCodecs = ApplicationConfiguration.Preferences.getAudioCodecsCsv();
        NgnLogger.logDebug(LOG_TAG, "Android Honeycomb or later detected: Enable " + audioCodecs + " codecs");
        int audioCodecsVal = 0;
        int priority = 0;
        // Matching is exact and case-sensitive, and spaces are not trimmed, so "PCMA, G722"
        // recognises only PCMA.
        for (String audioCodec : audioCodecs.split("\\,")) {
            if (audioCodec.compareTo("G722") == 0) {
                audioCodecsVal |= tdav_codec_id_t.tdav_codec_id_g722.swigValue();
                SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_g722, priority++);
            } else if (audioCodec.compareTo("PCMA") == 0) {
                audioCodecsVal |= tdav_codec_id_t.tdav_codec_id_pcma.swigValue();
                SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_pcma, priority++);
            } else if (audioCodec.compareTo("G729") == 0) {
                audioCodecsVal |= tdav_codec_id_t.tdav_codec_id_g729ab.swigValue();
                SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_g729ab, priority++);
            } else if (audioCodec.compareTo("OPUS") == 0) {
                audioCodecsVal |= tdav_codec_id_t.tdav_codec_id_opus.swigValue();
                SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_opus, priority++);
            }
        }
        boolean res = false;
        // When no name matched, the mask stays zero, nothing is stored and false is returned;
        // otherwise the result of commit() is returned.
        if (audioCodecsVal != 0) {
            configStore.putInt(NgnConfigurationEntry.MEDIA_CODECS, audioCodecsVal);
            res = configStore.commit();
        }
        return res;
    } // enableAudioCodecs
}
