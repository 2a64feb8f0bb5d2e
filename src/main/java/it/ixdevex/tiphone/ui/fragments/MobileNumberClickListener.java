/*
 * Validates the mobile number typed into the input field and, if it passes, asks the user to
 * confirm it. The text is stored in the fragment's pin field before any check, so it is kept even
 * when rejected. Each failing check shows an error alert, hides the keyboard and returns, so later
 * checks and the confirmation never run. On SDK 21 and later the confirmation is a
 * MessageDialogFragment targeting the fragment. Otherwise it is a CustomDialogFragment whose
 * buttons call the two listeners built here.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;

class MobileNumberClickListener implements View.OnClickListener {

    final SegreteriaImpostaMobileFragment fragment;
    final EditText input;

    MobileNumberClickListener(SegreteriaImpostaMobileFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    public void onClick(View v) {
        fragment.pin = input.getText().toString();

        // controlli su numero telefono
        if (!fragment.pin.startsWith("3")) {
            AppUtils.showAlertDialog((AppCompatActivity) fragment.getActivity(), fragment.getString(R.string.string_provisioning_error_numtel_title),
                    fragment.getString(R.string.string_provisioning_error_mobile_no_three_start),
                    fragment.getActivity(), null, R.string.label_btn_ok, null);
            AppUtils.hideKeyboard(input);
            return;
        }

        // Length must be 9 to 11 characters inclusive. For example, "333123456" (9) passes, while
        // "33312345" (8) and "333123456789" (12) fail.
        if (fragment.pin.length() < 9 || fragment.pin.length() > 11) {
            AppUtils.showAlertDialog((AppCompatActivity) fragment.getActivity(), fragment.getString(R.string.string_provisioning_error_numtel_title),
                    fragment.getString(R.string.string_provisioning_error_mobile_wrong),
                    fragment.getActivity(), null, R.string.label_btn_ok, null);
            AppUtils.hideKeyboard(input);
            return;
        }

        // Only digits pass this check. "33312345a" starts with "3" and has length 9, so only this
        // check rejects it.
        if (!fragment.pin.matches("[0-9]+")) {
            AppUtils.showAlertDialog((AppCompatActivity) fragment.getActivity(), fragment.getString(R.string.string_provisioning_error_numtel_title),
                    fragment.getString(R.string.string_provisioning_error_mobile_no_admitted_chars),
                    fragment.getActivity(), null, R.string.label_btn_ok, null);
            AppUtils.hideKeyboard(input);
            return;
        }

        // Only the pre-21 branch uses these two listeners, as its confirm and cancel buttons.
        ConfirmMobileNumberClickListener cbMobile = new ConfirmMobileNumberClickListener(this);
        ResetConfigurationClickListener cb = new ResetConfigurationClickListener(this);

        // Conferma numero di cellulare inserito
        if (AppUtils.isSdkAtLeast21()) {

            AppUtils.hideKeyboard(input);
            // Build the dialog
            fragment.dialogFragment = MessageDialogFragment.newInstance(fragment.getString(R.string.accesso_numeromobile_verify),
                    fragment.getString(R.string.segreteria_numeromobile_verify_message).replace("#", fragment.pin),
                    fragment.getString(R.string.accesso_numeromobile_verify_confirm),
                    fragment.getString(R.string.accesso_numeromobile_verify_cancel));

            // Setting the target fragment with request code 0 lets the dialog report back to this
            // fragment. The tag names the dialog in the fragment manager.
            fragment.dialogFragment.setTargetFragment(fragment, 0);
            fragment.dialogFragment.showOrQueue(fragment.getFragmentManager(), "confirm-mobile-number", fragment.getActivity());

        }
        else {
            AppUtils.hideKeyboard(input);
            // Build the dialog
            CustomDialogFragment.Builder resetFragmentb = new CustomDialogFragment.Builder();
            resetFragmentb.setTitle(fragment.getString(R.string.accesso_numeromobile_verify));
            resetFragmentb.setBody(fragment.getString(R.string.segreteria_numeromobile_verify_message).replace("#", fragment.pin));
            resetFragmentb.setOkButton(fragment.getString(R.string.accesso_numeromobile_verify_confirm).toUpperCase(), cbMobile);
            resetFragmentb.setCancelButton(fragment.getString(R.string.accesso_numeromobile_verify_cancel).toUpperCase(), cb);
            // confirmDialog is assigned before it is shown, so ResetConfigurationClickListener can
            // dismiss it through the fragment when cancel is pressed.
            fragment.confirmDialog = resetFragmentb.build();
            fragment.confirmDialog.show(fragment.getFragmentManager(), "confirm-mobile-number", fragment.getActivity());

        }
        // fine controlli su numero telefono

    }
}
