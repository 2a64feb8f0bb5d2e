/*
 * Click handler that reads the panel's expanded flag and calls expandDetails or collapseDetails to
 * flip the details line to the other state.
 */
package it.ixdevex.tiphone.diagnostics;

import android.view.View;

class DetailsToggleListener implements View.OnClickListener {

    final DiagnosticPanel panel;

    DetailsToggleListener(DiagnosticPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if(!panel.expanded) {
            panel.expandDetails();
        }
        else if(panel.expanded) {
            panel.collapseDetails();
        }
    }
}
