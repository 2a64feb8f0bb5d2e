/*
 * Button handler for the error dialog kept in waitDialog. It dismisses that dialog if one was
 * assigned, clears EmboxManager's data, then calls goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class MobileErrorRetryListener implements View.OnClickListener {
    final SegreteriaResultCallback holder;

    MobileErrorRetryListener(SegreteriaResultCallback segreteriaResultHolder) {
        this.holder = segreteriaResultHolder;
    }

    @Override
    public void onClick(View v) {
        if (holder.fragment.waitDialog != null) {
            holder.fragment.waitDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        holder.fragment.goToAccediSegreteria();
    }
}
