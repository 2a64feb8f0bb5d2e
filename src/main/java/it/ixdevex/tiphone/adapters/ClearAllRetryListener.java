/*
 * Does the same as ClearAllConfirmListener: resetData on EmboxManager, then openPinConfiguration
 * on the adapter reached through the owner callback.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class ClearAllRetryListener implements DialogInterface.OnClickListener

        {
final VoicemailResultCallback owner;

ClearAllRetryListener(VoicemailResultCallback owner) {
        this.owner = owner;
        }

@Override
public void onClick(DialogInterface dialog, int id) {
        EmboxManager.getInstance().resetData();
        owner.parent.holder.adapter.openPinConfiguration();
        }
        }
