/*
 * On click, dismisses the adapter's dialog if one is set, calls EmboxManager resetData, and then
 * opens PIN configuration, in that order.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class ProceedClickListener implements View.OnClickListener

        {
final VoicemailResultCallback owner;

ProceedClickListener(VoicemailResultCallback owner) {
        this.owner = owner;
        }

@Override
public void onClick(View v) {
        if (owner.parent.holder.adapter.dialog != null) {
            owner.parent.holder.adapter.dialog.dismiss();
            }
            EmboxManager.getInstance().resetData();
            owner.parent.holder.adapter.openPinConfiguration();
            }
            }
