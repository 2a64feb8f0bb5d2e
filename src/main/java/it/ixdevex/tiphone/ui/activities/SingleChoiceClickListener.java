/*
 * Records the index of the tapped item in slot 0 of the array shared with
 * OrientationClickListener's confirm callback. Only that callback applies the choice.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class SingleChoiceClickListener implements DialogInterface.OnClickListener {

    final OrientationClickListener outer;

    final int[] choices;

    SingleChoiceClickListener(OrientationClickListener orientationClickListener, int[] choices) {
        outer = orientationClickListener;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choices[0] = which;
    }
}
