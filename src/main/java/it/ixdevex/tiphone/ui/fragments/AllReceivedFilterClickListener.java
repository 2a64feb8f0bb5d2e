/*
 * Marks the "all received messages" choice in a two-option radio pair on
 * SegreteriaImpostaFrequenzaFragment. A click writes FetchMode.ALL_RECEVEID_MESSAGES into the
 * fragment's smsNotifyStatus and moves the check icon onto this option.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.model.FetchMode;

class AllReceivedFilterClickListener implements View.OnClickListener {
    final SegreteriaImpostaFrequenzaFragment fragment;
    final ImageView radioChecked;
    final ImageView radioUnchecked;

    AllReceivedFilterClickListener(SegreteriaImpostaFrequenzaFragment fragment, ImageView radioChecked, ImageView radioUnchecked) {
        this.fragment = fragment;
        this.radioChecked = radioChecked;
        this.radioUnchecked = radioUnchecked;
    }

    @Override
    public void onClick(View view) {
        // Only the fragment field changes here; whatever later reads smsNotifyStatus decides what
        // is applied.
        this.fragment.smsNotifyStatus = FetchMode.ALL_RECEVEID_MESSAGES;
        this.radioChecked.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.ic_nav_select));
        // Clearing the other image leaves one option marked; a repeat click just sets the same
        // state again.
        this.radioUnchecked.setImageDrawable(null);
    }
}
