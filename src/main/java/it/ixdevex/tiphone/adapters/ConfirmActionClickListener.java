/*
 * On click, dismisses the adapter's dialog if one is set, then calls openPinSetup on the adapter's
 * fragment, without resetting any data.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class ConfirmActionClickListener implements View.OnClickListener

        {
final VoicemailResultCallback owner;

ConfirmActionClickListener(VoicemailResultCallback owner) {
        this.owner = owner;
        }

@Override
public void onClick(View v) {
        if (owner.parent.holder.adapter.dialog != null) {
            owner.parent.holder.adapter.dialog.dismiss();
            }
            owner.parent.holder.adapter.fragment.openPinSetup();
            }
            }
