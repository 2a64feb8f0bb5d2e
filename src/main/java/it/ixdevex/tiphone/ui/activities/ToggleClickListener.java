package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final MainActivity activity;

    @Override
    public void onClick(View v){
        // The selected state is flipped first, so updateToggleState reads the new value.
        activity.toggleButton.setSelected(!activity.toggleButton.isSelected());
        activity.updateToggleState();
    }

    ToggleClickListener(final MainActivity activity){
        this.activity = activity;
    }
}
