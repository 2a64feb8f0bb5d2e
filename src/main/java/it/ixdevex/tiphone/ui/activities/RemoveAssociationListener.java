/*
 * Binds one association id to a view; each tap passes that id to the admin list activity's
 * toggleSelection.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.managers.AccountAdminManager;

class RemoveAssociationListener implements View.OnClickListener {
    final ViewAdminList activity;
    final AccountAdminManager.AssociationId associationId;

    RemoveAssociationListener(ViewAdminList activity, AccountAdminManager.AssociationId associationId) {
        this.activity = activity;
        this.associationId = associationId;
    }

    @Override
    public void onClick(View v)
    {
        activity.toggleSelection(associationId);
    }
}
