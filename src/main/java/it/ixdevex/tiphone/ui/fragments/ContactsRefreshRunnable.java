/*
 * Runnable that calls notifyDataSetChanged on the presenter of the fragment held by the load
 * callback.
 */
package it.ixdevex.tiphone.ui.fragments;

class ContactsRefreshRunnable implements Runnable {
	final MessagesLoadCallback owner;
	
	ContactsRefreshRunnable(MessagesLoadCallback holder) {
		this.owner = holder;
	}
	
	@Override
	public void run() {
		owner.fragment.presenter.notifyDataSetChanged();
	}
}
