/*
 * Click handler bound to one Filter: it closes the adapter's alertDialog first and then passes the
 * filter to handleAddResult, the same call the confirmation dialog's positive button makes.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

class UnblockFilterListener implements View.OnClickListener
{
    final Filter filter;
    final FilterListAdapter owner;

    UnblockFilterListener(FilterListAdapter owner, Filter filter)
    {
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public void onClick(View v)
    {
        owner.alertDialog.dismiss();
        owner.handleAddResult(filter);
    }
}
