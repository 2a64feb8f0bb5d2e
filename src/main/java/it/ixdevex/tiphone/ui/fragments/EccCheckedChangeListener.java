/*
 * Reacts to the ECC switch by flipping the fragment's eccEnabled flag and tracking the new state.
 * If EmboxManager has no configuration, it opens local PIN setup; otherwise it requests the
 * matching message type. PinRequestCallback2 receives the reply and the progress dialog created
 * here.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.widget.CompoundButton;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.model.MessageType;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Listens for switch changes related to the ECC
 */
class EccCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsLoadRunnable owner;

    EccCheckedChangeListener(SettingsLoadRunnable settingsLoadRunnable) {
        this.owner = settingsLoadRunnable;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is not read, so each change event flips the stored flag once. A false flag
        // becomes true, and the tracking and message type below both use the new value.
        owner.fragment.eccEnabled = !owner.fragment.eccEnabled;

        // Traccio
        if (owner.fragment.eccEnabled) {
            OmnitureTracker.track("TdC:Segreteria:Configurazione - ECC", "Segreteria", "ECC ON", null, null);
        }
        else {
            OmnitureTracker.track("TdC:Segreteria:Configurazione - ECC", "Segreteria", "ECC OFF", null, null);
        }

        ProgressDialog progressDialog = AppUtils.createProgressDialog(owner.fragment.getActivity(), owner.fragment.getString(R.string.segreteria_richiesta_in_corso), false);
        if (!EmboxManager.getInstance().isConfigured())
            owner.fragment.goToPinLocale();
        else {
            final MessageType type = owner.fragment.eccEnabled ? MessageType.ECC: MessageType.VOCAL;
            // The progress dialog appears only if configureEcc accepts the request. With
            // eccEnabled now true the request carries MessageType.ECC, and with false it carries
            // MessageType.VOCAL.
            if (EmboxManager.getInstance().configureEcc(AccountManager2.getInstance().getCli(), type, new PinRequestCallback2(this, progressDialog)))
                progressDialog.show();
        }

    }
}
