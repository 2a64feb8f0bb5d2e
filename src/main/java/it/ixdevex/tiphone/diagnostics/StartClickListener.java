/*
 * Start-button handler. When b_2.O() returns false it starts a new run; otherwise it shows a short
 * toast with the diagnostics_not_allowed message.
 */
package it.ixdevex.tiphone.diagnostics;

import android.view.View;
import android.widget.Toast;

import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.sip.b_2;

class StartClickListener implements View.OnClickListener {

    final ViewDiagnostics owner;

    StartClickListener(ViewDiagnostics owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!b_2.O()) {
            owner.startNewRun();
        } else {
            Toast.makeText(owner, owner.getString(R.string.diagnostics_not_allowed), Toast.LENGTH_SHORT).show();
        }
    }
}
