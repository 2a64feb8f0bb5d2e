/*
 * Click handler that sends a fixed #NN# code through AppUtils.checkServiceAndCall for the
 * activity's forwardingMode. It uses the same mode-to-NN mapping as the activate listener, but
 * without the leading *.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;

class ForwardingDeactivateClickListener implements View.OnClickListener {
    final TrasferimentoChiamateActivity activity;
    ForwardingDeactivateClickListener(final TrasferimentoChiamateActivity activity) { this.activity = activity; }
    @Override public void onClick(final View view) {
        // Mode 2, for example, sends #23#. A mode outside 0 to 3 falls to default and sends
        // nothing.
        switch (this.activity.forwardingMode) {
            case 0 :
                AppUtils.checkServiceAndCall("#21#", this.activity);
                break;
            case 1 :
                AppUtils.checkServiceAndCall("#22#", this.activity);
                break;
            case 2 :
                AppUtils.checkServiceAndCall("#23#", this.activity);
                break;
            case 3 :
                AppUtils.checkServiceAndCall("#24#", this.activity);
                break;
            default: break;
        }
    }
}
