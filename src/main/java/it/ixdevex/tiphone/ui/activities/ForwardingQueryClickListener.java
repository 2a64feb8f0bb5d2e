/*
 * Click handler that normalizes the entered number and sends a *NN*number# code through
 * AppUtils.checkServiceAndCall, with NN picked by the activity's forwardingMode.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;

class ForwardingQueryClickListener implements View.OnClickListener {
    final TrasferimentoChiamateActivity activity;
    ForwardingQueryClickListener(final TrasferimentoChiamateActivity activity) { this.activity = activity; }
    @Override public void onClick(final View view) {
        // normalizeNumber runs first, so every case reads the normalized text.
        this.activity.numberInput.normalizeNumber();
        // Modes 0, 1 and 3 send *21*, *22* or *24*, followed by the number and #. Any mode outside
        // 0 to 3 sends nothing.
        switch (this.activity.forwardingMode) {
            case 0:
                AppUtils.checkServiceAndCall(
                        "*21*" + this.activity.numberInput.getText().toString() + "#", this.activity); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case 1:
                AppUtils.checkServiceAndCall(
                        "*22*" + this.activity.numberInput.getText().toString() + "#", this.activity); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case 2:
                // Mode 2 also appends the delay label's text, so number 123 with delay 15 gives
                // *23*123*15#.
                AppUtils.checkServiceAndCall(
                              "*23*" + this.activity.numberInput.getText() +
                                        "*" + this.activity.delayValue.getText() + "#", this.activity); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            case 3:
                AppUtils.checkServiceAndCall(
                        "*24*" + this.activity.numberInput.getText().toString() + "#", this.activity); //$NON-NLS-1$ //$NON-NLS-2$
                break;
            default: break;
        }
    }
}
