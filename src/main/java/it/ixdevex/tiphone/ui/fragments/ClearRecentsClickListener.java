/*
 * OK handler for the remove-recents confirmation that RemoveRecentsClickListener builds below API
 * 21. It deletes through the content resolver with null selection and null arguments, so every row
 * at DatabaseProvider.CONTENT_URI is targeted. It then clears the fragment's cursors, restarts its
 * loaders and dismisses the dialog last.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.database.DatabaseProvider;

class ClearRecentsClickListener implements View.OnClickListener {
	final RemoveRecentsClickListener owner;
	
	ClearRecentsClickListener(RemoveRecentsClickListener listener) {
		this.owner = listener;
	}
	
	@Override
	public void onClick(View view) {
		this.owner.adapter.fragment.getActivity().getContentResolver().delete(DatabaseProvider.CONTENT_URI, null, null);
		this.owner.adapter.fragment.clearCursors();
		// Loader ids 2 and 3 are passed again, with the fragment as callbacks, only when getContext() is
		// non-null.
		if(this.owner.adapter.fragment.getContext() != null) {
			this.owner.adapter.fragment.getLoaderManager().restartLoader(2, null, this.owner.adapter.fragment);
			this.owner.adapter.fragment.getLoaderManager().restartLoader(3, null, this.owner.adapter.fragment);
		}
		
		this.owner.adapter.fragment.dialog.dismiss();
	}
}
