/*
 * Click handler on the favorites adapter that asks for confirmation before removing frequent
 * contacts, and does nothing when the frequent-contacts cursor is empty. When
 * AppUtils.isSdkAtLeast21() is true, it builds a MessageDialogFragment that targets the favorites
 * fragment and shows or queues it. Otherwise it builds a CustomDialogFragment whose OK and Cancel
 * buttons are ClearRecentsClickListener and CancelRemoveClickListener. Both of those handlers read
 * the dialog back through this listener's adapter.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;

class RemoveRecentsClickListener implements View.OnClickListener {
	final FavoritesContactsFragment.PreferitiAdapter adapter;
	
	RemoveRecentsClickListener(FavoritesContactsFragment.PreferitiAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		if(this.adapter.fragment.frequentiCursor.getCount() > 0) {
			if(AppUtils.isSdkAtLeast21()) {
				this.adapter.fragment.pendingDialog = MessageDialogFragment.newInstance(this.adapter.fragment.getString(R.string.remove_frequenti_title), this.adapter.fragment.getString(R.string.remove_frequenti_msg), this.adapter.fragment.getString(R.string.label_btn_ok), this.adapter.fragment.getString(R.string.label_btn_cancel));
				// The target fragment with request code 0 is where this dialog can deliver its
				// result; no listener from this package is attached on this path.
				this.adapter.fragment.pendingDialog.setTargetFragment(this.adapter.fragment, 0);
				this.adapter.fragment.pendingDialog.showOrQueue(this.adapter.fragment.getFragmentManager(), "remove-recents-confirm", this.adapter.fragment.getActivity());
			} else {
				CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
				builder.setTitle(this.adapter.fragment.getResources().getString(R.string.remove_frequenti_title));
				builder.setBody(this.adapter.fragment.getResources().getString(R.string.remove_frequenti_msg));
				builder.setOkButton(this.adapter.fragment.getString(R.string.label_btn_ok).toUpperCase(), new ClearRecentsClickListener(this));
				builder.setCancelButton(this.adapter.fragment.getString(R.string.label_btn_cancel).toUpperCase(), new CancelRemoveClickListener(this));
				// Stored on the fragment because the OK and Cancel handlers dismiss it from there.
				this.adapter.fragment.dialog = builder.build();
				this.adapter.fragment.dialog.show(this.adapter.fragment.getActivity().getSupportFragmentManager(), "remove-recents-confirm", this.adapter.fragment.getActivity());
			}
		}
	}
}
