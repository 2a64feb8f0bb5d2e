/*
 * Starts removal of the selected admin associations by showing the activity's progress dialog and
 * handing the work to a new background thread on each tap.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

    // Avvia la rimozione delle associazioni selezionate
    class AdminListClickListener implements View.OnClickListener {
        final ViewAdminList activity;
        AdminListClickListener(ViewAdminList activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View view)
        {
            // The dialog is shown only if it exists and is not already visible, so a repeat tap
            // skips show().
            if (activity.progressDialog != null && !activity.progressDialog.isShowing()) activity.progressDialog.show();
            new Thread(new DelayedAssociationLoader(this)).start();
        }
    }
