/*
 * Click handler bound to a ViewStart that dismisses its resetDialog and then stores false through
 * AppPreferences.UserdataCleared.setUserdataCleared.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.status.AppPreferences;

class ClearUserDataClickListener implements View.OnClickListener {

    final ViewStart viewStart;

    ClearUserDataClickListener(final ViewStart viewStart){
        this.viewStart = viewStart;
    }
    @Override
    public void onClick(View v){
        viewStart.resetDialog.dismiss();
        AppPreferences.UserdataCleared.setUserdataCleared(false);
    }
}
