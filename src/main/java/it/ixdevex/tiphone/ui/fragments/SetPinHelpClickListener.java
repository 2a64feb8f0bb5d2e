/*
 * Help-icon handler on SegreteriaImpostaPinFragment that shows an alert explaining PIN setup, with
 * an OK button, using the activity given at construction.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class SetPinHelpClickListener implements View.OnClickListener {
    final SegreteriaImpostaPinFragment fragment;
    final AppCompatActivity activity;

    SetPinHelpClickListener(SegreteriaImpostaPinFragment fragment, AppCompatActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The title is the plain segreteria_set_pin string and the body is the PIN help text; the
        // fragment must be attached for getString to work.
        AppUtils.showAlertDialog(this.activity, this.fragment.getString(R.string.segreteria_set_pin), this.fragment.getString(R.string.segreteria_ico_help_set_pin), this.activity, null, android.R.string.ok, null);
    }
}
