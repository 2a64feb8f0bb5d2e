/*
 * Dismisses the owning fragment's busyDialog when one is set, and pops that fragment's back stack
 * whenever the owner's progressDialog reference is non-null.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final MessagesLoadCallback owner;

    ActionClickListener(MessagesLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.fragment.busyDialog!=null){
            owner.fragment.busyDialog.dismiss();
        }

        if(owner.progressDialog!=null){
            owner.fragment.getFragmentManager().popBackStack();
        }
    }
}
