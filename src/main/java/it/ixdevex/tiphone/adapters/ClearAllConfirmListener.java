/*
 * On this dialog button, EmboxManager's resetData runs first. Then openPinConfiguration is called
 * on the adapter reached through the owner callback's parent and holder chain.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class ClearAllConfirmListener implements DialogInterface.OnClickListener

        {
final VoicemailResultCallback owner;

ClearAllConfirmListener(VoicemailResultCallback owner) {
        this.owner = owner;
        }

@Override
public void onClick(DialogInterface dialog, int id) {
        EmboxManager.getInstance().resetData();
        owner.parent.holder.adapter.openPinConfiguration();
        }
        }
