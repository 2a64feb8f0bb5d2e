/*
 * Click handler bound to one Filter at construction; a click asks the owning FilterListAdapter to
 * show its add dialog for that filter.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

class BlockFilterListener implements View.OnClickListener
{
    final Filter filter;
    final FilterListAdapter owner;

    BlockFilterListener(FilterListAdapter owner, Filter filter)
    {
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public void onClick(View v)
    {
        owner.showAddDialog(filter);
    }
}
