/*
 * Fills the PIN settings screen from a VoicemailBox result. It writes the mobile number and
 * frequency texts, sets both switches and installs their listeners, and wires three setting rows
 * to listeners that open the matching edit screens. The number and fetch mode it shows are
 * captured into those row listeners, so each edit screen starts from the value displayed. A null
 * result falls back to an empty number, ALL_RECEVEID_MESSAGES and eccEnabled false.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.model.FetchMode;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.embox.EmboxManager;

class SettingsLoadRunnable implements Runnable {
    /**
     * May be null; run() then uses the defaults instead of reading settings.
     */
    final VoicemailBox result;
    final SegreteriaPinImpostazioniFragment fragment;

    SettingsLoadRunnable(SegreteriaPinImpostazioniFragment segreteriaPinImpostazioniFragment, VoicemailBox voicemailBox) {
        this.fragment = segreteriaPinImpostazioniFragment;
        this.result = voicemailBox;
    }

    @Override
    public void run() {
        String mobileNumber = "";
        FetchMode fetchMode = FetchMode.ALL_RECEVEID_MESSAGES;
        if (this.result != null) {
            mobileNumber = this.result.getSettings().getMobile();
            fetchMode = this.result.getSettings().getFetchMode();
            // eccEnabled follows the box's isActive(), while vocalEnabled below comes from
            // EmboxManager's availability whatever the result is.
            this.fragment.eccEnabled = this.result.isActive();
        } else {
            this.fragment.eccEnabled = false;
        }
        boolean vocalState = EmboxManager.getInstance().isAvailable();
        this.fragment.vocalEnabled = vocalState;
        TextView tvSegreteriaMobile = (TextView) this.fragment.getActivity().findViewById(R.id.tv_segreteria_mobile);
        TextView tvSegreteriaFrequency = (TextView) this.fragment.getActivity().findViewById(R.id.tv_segreteria_frequency);
        this.fragment.vocalSwitch = (SwitchCompat) this.fragment.getActivity().findViewById(R.id.iv_switch_ecc);
        this.fragment.eccSwitch = (SwitchCompat) this.fragment.getActivity().findViewById(R.id.iv_switch_remember_pin_code);
        tvSegreteriaMobile.setText(mobileNumber);
        // Example: NEXT_UNREAD_MESSAGES shows the first-message text and ALL_RECEVEID_MESSAGES the
        // every-new-message text. Any other mode leaves the text view unchanged.
        switch (fetchMode) {
            case NEXT_UNREAD_MESSAGES:
                tvSegreteriaFrequency.setText(this.fragment.getResources().getString(R.string.segreteria_set_frequency_first_message));
                break;
            case ALL_RECEVEID_MESSAGES:
                tvSegreteriaFrequency.setText(this.fragment.getResources().getString(R.string.segreteria_set_frequency_every_new_message));
                break;
            default:
                break;
        }
        // vocalSwitch, the iv_switch_ecc view, takes eccEnabled, and eccSwitch takes vocalEnabled.
        // These checked states are set before this run's listeners are attached, so those
        // listeners do not see the initial values.
        this.fragment.vocalSwitch.setChecked(this.fragment.eccEnabled);
        this.fragment.eccSwitch.setChecked(this.fragment.vocalEnabled);
        this.fragment.vocalSwitch.setOnCheckedChangeListener(new EccCheckedChangeListener(this));
        this.fragment.eccSwitch.setOnCheckedChangeListener(new VocalCheckedChangeListener(this));
        LinearLayout pinRow = (LinearLayout) this.fragment.getActivity().findViewById(R.id.row_pin_code);
        RelativeLayout mobileRow = (RelativeLayout) this.fragment.getActivity().findViewById(R.id.row_mobile);
        RelativeLayout frequencyRow = (RelativeLayout) this.fragment.getActivity().findViewById(R.id.row_frequency);
        pinRow.setOnClickListener(new PinSettingsRowListener(this));
        mobileRow.setOnClickListener(new MobileNumberRowListener(this, mobileNumber));
        frequencyRow.setOnClickListener(new FrequencyRowListener(this, fetchMode));
    }
}
