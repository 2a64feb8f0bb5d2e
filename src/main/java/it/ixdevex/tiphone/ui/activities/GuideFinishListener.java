/*
 * Any click on the attached view finishes the ViewGuide activity this listener was built with.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class GuideFinishListener implements View.OnClickListener {

    final ViewGuide guide;

    GuideFinishListener(ViewGuide viewGuide) {
        guide = viewGuide;
    }

    @Override
    public void onClick(View v) {
        guide.finish();
    }
}
