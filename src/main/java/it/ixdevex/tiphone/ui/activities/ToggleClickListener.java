/*
 * Click handler that flips the selected state of MainActivity's phone number view and then calls
 * refreshDrawerMenu on the same activity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final MainActivity activity;

    @Override
    public void onClick(View v){
        activity.phoneNumberView.setSelected(!activity.phoneNumberView.isSelected());
        activity.refreshDrawerMenu();
    }

    ToggleClickListener(final MainActivity activity){
        this.activity = activity;
    }
}
