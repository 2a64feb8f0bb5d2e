/*
 * Collects the mobile number used for voicemail notifications and acts differently depending on
 * the host activity. In the setup host SegreteriaImpostaMobileActivity, submitMobile forwards pin,
 * remember flag and the typed number to SegreteriaImpostaFrequenzaActivity. In the settings host
 * SegreteriaPinImpostazioniMobileActivity, it either redirects to the local pin screen when
 * EmboxManager is not configured, or calls configureMobile behind a progress dialog. The save
 * button is handled by MobileNumberClickListener. A positive click on dialogFragment's dialog also
 * comes back here through onClick and triggers submitMobile.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaFrequenzaActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaMobileActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniMobileActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;

public class SegreteriaImpostaMobileFragment extends Fragment implements DialogInterface.OnClickListener{

    ////////////////
    // FIELDS
    ////////////////

    private static final String TAG = SegreteriaImpostaMobileFragment.class.getCanonicalName();

    Handler handler;

    /**
     * Non-null only under SegreteriaImpostaMobileActivity, which is also the only branch of
     * submitMobile that reads it.
     */
    public FragSegreteriaImpostaMobileInterface callbacks;
    CustomDialogFragment waitDialog;
    CustomDialogFragment confirmDialog;
    /**
     * onClick ignores every dialog event unless this is set and the event comes from its own
     * dialog.
     */
    MessageDialogFragment dialogFragment;
    /**
     * Passed as the pin argument of configureMobile in the settings branch; it is null unless
     * something outside this class assigns it.
     */
    public String pin;

    ////////////////
    // LIFECYCLE
    ////////////////

    @Override
    public void onAttach(Activity activity) {
        // Same attach rule as the frequency fragment: only the setup host is cast, and a
        // non-implementing host of that type fails at attach.
        if (activity instanceof SegreteriaImpostaMobileActivity) {
            try {
                callbacks = (FragSegreteriaImpostaMobileInterface) activity;
            }
            catch (ClassCastException e) {
                throw new ClassCastException(activity.toString());
            }
        }
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedInstanceState) {
        View rootView                = inflator.inflate(R.layout.fragment_segreteria_imposta_mobile, parent, false);
        Button btn_salva_telefono    = rootView.findViewById(R.id.btn_salva_telefono);
        EditText et_mobile_segreteria= rootView.findViewById(R.id.et_mobile_segreteria);

        if (getActivity() instanceof SegreteriaPinImpostazioniMobileActivity) {
            rootView.findViewById(R.id.tv_segreteria_enable_title).setVisibility(View.GONE);

            // Single-setting mode relabels the button to save and pre-fills the field with the
            // current number from KEY_MOBILE.
            if (getActivity().getIntent().getBooleanExtra("KEY_SINGLE_SETTING", false)) {
                btn_salva_telefono.setText(getResources().getString(R.string.segreteria_salva));
                et_mobile_segreteria.setText(getActivity().getIntent().getStringExtra("KEY_MOBILE"));
            }
        }

        // The listener receives the EditText itself, so it reads the number directly from the
        // field.
        btn_salva_telefono.setOnClickListener(new MobileNumberClickListener(this, et_mobile_segreteria));

        handler = new Handler(Looper.getMainLooper());

        return rootView;
    }

    ////////////////
    // OPERATIONS
    ////////////////

    /**
     *  Move to main activity
     */
    final void goToAccediSegreteria(){
        NgnLogger.logInfo(TAG,"SegreteriaImpostaFrequenzaFragment goToAccediSegreteria");
        // a_2.d() supplies the Context; CLEAR_TOP returns to an existing MainActivity rather than
        // stacking a new one.
        Intent intent = new Intent(a_2.d(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     *  Move to the local pin activity
     */
    final void goToPinLocale(){
        Intent intent = new Intent(a_2.d(), SegreteriaImpostaPinLocaleActivity.class);
        intent.putExtra("KEY_CLI", AccountManager2.getInstance().getCli());
        startActivity(intent);
    }

    /**
     *  Move on configure pin activity
     */
    final void goToConfiguraPin() {
        Intent i = new Intent(a_2.d(), SegreteriaConfiguraPinActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     *  Activation segreteria with mobile number
     */
    final void submitMobile() {
        // Only the two known hosts do anything here; under any other host submitMobile has no
        // effect.
        if (getActivity() instanceof SegreteriaImpostaMobileActivity) {
            Intent intent = new Intent(a_2.d(), SegreteriaImpostaFrequenzaActivity.class);
            intent.putExtra("KEY_PIN", callbacks.getPin());
            intent.putExtra("KEY_REMEMBER_PIN", callbacks.isRememberPin());
            // The number is looked up through the activity's view tree, so the fragment view must
            // already be attached to that activity.
            intent.putExtra("KEY_MOBILE", ((EditText) getActivity().findViewById(R.id.et_mobile_segreteria)).getText().toString());
            startActivity(intent);
        } else if (getActivity() instanceof SegreteriaPinImpostazioniMobileActivity) {
            // The progress dialog is built before the configuration check. In the redirect branch
            // it is never shown, and it is shown only when configureMobile returns true.
            ProgressDialog dialog = AppUtils.createProgressDialog(getActivity(), getString(R.string.segreteria_richiesta_in_corso), false);

            // An unconfigured EmboxManager sends the user to set the local pin first instead of
            // issuing the request.
            if (!EmboxManager.getInstance().isConfigured()){
                goToPinLocale();
            } else {
                // SegreteriaResultCallback receives both this fragment and the progress dialog; a
                // false return means nothing is displayed.
                if (EmboxManager.getInstance().configureMobile(AccountManager2.getInstance().getCli(), pin, new SegreteriaResultCallback(this, dialog))) {
                    dialog.show();
                }
            }
        }
    }

    ////////////////
    // HELPERS
    ////////////////

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Comparing the event's dialog with dialogFragment's dialog filters out clicks coming from
        // any other dialog this fragment listens to.
        if (dialogFragment != null && dialog.equals(dialogFragment.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                submitMobile();
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Negative closes the dialog; neutral or any other button value is ignored.
                dialog.dismiss();
            }
        }
    }



    /**
     * Implemented by the setup host to hand over the pin and remember choice collected earlier,
     * which submitMobile forwards as intent extras.
     */
    public interface FragSegreteriaImpostaMobileInterface {

        String getPin();
        boolean isRememberPin();
    }


}
