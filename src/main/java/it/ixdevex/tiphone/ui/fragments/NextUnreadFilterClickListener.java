/*
 * Marks the "next unread messages" choice in SegreteriaImpostaFrequenzaFragment's two-option radio
 * pair. A click writes FetchMode.NEXT_UNREAD_MESSAGES into smsNotifyStatus, in the same way
 * AllReceivedFilterClickListener writes its mode.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.model.FetchMode;

class NextUnreadFilterClickListener implements View.OnClickListener {
    final SegreteriaImpostaFrequenzaFragment fragment;
    final ImageView radioChecked;
    final ImageView radioUnchecked;

    NextUnreadFilterClickListener(SegreteriaImpostaFrequenzaFragment fragment, ImageView radioChecked, ImageView radioUnchecked) {
        this.fragment = fragment;
        this.radioChecked = radioChecked;
        this.radioUnchecked = radioUnchecked;
    }

    @Override
    public void onClick(View view) {
        this.fragment.smsNotifyStatus = FetchMode.NEXT_UNREAD_MESSAGES;
        // The select icon goes on this option's image and the other image is cleared, so only one
        // option looks chosen.
        this.radioChecked.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.ic_nav_select));
        this.radioUnchecked.setImageDrawable(null);
    }
}
