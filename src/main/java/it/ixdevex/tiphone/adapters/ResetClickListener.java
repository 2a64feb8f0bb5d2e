/*
 * Click handler whose VoicemailResultCallback field is named holder. It closes the adapter's
 * stored dialog when one exists, calls resetData on EmboxManager, then opens PIN configuration
 * through the adapter.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class ResetClickListener implements View.OnClickListener
    {
        final VoicemailResultCallback holder;

        @Override
        public void onClick(View v)
        {
            if (holder.parent.holder.adapter.dialog != null)
                holder.parent.holder.adapter.dialog.dismiss();
            EmboxManager.getInstance().resetData();
            holder.parent.holder.adapter.openPinConfiguration();
        }

        ResetClickListener(VoicemailResultCallback holder)
        {
            this.holder = holder;
        }
    }
