/*
 * Click handler that closes the owning FilterListAdapter's alertDialog. That dialog must already
 * be set when the click arrives, and nothing else changes.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class AddFilterListener implements View.OnClickListener
    {
        final FilterListAdapter owner;

        AddFilterListener(FilterListAdapter owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClick(View v)
        {
            owner.alertDialog.dismiss();
        }
    }
