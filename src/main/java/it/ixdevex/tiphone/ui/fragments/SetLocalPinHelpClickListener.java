/*
 * Help-icon handler on SegreteriaImpostaPinFragment that shows an alert with the local-PIN help
 * title and text and an OK button, using the activity given at construction.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class SetLocalPinHelpClickListener implements View.OnClickListener {
    final SegreteriaImpostaPinFragment fragment;
    final AppCompatActivity activity;

    SetLocalPinHelpClickListener(SegreteriaImpostaPinFragment fragment, AppCompatActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Strings are read through the fragment, so it must still be attached when the click
        // arrives; getString on a detached fragment throws IllegalStateException.
        AppUtils.showAlertDialog(this.activity, this.fragment.getString(R.string.segreteria_ico_help_set_local_pin_title), this.fragment.getString(R.string.segreteria_ico_help_set_local_pin), this.activity, null, android.R.string.ok, null);
    }
}
