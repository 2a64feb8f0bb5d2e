/*
 * Collects the mobile number for a new admin account, validates it and, once the user confirms,
 * calls initAdminAccount with the stored tgu and the number prefixed by +39. submitMobileNumber
 * checks the number's format and the Wi-Fi encryption level, then opens a confirmation dialog. On
 * API 21 and above, the positive click on that dialog is handled in onClick, which sends the
 * request and shows a progress dialog. MyHandler messages drive the service-status side: they show
 * the verification progress dialog, show at most one pending error alert, recolour the Wi-Fi label
 * and set continueEnabled. updateContinueButton then applies continueEnabled to the input and the
 * continue button. A local broadcast receiver is registered in onCreate for two actions and
 * removed in onDestroy.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.managers.AccountAdminManager;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.EncryptionLevel;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import app.analytics.OmnitureTracker;
import org.fenvavia.ngn.utils.NgnLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ViewAdminMobile extends BaseActivity2 implements DialogInterface.OnClickListener
{
    static String TAG = ViewAdminMobile.class.getCanonicalName();
    private BroadcastReceiver adminReceiver;
    private EditText mobileNumberInput;
    /**
     * The last error alert shown by MyHandler, checked before another alert is created.
     */
    private CustomDialogFragment pendingDialog = null;

    String tgu;
    String password;
    TextView wifiNameView;
    String mobileNumber;
    Button continueButton;
    /**
     * Set by MyHandler from the verification result and applied by updateContinueButton. It stays
     * true until an error sets it false.
     */
    boolean continueEnabled = true;
    ProgressDialog progressDialog;
    /**
     * The confirmation dialog on API 21 and above. onClick acts only on clicks that come from its
     * dialog.
     */
    private MessageDialogFragment dialogFragment;
    long requestId;
    /**
     * The confirmation dialog below API 21, driven by ConfirmClickListener and
     * CancelClickListener.
     */
    CustomDialogFragment confirmDialog;
    long lastTime = 0;
    int securityStrength;

    /**
     * The handler holds this activity only weakly. MyHandler keeps the reference in a static
     * field.
     */
    WeakReference<ViewAdminMobile> selfRef = new WeakReference<>(this);
    Handler handler = new MyHandler(selfRef);

    final void submitMobileNumber()
    {
        // Separators are stripped first, so "333 123 4567" becomes "3331234567", which has 10
        // digits and passes every format check below.
        mobileNumber = PhoneNumberUtils.stripSeparators(mobileNumberInput.getText().toString());

        // The checks run in this order, and each one shows its own alert and stops: leading 3,
        // then a length of 9 to 11, then digits only. For example, "0612345678" fails the first
        // check and "312345" fails the length check.
        if(!mobileNumber.startsWith("3"))
        {
            OmnitureTracker.track("TdC:Amministrazione:Creazione admin NOK", "Amministrazione", "Formato numero mobile errato");
            AppUtils.showAlertDialog
            (
                    this,
                    this.getString(R.string.string_provisioning_error_numtel_title),
                    this.getString(R.string.string_provisioning_error_mobile_no_three_start),
                    this,
                    null,
                    android.R.string.ok,
                    null
            );

            return;
        }

        if (mobileNumber.length() < 9 || mobileNumber.length() > 11)
        {
            OmnitureTracker.track("TdC:Amministrazione:Creazione admin NOK", "Amministrazione", "Formato numero mobile errato");
            AppUtils.showAlertDialog
            (
                    this,
                    this.getString(R.string.string_provisioning_error_numtel_title),
                    this.getString(R.string.string_provisioning_error_mobile_wrong),
                    this,
                    null,
                    android.R.string.ok,
                    null
            );

            return;
        }
        else if (!mobileNumber.matches("[0-9]+"))
        {
            OmnitureTracker.track("TdC:Amministrazione:Creazione admin NOK", "Amministrazione", "Formato numero mobile errato");
            AppUtils.showAlertDialog
            (
                    this,
                    this.getString(R.string.string_provisioning_error_numtel_title),
                    this.getString(R.string.string_provisioning_error_mobile_no_admitted_chars),
                    this,
                    null,
                    android.R.string.ok,
                    null
            );

            return;
        }

        // The Wi-Fi check applies only when the configured check is enabled. In that case, NONE or
        // WEAK encryption stops submission before any confirmation is shown, and it is tracked as
        // a login failure with the message for error code 10045.
        EncryptionLevel encryptionLevel = WifiEncryptionChecker.getInstance().getCurrentEncryptionLevel();

        if (
                ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled() &&
                (encryptionLevel == EncryptionLevel.NONE || encryptionLevel == EncryptionLevel.WEAK)
           )
        {
            // Crittografia rete WiFi debole o nulla
            AppUtils.showAlertDialog
            (
                    this,
                    this.getString(R.string.string_error_wifi_not_secured_title),
                    this.getString(R.string.FUNC_ERR_WIFI_ENCRYPTION_NOT_STRONG),
                    this,
                    null,
                    android.R.string.ok,
                    null
            );

            OmnitureTracker.track("TdC:Login:Login NOK", "Login", ErrorCodes.getErrorMessage(10045));
            NgnLogger.logWarning(TAG, "Provisioning bloccato a causa di cifratura non WPA");

            return;
        }

        ConfirmClickListener confirmOnClickListener = new ConfirmClickListener(this);
        CancelClickListener cancelOnClickListener = new CancelClickListener(this);

        // On API 21 and above, MessageDialogFragment is used with this activity as its click
        // listener, so the result comes back through onClick. Older APIs build a
        // CustomDialogFragment with the two listeners created above. Both paths replace '#' in the
        // message with the stripped number.
        if (AppUtils.isSdkAtLeast21())
        {
            dialogFragment = MessageDialogFragment.newInstance
            (
                    getString(R.string.accesso_numeromobile_verify),
                    getString(R.string.accesso_numeromobile_verify_message).replace("#", mobileNumber),
                    getString(R.string.accesso_numeromobile_verify_confirm),
                    getString(R.string.accesso_numeromobile_verify_cancel)
            );

            dialogFragment.showOrQueue(getSupportFragmentManager(), "confirm-mobile-number", this);
        }
        else
        {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setTitle(this.getString(R.string.accesso_numeromobile_verify));
            builder.setBody(this.getString(R.string.accesso_numeromobile_verify_message).replace("#", mobileNumber));
            builder.setOkButton(getString(R.string.accesso_numeromobile_verify_confirm).toUpperCase(), confirmOnClickListener);
            builder.setCancelButton(getString(R.string.accesso_numeromobile_verify_cancel).toUpperCase(), cancelOnClickListener);
            confirmDialog = builder.build();
            confirmDialog.show(getSupportFragmentManager(), "confirm-mobile-number", this);
        }
    }


    final void updateContinueButton()
    {
        // With empty input, the button is always disabled and the input's enabled state is left
        // alone. With text present, continueEnabled decides. For example, with text present and
        // continueEnabled false, both the field and the button are disabled.
        if(mobileNumberInput.getEditableText().toString().length() > 0)
        {
            if (continueEnabled)
            {
                mobileNumberInput.setEnabled(true);
                continueButton.setBackgroundResource(R.drawable.button_selector);
                continueButton.setEnabled(true);
                continueButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
            }
            else
            {
                mobileNumberInput.setEnabled(false);
                continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
                continueButton.setEnabled(false);
                continueButton.setTextColor(Color.WHITE);
            }
        }
        else
        {
            continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
            continueButton.setEnabled(false);
            continueButton.setTextColor(Color.WHITE);
        }
    }


    /**
     * Alerts from showAlertDialog also name this activity as their listener and land here. Only
     * clicks on the dialog returned by dialogFragment.getDialog() are acted on, so those alerts are
     * ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (
                dialogFragment != null && dialog.equals(dialogFragment.getDialog())
           )
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                {
                    // The request is sent only while Wi-Fi is connected. Otherwise an error alert
                    // is shown and the confirmation is dismissed.
                    if(AppInitializer.isWifiConnected())
                    {
                        // Continue is disabled before the request is sent, so a second tap cannot
                        // resend the number while the request is pending.
                        continueButton.setBackgroundResource(R.drawable.button_selector_disabled);
                        continueButton.setEnabled(false);
                        continueButton.setTextColor(Color.WHITE);
                        dialog.dismiss();
                        // The stored number has no country prefix. The +39 is added here only for
                        // the request, and the returned id is kept in requestId.
                        requestId = AccountAdminManager.getInstance().initAdminAccount(tgu, "+39" + mobileNumber);
                        NgnLogger.logInfo(TAG, "Command createAdminAccountInitialize(): returned value: " + requestId);

                        // In the shown code, progressDialog becomes null through onDestroy or
                        // setProgressDialog, and then no OTP progress is shown. Otherwise any
                        // visible dialog is dismissed and replaced by one that carries the OTP
                        // message.
                        if (progressDialog != null)
                        {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            progressDialog = AppUtils.createProgressDialog(this, getString(R.string.string_provisioning_request_otp_inprogress), false);
                            progressDialog.show();
                        }
                    }
                    else
                    {
                        AppUtils.showAlertDialog
                        (
                                this,
                                getString(R.string.string_ws_error_title),
                                getString(R.string.string_error_wifi_check),
                                this,
                                null,
                                android.R.string.ok,
                                null
                        );

                        dialog.dismiss();
                    }
                }
                break;

                case DialogInterface.BUTTON_NEGATIVE:
                {
                    dialog.dismiss();
                }
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NgnLogger.logDebug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_admin_mobile);
        // One receiver handles both AccountAdminNotification and StatusChangeNotification.
        adminReceiver = new AdminBroadcastReceiver(this);
        IntentFilter adminFilter = new IntentFilter();
        adminFilter.addAction("AccountAdminNotification");
        adminFilter.addAction("StatusChangeNotification");
        LocalBroadcastManager.getInstance(this).registerReceiver(adminReceiver, adminFilter);
        // The extras must be present, since they are read unchecked. A missing security_strength
        // yields 0.
        Bundle extras = getIntent().getExtras();
        tgu = extras.getString("TGU");
        password = extras.getString("Pw");
        securityStrength = extras.getInt("security_strength");

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TextView title = (TextView) findViewById(R.id.tab_header_text);
        title.setVisibility(View.GONE);
        ImageView done = (ImageView) findViewById(R.id.tab_header_arrow);
        done.setVisibility(View.GONE);
        wifiNameView = (TextView) findViewById(R.id.label_wifi_name);
        WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
        Map<?, ?> wiFi = wifiInfo.toMap();
        // The label starts with the current SSID. MyHandler later recolours it or replaces it
        // according to the verification result.
        AppUtils.setWifiStatusText(this.wifiNameView, (String) wiFi.get(WifiConnectionInfo.KEY_SSID));
        mobileNumberInput = (EditText) findViewById(R.id.admin_create_numeromobile);
        mobileNumberInput.addTextChangedListener(new AdminPhoneNumberWatcher(this));
        continueButton = (Button)findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new ContinueClickListener(this));
        // Created with the verification message but not shown here. A type 0 message to MyHandler
        // shows it.
        progressDialog = AppUtils.createProgressDialog(this, getString(R.string.accesso_service_verification), false);
    }


    @Override
    protected void onDestroy()
    {
        NgnLogger.logDebug(TAG, "onDestroy()");

        if (adminReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adminReceiver);
            adminReceiver = null;
        }

        // The dialog is dismissed before destruction so its window is not leaked. Nulling it means
        // the next type 0 message builds a new dialog.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = null;
        }

        super.onDestroy();
    }


    @Override
    protected void onPause()
    {
        NgnLogger.logDebug(TAG, "onPause()");
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request code 3 runs submission again whenever its result comes back. grantResults is not
        // inspected here.
        if (requestCode == 3)
        {
            submitMobileNumber();
        }
    }

    @Override
    protected void onResume()
    {
        NgnLogger.logDebug(TAG, "onResume()");
        super.onResume();
        // Tracked on every resume, not only the first.
        OmnitureTracker.track("TdC:Amministrazione:Creazione admin 2", "Amministrazione");
    }


    public TextView getWifiNameView()
    {
        return wifiNameView;
    }


    public ProgressDialog getProgressDialog()
    {
        return progressDialog;
    }


    public CustomDialogFragment getPendingDialog()
    {
        return pendingDialog;
    }


    /**
     * Returns its argument, so callers can store the dialog and use it in one expression.
     */
    public ProgressDialog setProgressDialog(ProgressDialog progressDialog)
    {
        this.progressDialog = progressDialog;
        return progressDialog;
    }


    public void setPendingDialog(CustomDialogFragment pendingDialog)
    {
        this.pendingDialog = pendingDialog;
    }


    public void setContinueEnabled(boolean continueEnabled)
    {
        this.continueEnabled = continueEnabled;
    }


    /**
     * Handles two message kinds selected by arg1: 0 shows the verification progress dialog, and 1
     * applies a result code carried in arg2. Every step reads activityRef.get() again and skips
     * its work when the activity has been collected.
     */
    static class MyHandler extends Handler
    {
        /**
         * This field is static, so all MyHandler instances share one reference and each
         * construction replaces it with the newest activity's reference.
         */
        static WeakReference<ViewAdminMobile> activityRef;

        private MyHandler(WeakReference<ViewAdminMobile> activity)
        {
            activityRef = activity;
        }


        @Override
        public void handleMessage(Message msg)
        {
            int messageType = msg.arg1;
            int massage = msg.arg2;

            // 0: show the verification progress dialog
            if (messageType == 0)
            {
                // The dialog is recreated when it is null, then shown unless it is already
                // visible.
                if (activityRef != null && activityRef.get() != null)
                {
                    if(activityRef.get().getProgressDialog() == null)
                    {
                        ProgressDialog dialog = AppUtils.createProgressDialog(activityRef.get(), activityRef.get().getString(R.string.accesso_service_verification), false);
                        activityRef.get().setProgressDialog(dialog);
                    }

                    if(!activityRef.get().getProgressDialog().isShowing())
                    {
                        activityRef.get().getProgressDialog().show();
                    }
                }
            }

            // 1: verification result, arg2 holds the result code
            if (messageType == 1)
            {
                // Each error branch shows at most one alert at a time. A new alert is created only
                // when none is pending or the pending one's isCancelable() returns false.
                if (massage != 100)
                {
                    // Every code other than 100 is tracked as a failure with its error message
                    // before the code-specific handling below.
                    OmnitureTracker.track("TdC:Amministrazione:Creazione admin NOK", "Amministrazione", ErrorCodes.getErrorMessage(massage));

                    AdminCreateClickListener onOkClickListener = new AdminCreateClickListener(this);
                    AdminCreateDialogListener cancelIt = new AdminCreateDialogListener(this);

                    // Code 740 shows the not-VoIP-line alert, sets the label to red with the
                    // fibre-unavailable text, and blocks continuing.
                    if (massage == 740)
                    {
                        // Posizionarsi connessi alla fibra Wifi
                        if(activityRef != null && activityRef.get() != null)
                        {
                            if(activityRef.get().getPendingDialog() == null || !activityRef.get().getPendingDialog().isCancelable())
                            {
                                CustomDialogFragment alert = AppUtils.showAlertDialog
                                (
                                        activityRef.get(),
                                        activityRef.get().getString(R.string.accesso_service_error_title),
                                        activityRef.get().getResources().getString(R.string.accesso_not_voip_line),
                                        activityRef.get(),
                                        onOkClickListener,
                                        android.R.string.ok,
                                        cancelIt
                                );

                                activityRef.get().setPendingDialog(alert);
                            }

                            activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
                            activityRef.get().getWifiNameView().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable_fibra));
                            activityRef.get().setContinueEnabled(false);
                        }
                    }
                    else if (massage == 10031 || massage == 10032)
                    {
                        // Codes 10031 and 10032 show a temporary-unavailability alert. Unlike the
                        // other errors, they restore the SSID in green and keep continuing
                        // allowed.
                        if(activityRef != null && activityRef.get() != null)
                        {
                            if(activityRef.get().getPendingDialog() == null || !activityRef.get().getPendingDialog().isCancelable())
                            {
                                CustomDialogFragment alert = AppUtils.showAlertDialog
                                (
                                        activityRef.get(),
                                        activityRef.get().getString(R.string.accesso_service_error_title),
                                        activityRef.get().getResources().getString(R.string.accesso_temporary_unavailable),
                                        activityRef.get(),
                                        onOkClickListener,
                                        android.R.string.ok,
                                        cancelIt
                                );

                                activityRef.get().setPendingDialog(alert);
                            }

                            WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
                            activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));
                            AppUtils.setWifiStatusText(activityRef.get().getWifiNameView(), (String) wifiInfo.toMap().get(WifiConnectionInfo.KEY_SSID));
                            activityRef.get().setContinueEnabled(true);
                        }
                    }
                    else
                    {
                        // Any other error code shows its wrapped message, sets a red
                        // service-unavailable label, and blocks continuing.
                        if(activityRef != null && activityRef.get() != null)
                        {
                            if(activityRef.get().getPendingDialog() == null || !activityRef.get().getPendingDialog().isCancelable())
                            {
                                CustomDialogFragment alert = AppUtils.showAlertDialog
                                (
                                        activityRef.get(),
                                        activityRef.get().getString(R.string.accesso_service_error_title),
                                        ErrorCodes.getWrappedErrorMessage(massage),
                                        activityRef.get(),
                                        onOkClickListener,
                                        android.R.string.ok,
                                        cancelIt
                                );

                                activityRef.get().setPendingDialog(alert);
                            }

                            activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.red_telecom));
                            activityRef.get().getWifiNameView().setText(activityRef.get().getResources().getString(R.string.accesso_service_unavailable));
                            activityRef.get().setContinueEnabled(false);
                        }
                    }
                }
                else
                {
                    // Code 100 restores the green SSID label and allows continuing again.
                    if (activityRef != null && activityRef.get() != null)
                    {
                        // Tutto è OK
                        WifiConnectionInfo wifiInfo = new WifiConnectionInfo();
                        activityRef.get().getWifiNameView().setTextColor(activityRef.get().getResources().getColor(R.color.green_telecom));
                        AppUtils.setWifiStatusText(activityRef.get().getWifiNameView(), (String) wifiInfo.toMap().get(WifiConnectionInfo.KEY_SSID));
                        activityRef.get().setContinueEnabled(true);
                    }
                }

                // After every type 1 message, unless the activity is finishing, the progress
                // dialog is closed and updateContinueButton applies the new continueEnabled. For
                // example, after code 740 with text entered, both the field and the button end up
                // disabled.
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing())
                {
                    if(activityRef.get().getProgressDialog() != null && activityRef.get().getProgressDialog().isShowing())
                    {
                        activityRef.get().getProgressDialog().dismiss();
                    }

                    activityRef.get().updateContinueButton();
                }
            }
        }
    }
}
