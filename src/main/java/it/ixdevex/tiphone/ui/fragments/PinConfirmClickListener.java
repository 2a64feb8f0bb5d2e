/*
 * Confirms a voicemail PIN entry and branches on the type of the hosting activity. It copies the
 * entered PIN into fragment.pin and hides the keyboard. It then either starts the mobile setup
 * screen with the PIN and remember flag, asks EmboxManager for the line's status, or asks it to
 * configure the PIN. The request paths pass a callback holding the progress dialog, and the dialog
 * is shown only when the EmboxManager call returns true. Without a stored device id, the two
 * configure paths go to the local PIN screen instead of sending anything.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaMobileActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniPinActivity;
import it.ixdevex.tiphone.utils.AppUtils;

class PinConfirmClickListener implements View.OnClickListener {
    final SegreteriaImpostaPinFragment fragment;
    final AppCompatActivity activity;

    PinConfirmClickListener(final SegreteriaImpostaPinFragment segreteriaImpostaPinFragment, final AppCompatActivity appCompatActivity) {
        this.fragment = segreteriaImpostaPinFragment;
        this.activity = appCompatActivity;
    }

    @Override
    public void onClick(final View v) {

        // Only the local-PIN screen checks the format. The regex accepts exactly four digits, so
        // "123" or "12a4" shows the alert and returns before any request. Other activities take
        // insertET's text with no format check here.
        if (this.activity instanceof SegreteriaImpostaPinLocaleActivity) {
            this.fragment.pin = this.fragment.pinET.getText().toString();
            if (!this.fragment.pin.matches("^[0-9]{4}$")) {
                AppUtils.showAlertDialog((AppCompatActivity) this.fragment.getActivity(), this.fragment.getString(R.string.pin_too_short), this.fragment.getString(R.string.pin_too_short), this.fragment.getActivity(), null, R.string.label_btn_ok, null);
                return;
            }
            AppUtils.hideKeyboard(this.fragment.pinET);
        } else {
            this.fragment.pin = this.fragment.insertET.getText().toString();

            AppUtils.hideKeyboard(this.fragment.insertET);
            AppUtils.hideKeyboard(this.fragment.repeatET);
        }
        // The dialog is created on every path but shown only when a request call returns true. On
        // the SegreteriaImpostaPinActivity path, or when a call returns false, it stays hidden.
        final ProgressDialog progressDialog = AppUtils.createProgressDialog(this.fragment.getActivity(), this.fragment.getString(R.string.segreteria_richiesta_in_corso), false);

        if (this.activity instanceof SegreteriaImpostaPinActivity) {
            final Intent intent = new Intent(org.fenvavia.ngn.a_2.d(), SegreteriaImpostaMobileActivity.class);
            intent.putExtra("KEY_PIN", this.fragment.pin);
            intent.putExtra("KEY_REMEMBER_PIN", this.fragment.rememberPin);
            this.fragment.startActivity(intent);

        } else if (this.activity instanceof SegreteriaImpostaPinLocaleActivity) {
            // The CLI comes from the launching intent's KEY_CLI extra. When that extra is absent,
            // it falls back to the account's CLI.
            String cli = this.activity.getIntent().getStringExtra("KEY_CLI");
            if (cli == null) {
                cli = AccountManager2.getInstance().getCli();
            }
            // The PIN and remember flag are handed to EmboxManager first, since fetchStatus itself
            // receives only the CLI and the callback.
            EmboxManager.getInstance().setPasswordFlag(this.fragment.pin, this.fragment.rememberPin);
            if (EmboxManager.getInstance().fetchStatus(cli, new PinRequestCallback(this, progressDialog))) {
                progressDialog.show();
            }

        } else if (this.activity instanceof SegreteriaPinImpostazioniPinActivity) {

            // A null device id and an empty one both count as missing. In either case no request
            // is sent and goToPinLocale runs.
            if (EmboxManager.getInstance().getDeviceId() != null && !EmboxManager.getInstance().getDeviceId().isEmpty()) {
                if (EmboxManager.getInstance().configurePin(AccountManager2.getInstance().getCli(), this.fragment.pin, this.fragment.rememberPin, new PinRequestCallback(this, progressDialog))) {
                    progressDialog.show();
                }
            } else {
                this.fragment.goToPinLocale();
            }
        } else if (this.activity instanceof SegreteriaConfiguraPinActivity) {
            if (EmboxManager.getInstance().getDeviceId() != null && !EmboxManager.getInstance().getDeviceId().isEmpty()) {
                // This follows the same flow as the settings branch, but results go to
                // PinResultCallback rather than PinRequestCallback.
                if (EmboxManager.getInstance().configurePin(AccountManager2.getInstance().getCli(), this.fragment.pin, this.fragment.rememberPin, new PinResultCallback(this, progressDialog))) {
                    progressDialog.show();
                }
            } else {
                this.fragment.goToPinLocale();
            }
        }
    }
}
