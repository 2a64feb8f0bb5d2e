/*
 * On this dialog button, goes straight to openPinSetup on the adapter's fragment, with no
 * dismissal or data reset.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener

        {
final VoicemailResultCallback owner;

ConfirmCancelListener(VoicemailResultCallback owner) {
        this.owner = owner;
        }

@Override
public void onClick(DialogInterface dialog, int id) {
        owner.parent.holder.adapter.fragment.openPinSetup();
        }
        }
