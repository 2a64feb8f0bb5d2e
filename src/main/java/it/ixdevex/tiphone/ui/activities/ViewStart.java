/*
 * First-start screen that takes the user through the service conditions before reaching
 * ViewAccesso. The start button stays disabled until checkPlayServices finds Google Play Services
 * available, or the resolution dialog returns request code 9000 with RESULT_OK. The step field
 * drives two phases. Step 0 shows the linked conditions text with start, guide and help buttons,
 * and step 1 shows a confirmation text with cancel and continue. goToNextStep leaves for
 * ViewAccesso only when both static acceptance flags are true, and back at step 1 returns to step
 * 0.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.regex.Pattern;

public class ViewStart extends RootWarningActivity {
    private static String TAG5 = ViewStart.class.getCanonicalName();


    private TextView conditionsText;

    private Button startButton;
    private Button cancelButton;
    private Button continueButton;
    private Button guideButton;
    private Button helpButton;


    /**
     * Holds 0 for the conditions phase and 1 for the confirmation phase. updateConditionsText and
     * onBackPressed switch on it and do nothing for any other value.
     */
    private int step = 0;

    /**
     * These flags are static, so they outlive this activity instance within the process.
     * goToNextStep needs both of them true; neither is assigned in this class.
     */
    public static boolean conditionsAccepted = false;
    public static boolean privacyAccepted = false;

    /**
     * Holds the reset notice built in onCreate and stays null unless AppPreferences reports that
     * user data was cleared.
     */
    CustomDialogFragment resetDialog;

    /**
     * A resolvable error shows the Play Services dialog with request code 9000 and
     * StartCancelListener as its cancel listener. An unresolvable error only shows a toast,
     * leaving start disabled. On success, onActivityResult is called directly with 9000 and
     * RESULT_OK, so both paths enable the button in one place.
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 9000, new StartCancelListener(this)).show();
            } else {
                Toast.makeText(this, GoogleApiAvailability.getInstance().getErrorString(status), Toast.LENGTH_LONG).show();
            }
        } else {
            onActivityResult(9000, Activity.RESULT_OK, null);
        }
    }

    /**
     * Returns the screen to step 0. step must be set before updateConditionsText runs, because
     * that method reads it to pick the linked conditions text.
     */
    final void showConditionsStep() {
        startButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        step = 0;
        updateConditionsText();
        guideButton.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
    }

    /**
     * With both flags set, this marks first start as done, opens ViewAccesso and finishes so back
     * cannot return here. Otherwise it moves to step 1, showing cancel and continue and hiding
     * start, guide and help.
     */
    final void goToNextStep() {
        if (conditionsAccepted && privacyAccepted) {
            AppPreferences.FirstStart.setFirstStart(false);
            startActivity(new Intent(this, ViewAccesso.class));
            finish();
        } else {
            startButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            step = 1;
            updateConditionsText();
            guideButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
        }
    }

    private void updateConditionsText() {
        String conditionsString;
        switch (step) {
            case 0:
                conditionsString = getString(R.string.provisioning_conditions);
                conditionsText.setText(conditionsString);
                Pattern p1 = Pattern.compile(getString(R.string.provisioning_conditions_link1));
                Linkify.addLinks(conditionsText, p1, "view_cond_servizio://");
                Pattern p2 = Pattern.compile(getString(R.string.provisioning_conditions_link2));
                Linkify.addLinks(conditionsText, p2, "view_informativa_privacy://");
                conditionsText.setOnClickListener(new StartClickListener(this));
                break;
            case 1:
                conditionsText.setText(getString(R.string.provisioning_conditions_confirm));
                break;
            default:
                break;
        }
    }

    /**
     * Only request code 9000 is handled here, and only RESULT_OK enables start; a canceled result
     * leaves start disabled. Other request codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9000:
                if (resultCode == Activity.RESULT_OK) {
                    setStartButtonEnabled(true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * At step 0 back leaves normally; at step 1 it returns to the conditions phase instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        switch (step) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                showConditionsStep();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NgnLogger.logDebug(TAG5, "onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_start);

        // Orientation is fixed from the stored preference, landscape or portrait, and does not
        // follow the sensor.
        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The shared header's title and arrow are hidden on this screen.
        TextView tabHeader = (TextView) findViewById(R.id.tab_header_text);
        tabHeader.setVisibility(View.GONE);
        ImageView tabHeaderArrow = (ImageView) findViewById(R.id.tab_header_arrow);
        tabHeaderArrow.setVisibility(View.GONE);

        TextView version = (TextView) findViewById(R.id.label_version);
        // A missing package entry is only logged, and the version label keeps its layout text.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(getString(R.string.option_versione) + " " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            NgnLogger.logException(TAG5, e);
        }

        this.conditionsText = (TextView) findViewById(R.id.label_condizioni);
        // This runs before the buttons are looked up. That works because step 0 of
        // updateConditionsText touches only the text view.
        updateConditionsText();

        this.startButton = (Button) findViewById(R.id.btn_start);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.continueButton = (Button) findViewById(R.id.btn_continue);
        // setStartButtonEnabled needs startButton assigned first. Start begins disabled until Play
        // Services are confirmed.
        setStartButtonEnabled(false);

        this.startButton.setOnClickListener(new StartNextClickListener(this));

        this.cancelButton.setOnClickListener(new StartCancelClickListener(this));

        this.continueButton.setOnClickListener(new StartContinueClickListener(this));

        this.guideButton = (Button) findViewById(R.id.btn_guide);
        guideButton.setOnClickListener(new GuideClickListener(this));

        this.helpButton = (Button) findViewById(R.id.btn_help);
        helpButton.setOnClickListener(new AssistanceClickListener(this));

        // When user data has been cleared, a reset notice is shown with ClearUserDataClickListener
        // and UserdataClearDialogListener attached, and it is kept in resetDialog.
        if (AppPreferences.UserdataCleared.getUserdataCleared()) {
            ClearUserDataClickListener clearUserDataClickListener = new ClearUserDataClickListener(this);
            UserdataClearDialogListener userdataClearDialogListener = new UserdataClearDialogListener(this);

            resetDialog = AppUtils.showAlertDialog(this,
                    getString(R.string.string_prefs_reset_title),
                    getString(R.string.string_prefs_reset),
                    this,
                    clearUserDataClickListener,
                    android.R.string.ok,
                    userdataClearDialogListener);
        }

        // This must come after every button is assigned, because its success path enables
        // startButton synchronously through onActivityResult.
        checkPlayServices();

        // When the preference asks for it, the guide is started on top of this screen, which stays
        // beneath it in the back stack.
        if (AppPreferences.ShowGuide.getShowGuide())
            startActivity(new Intent(a_2.d(), ViewGuide.class));

    }

    @Override
    protected void onDestroy() {
        NgnLogger.logDebug(TAG5, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        NgnLogger.logDebug(TAG5, "onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        NgnLogger.logDebug(TAG5, "onResume()");
        super.onResume();
    }

    /**
     * Enabled uses the normal selector background with the selector text colors. Disabled uses the
     * disabled background with plain white text.
     */
    private void setStartButtonEnabled(boolean enabled) {
        if (enabled) {
            this.startButton.setBackgroundResource(R.drawable.button_selector);
            this.startButton.setEnabled(true);
            this.startButton.setTextColor(getResources().getColorStateList(R.color.button_text_selector));
        } else {
            this.startButton.setBackgroundResource(R.drawable.button_selector_disabled);
            this.startButton.setEnabled(false);
            this.startButton.setTextColor(Color.WHITE);
        }
    }
}
