/*
 * Click handler that records an analytics event and then opens a popup menu of call-blocking
 * actions for the supplementary services fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;

class CallBlockingClickListener implements View.OnClickListener {
    final SupplementaryServicesFragment fragment;
    final TextView anchorView;

    CallBlockingClickListener(SupplementaryServicesFragment supplementaryServicesFragment, TextView textView) {
        this.fragment = supplementaryServicesFragment;
        this.anchorView = textView;
    }

    @Override
    public void onClick(View view) {
        OmnitureTracker.track("TdC:Servizi:Blocco Chiamate", "Servizi");
        // The popup is anchored to the text view given at construction, not to the clicked view,
        // and it uses the fragment's activity as its context.
        PopupMenu popup = new PopupMenu(this.fragment.getActivity(), this.anchorView);
        popup.getMenuInflater().inflate(R.menu.menu_blocco_chiamate, popup.getMenu());
        // The menu listener gets this object so it can reach the fragment's activity through it.
        popup.setOnMenuItemClickListener(new CallBlockingMenuItemListener(this));
        popup.show();
    }
}
