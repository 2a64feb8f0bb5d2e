/*
 * On this dialog button, opens PIN configuration on the owner's adapter without resetting
 * EmboxManager data.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener

        {
final VoicemailResultCallback owner;

ResetCancelListener(VoicemailResultCallback owner) {
        this.owner = owner;
        }

@Override
public void onClick(DialogInterface dialog, int id) {
        owner.parent.holder.adapter.openPinConfiguration();
        }
        }
