/*
 * Sets the voicemail PIN, in one of two layouts chosen by the host. Under
 * SegreteriaImpostaPinLocaleActivity only a single pin field is shown. Otherwise an insert/repeat
 * grid is shown, with the save button disabled until validatePins finds two equal four-digit pins.
 * Clicks, the help icon, text changes and the remember switch are handled by listener classes from
 * this package that receive this fragment. Those classes can reach the public fields rememberPin
 * and pin and the package-private navigation helpers.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniPinActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;

/**
 * Fragment to set the pin for the segreteria
 */
public class SegreteriaImpostaPinFragment extends Fragment {

    ////////////////
    // FIELDS
    ////////////////

    public static final String TAG = SegreteriaImpostaPinFragment.class.getCanonicalName();

    /**
     * Its initial checked state comes from rememberPin as computed during view creation.
     */
    SwitchCompat rememberSwitch;
    private ImageView iconHelp;
    private Button btn_salva_pin;
    private TextView tv_check_pin;
    CustomDialogFragment confirmDialog;
    EditText pinET;
    EditText insertET;
    EditText repeatET;
    private TextWatcher textWatcher;

    /**
     * Reset on every onCreateView from EmboxManager.isAvailable(), so it starts true when that
     * call reports availability.
     */
    public boolean rememberPin;
    /**
     * Not assigned in this class; it stays null until something outside sets it.
     */
    public String pin;

    Handler handler;

    ////////////////
    // LIFECYCLE
    ////////////////

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedInstanceState) {
        View rootView                                   = inflator.inflate(R.layout.fragment_segreteria_imposta_pin, parent, false);
        rememberPin                 = EmboxManager.getInstance().isAvailable();
        btn_salva_pin               = rootView.findViewById(R.id.btn_salva_pin);
        rememberSwitch              = rootView.findViewById(R.id.iv_switch_remember_pin);
        iconHelp                    = rootView.findViewById(R.id.iv_ico_help);
        GridLayout grid_layout      = rootView.findViewById(R.id.grid_layout);
        pinET                       = rootView.findViewById(R.id.et_pin_segreteria);
        // The two entry fields and the check label are found inside the grid, which is hidden in
        // the local-pin layout.
        insertET                    = grid_layout.findViewById(R.id.et_insert_pin_segreteria);
        repeatET                    = grid_layout.findViewById(R.id.et_repeat_pin_segreteria);
        // A single watcher instance is registered on both entry fields.
        textWatcher                 = new PinTextWatcher(this);
        insertET.addTextChangedListener(textWatcher);
        repeatET.addTextChangedListener(textWatcher);
        tv_check_pin                = grid_layout.findViewById(R.id.tv_check_pin);

        // Throws ClassCastException if the host is not an AppCompatActivity; a null activity
        // simply fails both instanceof tests below.
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        if (appCompatActivity instanceof SegreteriaPinImpostazioniPinActivity) {
            TextView title = rootView.findViewById(R.id.tv_segreteria_enable_title);
            title.setVisibility(View.GONE);

            // Single-setting mode relabels the button with the segreteria_salva string.
            if (appCompatActivity.getIntent().getBooleanExtra("KEY_SINGLE_SETTING", false)) {
                btn_salva_pin.setText(getResources().getString(R.string.segreteria_salva));
            }
        }

        // The local-pin layout leaves the button in its layout state; only the grid layout starts
        // with it disabled.
        if (appCompatActivity instanceof SegreteriaImpostaPinLocaleActivity) {
            grid_layout.setVisibility(GridLayout.GONE);
            pinET.setVisibility(EditText.VISIBLE);

            // init help icon
            iconHelp.setOnClickListener(new SetLocalPinHelpClickListener(this, appCompatActivity));
        }else {
            grid_layout.setVisibility(GridLayout.VISIBLE);
            pinET.setVisibility(EditText.GONE);
            // In grid mode the button starts disabled and white-texted until validatePins accepts
            // the two entries.
            btn_salva_pin.setBackgroundResource(R.drawable.button_selector_disabled);
            btn_salva_pin.setEnabled(false);
            btn_salva_pin.setTextColor(Color.WHITE);

            // init help icon
            iconHelp.setOnClickListener(new SetPinHelpClickListener(this, appCompatActivity));
        }

        // init click listener
        btn_salva_pin.setOnClickListener(new PinConfirmClickListener(this, appCompatActivity));

        // init remember pin switch
        rememberSwitch.setChecked(rememberPin);
        // Registered after setChecked, so setting the initial state does not fire the toggle
        // listener.
        rememberSwitch.setOnCheckedChangeListener(new PinToggleListener(this));

        // Main-looper handler, created again on every view creation.
        handler = new Handler(Looper.getMainLooper());

        return rootView;
    }

    ////////////////
    // OPERATIONS
    ////////////////

    /**
     *  Move to the local pin activity
     */
    final void goToPinLocale(){
        Intent intent = new Intent(a_2.d(), SegreteriaImpostaPinLocaleActivity.class);
        intent.putExtra("KEY_CLI", AccountManager2.getInstance().getCli());
        startActivity(intent);
    }

    /**
     *  Move to configure pin activity
     */
    final void goToConfiguraPin() {
        // Uses getActivity() as the Context, unlike the other helpers, so the fragment must be
        // attached when this is called.
        Intent i = new Intent(getActivity(), SegreteriaConfiguraPinActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     *  Move to main activity
     */
    void goToAccediSegreteria(boolean showToast){
        NgnLogger.logInfo(TAG,"SegreteriaImpostaPinFragment goToAccediSegreteria");
        Intent intent = new Intent(a_2.d(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // KEY_SHOW_TOAST is added only on request, while KEY_POP_BACK_STACK is always sent to
        // MainActivity.
        if (showToast)
            intent.putExtra("KEY_SHOW_TOAST", true);
        intent.putExtra("KEY_POP_BACK_STACK", true);
        startActivity(intent);
    }

    /**
     * Enables saving only when both fields hold exactly four ASCII digits and are equal. For
     * example, "1234"/"1234" passes; "123"/"123" fails the regex; "12a4" fails the regex;
     * "1234"/"1243" fails equality.
     */
    public void validatePins(){
        String insertPin = insertET.getText().toString();
        String repeatPin=repeatET.getText().toString();
        if(insertPin.isEmpty() || repeatPin.isEmpty()||
                !insertPin.matches("^[0-9]{4}$")||!repeatPin.matches("^[0-9]{4}$")||
                !insertPin.equals(repeatPin)){
            // Any failure resets the button to disabled and shows the ko message in red_telecom.
            btn_salva_pin.setBackgroundResource(R.drawable.button_selector_disabled);
            btn_salva_pin.setEnabled(false);
            btn_salva_pin.setTextColor(Color.WHITE);
            tv_check_pin.setText(getString(R.string.admin_create_password_check_ko));
            tv_check_pin.setTextColor(getResources().getColor(R.color.red_telecom));
        }else{
            // On success the button is re-enabled with the selector text colour, and the ok
            // message is shown in gray_telecom.
            btn_salva_pin.setBackgroundResource(R.drawable.button_selector);
            btn_salva_pin.setEnabled(true);
            btn_salva_pin.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_text_selector));
            tv_check_pin.setText(getString(R.string.admin_create_password_check_ok));
            tv_check_pin.setTextColor(getResources().getColor(R.color.gray_telecom));
        }
    }

}
