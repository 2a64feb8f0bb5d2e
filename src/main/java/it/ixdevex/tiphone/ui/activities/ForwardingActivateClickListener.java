/*
 * Click handler that sends a fixed code of the form *#NN# through AppUtils.checkServiceAndCall,
 * with NN chosen by the activity's forwardingMode.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;

class ForwardingActivateClickListener implements View.OnClickListener {
    final TrasferimentoChiamateActivity activity;
    ForwardingActivateClickListener(final TrasferimentoChiamateActivity activity) { this.activity = activity; }
    @Override public void onClick(final View view) {
        // Modes 0, 1, 2 and 3 map in order to 21, 22, 23 and 24, so mode 1 sends *#22#. Any other
        // value falls to default and sends nothing.
        switch (this.activity.forwardingMode) {
            case 0 :
                AppUtils.checkServiceAndCall("*#21#", this.activity);
                break;
            case 1 :
                AppUtils.checkServiceAndCall("*#22#", this.activity);
                break;
            case 2 :
                AppUtils.checkServiceAndCall("*#23#", this.activity);
                break;
            case 3 :
                AppUtils.checkServiceAndCall("*#24#", this.activity);
                break;
            default: break;
        }
    }
}
