/*
 * On click, dismisses the adapter's dialog if one is set, then opens PIN configuration, without
 * resetting EmboxManager data.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class ResetClickListener2 implements View.OnClickListener

        {
final VoicemailResultCallback owner;

ResetClickListener2(VoicemailResultCallback owner) {
        this.owner = owner;
        }

@Override
public void onClick(View v) {
        if (owner.parent.holder.adapter.dialog != null) {
            owner.parent.holder.adapter.dialog.dismiss();
            }
            owner.parent.holder.adapter.openPinConfiguration();
            }
            }
