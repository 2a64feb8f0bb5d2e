/*
 * Login entry screen that shows the current Wi-Fi name, takes a fixed-line number and enables the
 * continue button only after a line verification result allows it. onCreate prepares the
 * app-update dialog, the verification progress dialog and a local receiver for
 * "StatusChangeNotification", fills the number from the "CLI" extra, and, when the VoIP line check
 * is on, sends an isVoipLine request. MyHandler turns result messages into the Wi-Fi label text
 * and colour and the continueEnabled flag, then calls updateContinueButton. Alert and permission
 * dialog buttons come back to this activity's onClick. On API 23+, onRequestPermissionsResult arms
 * resumeLatch and starts a ProvisioningWaitTask thread, and onResume counts the latch down.
 */
package it.ixdevex.tiphone.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.LoginTrap;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.StartupPermissionManager;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Passes itself as the click listener to the alerts it shows through AppUtils.showAlertDialog, so
 * those button presses return to onClick below.
 */
public class ViewAccesso extends RootWarningActivity implements DialogInterface.OnClickListener {
    private BroadcastReceiver statusReceiver;
    private Button adminButton;
    EditText numberField;
    Button continueButton;
    /**
     * Set by MyHandler from the verification result, but it only reaches the button when
     * updateContinueButton runs, so setting it alone does not refresh the UI.
     */
    boolean continueEnabled = false;
    static String TAG4  = ViewAccesso.class.getCanonicalName();
    TextView wifiNameView;
    /**
     * Stays null until the first permission result creates it with a count of 1; onResume checks
     * for null before counting it down.
     */
    CountDownLatch resumeLatch;
    /**
     * Set to null in onDestroy, after which getProgressDialog returns null and MyHandler skips the
     * show and dismiss steps.
     */
    ProgressDialog verificationDialog = null;
    long verificationStartTime = 0;
    /**
     * Holds the last alert MyHandler showed; a new alert is built only when this is null or no
     * longer showing, so repeated failure results do not stack alerts.
     */
    private CustomDialogFragment errorDialog = null;

    /**
     * MyHandler reaches the activity only through this weak reference and re-checks get() on each
     * use, because the activity may be gone when a message arrives.
     */
    WeakReference<ViewAccesso> activityRef = new WeakReference<>(this);

    Handler handler = new MyHandler(activityRef);

    CustomDialogFragment updateDialog;
    private MessageDialogFragment appUpdateDialog;
    MessageDialogFragment whitelistErrorDialog;
    MessageDialogFragment permissionErrorDialog;

    static class MyHandler extends Handler {

        /**
         * Being static, this field is shared by every MyHandler; each construction replaces it, so
         * messages act on the most recently created ViewAccesso.
         */
        static WeakReference<ViewAccesso> activityRef;

        private MyHandler(WeakReference<ViewAccesso> activityRef) {
            this.activityRef = activityRef;
        }

        // arg1: 0 shows the progress dialog, 1 delivers the verification result code in arg2
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            int type = msg.arg1;
            final int code = msg.arg2;

            if(type == 0) {
                if(activityRef != null && activityRef.get() != null && activityRef.get().getProgressDialog()!=null) {
                    activityRef.get().getProgressDialog().show();
                }
            }

            if (type == 1) {
                // Any code other than 100 is tracked as a failed login with its error message; 100
                // is the success case handled in the last else branch.
                if(code != 100) {

                    OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(code));
                }

                // Code 740 shows the not-VoIP-line alert, turns the label red with the
                // fibre-unavailable text and disables continue.
                if(code == 740) {
                    if(activityRef != null && activityRef.get() != null) {
                        if(!(activityRef.get().getErrorDialog()!=null && activityRef.get().getErrorDialog().isShowing2()))
                            activityRef.get().setErrorDialog(
                                    AppUtils.showAlertDialog(
                                            activityRef.get(),
                                            activityRef.get().getString(R.string.accesso_service_error_title),
                                            activityRef.get().getResources().getString(R.string.accesso_not_voip_line),
                                            activityRef.get(), null, android.R.string.ok, null));

                        activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
                        activityRef.get().getWifiNameView().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable_fibra));
                        activityRef.get().setContinueEnabled(false);
                    }
                }

                else if(code == 10031 || code == 10032) {
                    // Codes 10031 and 10032 still show an alert, but unlike the other failures
                    // they put the label back to green with the current SSID and keep continue
                    // enabled.
                    if(activityRef != null && activityRef.get() != null) {
                        if(!(activityRef.get().getErrorDialog()!=null && activityRef.get().getErrorDialog().isShowing2()))
                            activityRef.get().setErrorDialog(
                                    AppUtils.showAlertDialog(
                                            activityRef.get(),
                                            activityRef.get().getString(R.string.accesso_service_error_title),
                                            activityRef.get().getResources().getString(R.string.accesso_temporary_unavailable),
                                            activityRef.get(), null, android.R.string.ok, null));

                        WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
                        Map<String,String> infoMap = wifiInfo.toMap();
                        activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));

                        AppUtils.setWifiStatusText(activityRef.get().getWifiNameView(), infoMap.get(WifiConnectionInfo.KEY_SSID));
                        activityRef.get().setContinueEnabled(true);
                    }
                }
                else
                {
                    // Every other failure code takes its alert text from
                    // ErrorCodes.getWrappedErrorMessage, sets the generic unavailable text in red
                    // and disables continue.
                    if(code != 100) {
                        if (activityRef != null && activityRef.get() != null) {
                            if(!(activityRef.get().getErrorDialog()!=null && activityRef.get().getErrorDialog().isShowing2()))
                                activityRef.get().setErrorDialog(
                                    AppUtils.showAlertDialog(
                                        activityRef.get(),
                                        activityRef.get().getString(R.string.accesso_service_error_title),
                                        ErrorCodes.getWrappedErrorMessage(code),
                                        activityRef.get(), null, android.R.string.ok, null));

                            activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
                            activityRef.get().getWifiNameView().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable));
                            activityRef.get().setContinueEnabled(false);

                        }
                    }
                    else
                    {
                        // Success (code 100): the label shows the current SSID in green and
                        // continue becomes enabled.
                        WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
                        Map<String,String> infoMap = wifiInfo.toMap();

                        if(activityRef!=null && activityRef.get()!=null) {

                            if(activityRef.get().getWifiNameView()!=null)
                                activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));

                            AppUtils.setWifiStatusText(activityRef.get().getWifiNameView(), infoMap.get(WifiConnectionInfo.KEY_SSID));

                            activityRef.get().setContinueEnabled(true);
                        }
                    }
                }

                // Runs after every type-1 message, whatever the code: the progress dialog is
                // dismissed only if it is showing, then continueEnabled is applied to the button.
                // It is skipped once the activity is finishing.
                if(activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    if(activityRef.get().getProgressDialog() !=null && activityRef.get().getProgressDialog().isShowing()) {
                        activityRef.get().getProgressDialog().dismiss();
                    }
                    activityRef.get().updateContinueButton();
                }
            }
        }
    }

    public TextView getWifiNameView() {
        return wifiNameView;
    }

    /**
     * Always re-enables the number field. The button takes the normal selector and text colours
     * when continueEnabled is true; otherwise it gets the disabled background and opaque white
     * text (0xffffffff).
     */
    final void updateContinueButton() {
        numberField.setEnabled(true);
        if (continueEnabled) {
            continueButton.setBackgroundResource(R.drawable.button_selector);
            continueButton.setEnabled(true);
            continueButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
        } else {
            continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
            continueButton.setEnabled(false);
            continueButton.setTextColor(0xffffffff);
        }
    }

    public ProgressDialog getProgressDialog() {
        return verificationDialog;
    }

    public CustomDialogFragment getErrorDialog() {
        return this.errorDialog;
    }

    public void setErrorDialog(CustomDialogFragment dialog) {
        this.errorDialog = dialog;
    }

    public void setContinueEnabled(boolean continueEnabled) {
        this.continueEnabled = continueEnabled;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        NgnLogger.logDebug(TAG4, "onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_accesso);

        // On API 21+ the update prompt is a MessageDialogFragment whose buttons reach onClick
        // through appUpdateDialog. Older builds use a CustomDialogFragment with upper-cased
        // labels, AccessoActionClickListener on OK and no cancel listener.
        if(AppUtils.isSdkAtLeast21()) {
            appUpdateDialog = MessageDialogFragment.newInstance(
                    this.getString(R.string.string_app_update_available_title),
                    this.getString(R.string.string_app_update_available_msg),
                    this.getString(R.string.string_app_update_available_ok),
                    this.getString(R.string.string_app_update_available_cancel));
            AppUtils.checkAppUpdateMessage(this, appUpdateDialog);
        } else {
            final CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setTitle(this.getString(R.string.string_app_update_available_title));
            builder.setBody(this.getString(R.string.string_app_update_available_msg));

            builder.setOkButton((this.getString(R.string.string_app_update_available_ok)).toUpperCase(), new AccessoActionClickListener(this));

            builder.setCancelButton((this.getString(R.string.string_app_update_available_cancel)).toUpperCase(), null);

            updateDialog = builder.build();

            AppUtils.checkAppUpdate(this, updateDialog);
        }

        verificationDialog = AppUtils.createProgressDialog(this, this.getString(R.string.accesso_service_verification), false);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        statusReceiver = new StatusChangeReceiver2(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("StatusChangeNotification"));

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TextView title = (TextView) findViewById(R.id.tab_header_text);
        title.setVisibility(View.GONE);

        ImageView arrow = (ImageView) findViewById(R.id.tab_header_arrow);
        arrow.setVisibility(View.GONE);

        this.wifiNameView = (TextView) findViewById(R.id.label_wifi_name);

        // Shows the SSID right away, before any verification result can replace the text.
        WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
        Map<String, String> infoMap = wifiInfo.toMap();
        AppUtils.setWifiStatusText(this.wifiNameView, infoMap.get(WifiConnectionInfo.KEY_SSID));

        this.numberField = (EditText) findViewById(R.id.accesso_numerofisso);

        // The number is prefilled only when the "CLI" extra is present and not the empty string.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            if(b.containsKey("CLI"))
                if(b.getString("CLI").compareTo("")!=0)
                    numberField.setText(b.getString("CLI"));
        }

        numberField.addTextChangedListener(new AccessoPhoneNumberWatcher(this));

        this.continueButton = (Button) findViewById(R.id.btn_continue);
        // Continue starts disabled; it is enabled later only through continueEnabled and
        // updateContinueButton.
        this.continueButton.setEnabled(false);
        this.continueButton.setOnClickListener(new LoginClickListener(this));

        this.adminButton = (Button) findViewById(R.id.btn_admin);
        this.adminButton.setOnClickListener(new AdminClickListener(this));
        // The admin button is hidden as soon as at least one account exists and shown only when
        // there are none.
        if(AccountManager2.getInstance().getAccounts().size() > 0)
            this.adminButton.setVisibility(View.GONE);
        else
            this.adminButton.setVisibility(View.VISIBLE);

        if(AppInitializer.isVoipLineCheckEnabled()) {
            NgnLogger.logDebug(TAG4,  "Call isVoipLine");

            // A request id of 0 means no request was sent, so no start time is recorded and no
            // progress dialog is shown.
            long reqid = AccountManager2.getInstance().sendIsVoipLine();
            if (reqid != 0L) {
                verificationStartTime = System.currentTimeMillis();
                if(verificationDialog!=null)
                    verificationDialog = AppUtils.createProgressDialog(this, this.getString(R.string.accesso_service_verification), false);

                verificationDialog.show();
            }
        }
        // These two dialogs are kept in fields because onClick recognises their button presses by
        // comparing against each fragment's getDialog().
        if(AppUtils.isSdkAtLeast23()) {
            permissionErrorDialog =  MessageDialogFragment.newInstance(
                    getString(R.string.string_permission_error_title),
                    getString(R.string.string_permission_error),
                    getString(R.string.label_btn_ok),
                    getString(R.string.menu_exit));
            whitelistErrorDialog = MessageDialogFragment.newInstance(
                    getString(R.string.string_whitelist_error_title),
                    getString(R.string.string_whitelist_error),
                    getString(R.string.label_btn_ok),
                    getString(R.string.menu_exit));

            StartupPermissionManager permissionManager = new StartupPermissionManager(this);
            permissionManager.checkPermissionsAndBattery(this, permissionErrorDialog,  whitelistErrorDialog);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        NgnLogger.logDebug(TAG4, "onDestroy()");
        if(this.statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        }


        // Dismisses a visible progress dialog before the activity goes away, then clears the field
        // so later handler messages skip it.
        if(verificationDialog != null) {
            if(verificationDialog.isShowing())
                verificationDialog.dismiss();
            verificationDialog =  null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        NgnLogger.logDebug(TAG4, "onPause()");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {

        // non eseguo scan se stato falso fibra o falso adsl
        if(getString(R.string.accesso_service_unavailable_fibra).equals(getWifiNameView().getText()) || getString(R.string.accesso_service_unavailable).equals(getWifiNameView().getText())) {
        }

        else {
            // permissions and grantResults are parallel arrays read with the same index; only a
            // granted ACCESS_COARSE_LOCATION refreshes the SSID text and notifies
            // WifiEncryptionChecker.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        AppUtils.setWifiStatusText(this.wifiNameView, new WifiConnectionInfo().getSsid());
                        WifiEncryptionChecker.getInstance().onScanResultsAvailable();
                    }
                }
            }
        }

        // A new latch is created on every permission result, whichever branch ran above; the wait
        // thread is started only on API 23+, matching the countDown in onResume.
        resumeLatch = new CountDownLatch(1);
        if(AppUtils.isSdkAtLeast23()) {
            new Thread(new ProvisioningWaitTask(this)).start();
        }
    }

    @Override
    protected void onResume() {
        NgnLogger.logDebug(TAG4, "onResume()");
        super.onResume();

        if (AppUtils.isSdkAtLeast23()) {
            // On a latch already at zero, countDown has no effect, so repeated resumes are
            // harmless.
            if(resumeLatch != null)
                resumeLatch.countDown();
        }

        // Re-applies continueEnabled each time the screen returns to the front.
        updateContinueButton();

        OmnitureTracker.track("TdC:Login", "Login");

        final Intent i = getIntent();
        final Bundle b = i == null ? null : i.getExtras();

        if(b != null) {
            String msg = b.getString("showMessage");
            if(msg != null) {
                AppUtils.showAlertDialog(this, getString(R.string.app_name), msg, this, null, android.R.string.ok, null);
            }
            // Set by MainActivity when this app is the preferred dialer but has no line to call with.
            if(b.getBoolean("showRemoveAppPreferredDialog")) {
                AppUtils.showCallNotPossibleDialog(this);
            }

            // Replaces the intent with one that carries only "action" = 0. Because the
            // "showMessage" and "showRemoveAppPreferredDialog" extras are gone, the next resume
            // does not show those dialogs again.
            Intent intent = new Intent(a_2.d(), ViewAccesso.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_DEBUG_LOG_RESOLUTION);
            intent.putExtra("action", 0);
            intent.removeExtra("showMessage");
            setIntent(intent);
        }
    }

    /**
     * Turns the error code into its name through ErrorCodes and logs a NOK LoginTrap at the
     * "login" trap level from Metrics.
     */
    final void sendLoginNokTrap(int errore) {
        String errorname = ErrorCodes.getErrorName(errore);
        LogMetricsKit.loggedTrap(new LoginTrap(1500, Metrics.getInstance().getTrapLevel("login"), LoginTrap.LoginResult.NOK, errorname));
        NgnLogger.logDebug(TAG4, "inviata trap login "+ LoginTrap.LoginResult.NOK.toString() + ": " + errorname);
    }

    /**
     * A click is routed to a fragment only when the dialog equals that fragment's getDialog(). A null
     * fragment field never matches, and each check runs independently.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Update dialog: positive opens the Play Store and negative only dismisses it.
        if(appUpdateDialog != null && dialog.equals(appUpdateDialog.getDialog())) {
            //yes button
            if (which == DialogInterface.BUTTON_POSITIVE) {
                AppUtils.openPlayStoreDefault(this);
                dialog.dismiss();

            } // no button
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

        // Permission dialog: positive asks again for the missing permissions through a new
        // StartupPermissionManager, and negative closes this screen.
        if(permissionErrorDialog != null && dialog.equals(permissionErrorDialog.getDialog())) {
            //yes button
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                StartupPermissionManager permissionManager = new StartupPermissionManager(this);
                permissionManager.requestMissingPermissions();
            } // no button
            else if (which == DialogInterface.BUTTON_NEGATIVE) {

                dialog.dismiss();
                finish();

            }
        }

        // Whitelist dialog: positive opens the system request to ignore battery optimisation for
        // this package. If no activity handles it, the error is logged and the screen stays open.
        // Negative closes the screen.
        if(whitelistErrorDialog != null && dialog.equals(whitelistErrorDialog.getDialog())) {
            //yes button
            if (which == DialogInterface.BUTTON_POSITIVE) {
                NgnLogger.logDebug(TAG4, "Battery Optimization ON");
                dialog.dismiss();
                try {
                    Intent settingsIntent = new Intent();

                    settingsIntent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

                    settingsIntent.setData(Uri.parse("package:" + getPackageName()));

                    startActivity(settingsIntent);
                } catch (ActivityNotFoundException e) {
                    NgnLogger.logError(TAG4, e.getStackTrace().toString());
                }
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
                finish();
            }
        }
    }
}
