/*
 * Handles the buttons of a confirmation dialog for one Filter: positive closes the dialog and
 * passes the filter to the adapter's handleAddResult, negative only closes it.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

class ConfirmRemoveFilterListener implements DialogInterface.OnClickListener
{
    final Filter filter;
    final FilterListAdapter owner;

    ConfirmRemoveFilterListener(FilterListAdapter owner, Filter filter)
    {
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any other button, such as a neutral one, matches neither case and leaves the dialog
        // open.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // The dialog is dismissed before removal, so it is closed even if handleAddResult
                // throws.
                dialog.dismiss();
                owner.handleAddResult(filter);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }
}
