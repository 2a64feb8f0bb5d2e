/*
 * Forwards a click on its view to ViewAdminCode.goToCreate, with no checks of its own.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class AdminCodeCreateClickListener implements View.OnClickListener {
    final ViewAdminCode activity;

    AdminCodeCreateClickListener(ViewAdminCode viewAdminCode) {
        this.activity = viewAdminCode;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.goToCreate();
    }
}
