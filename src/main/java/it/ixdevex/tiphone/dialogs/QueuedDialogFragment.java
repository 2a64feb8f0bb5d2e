/*
 * Passes dialog fragments through one static queue shared by every instance, so that only the head
 * entry is on screen. showOrQueue enqueues the fragment unless isDuplicate matches an entry
 * already there. It shows the fragment at once when it is the sole entry. Otherwise it either
 * leaves it waiting or, when the caller's activity differs or the head is not visible, drops all
 * entries but the last and shows the new head. onDismiss removes the matching entry and shows the
 * next one, and each list access is synchronized on the queue.
 */
package it.ixdevex.tiphone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.fenvavia.ngn.utils.NgnLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

public class QueuedDialogFragment extends DialogFragment {
	final private static String logTag = QueuedDialogFragment.class
			.getCanonicalName();
	/**
	 * Index 0 is the dialog shown or about to be shown; later entries wait in arrival order.
	 */
	private static LinkedList<ShowDialogListItem> showDialogList = new LinkedList<ShowDialogListItem>();
	/**
	 * Activity from the last showOrQueue call that found a single entry; later callers are
	 * compared against it to spot a screen change.
	 */
	private static Activity activity;

	/**
	 * Keeps the manager and tag passed to showOrQueue so a waiting fragment can later be shown
	 * with them.
	 */
	private static class ShowDialogListItem {
		private QueuedDialogFragment dialogFragment;
		private FragmentManager fragmentManager;
		private String tag;
		private boolean shown;

		public ShowDialogListItem(QueuedDialogFragment dialogFragment,
				FragmentManager fragmentManager, String tag) {
			this.dialogFragment = dialogFragment;
			this.fragmentManager = fragmentManager;
			this.tag = tag;
		}

		public Dialog getDialog() {
			return dialogFragment.getDialog();
		}

		public QueuedDialogFragment getDialogFragment() {
			return dialogFragment;
		}

		public FragmentManager getFragmentManager() {
			return fragmentManager;
		}

		public boolean isShown() {
			return shown;
		}

		public String getTag() {
			return tag;
		}

		public void setShown(boolean shown) {

			this.shown = shown;
		}

	}

	/**
	 * Callers only reach this with a non-empty queue. The shown flag read and set here is the head
	 * entry's, so a head already shown makes this a no-op.
	 */
	private void showIfNotAdded(FragmentManager fragmentManager, String tag) {

		if (!showDialogList.get(0).isShown()) {
			showDialogList.get(0).setShown(true);
			NgnLogger.logDebug(logTag, "Showing dialog " + tag);
			boolean isAdded = true;
			// Skip showing if this fragment is already in the manager's added list
			try {
				// Reads the manager's private mAdded list by reflection. If the field is absent or
				// inaccessible, the exception is logged, isAdded stays true and the dialog is
				// shown anyway.
				Field field = fragmentManager.getClass().getDeclaredField(
						"mAdded");
				if (field != null) {
					field.setAccessible(true);
					Object mAddedObject = field.get(fragmentManager);
					if (mAddedObject instanceof ArrayList) {
						@SuppressWarnings("unchecked")
						ArrayList<Fragment> mAdded = (ArrayList<Fragment>) mAddedObject;
						for (Fragment item : mAdded) {
							// A match sets isAdded to false, which suppresses super.show below.
							if (item.equals(this))
								isAdded = false;
						}
					}
				}
			} catch (NoSuchFieldException e) {
				NgnLogger.logException(logTag, e);
			} catch (IllegalAccessException e) {
				NgnLogger.logException(logTag, e);
			}

			if (isAdded) {
				super.show(fragmentManager, tag);
			}
		}
	}

	/**
	 * Removes only the first entry that isDuplicate matches: this fragment itself, or one with the
	 * same title and body.
	 */
	private void removeDismissed() {

		// Reached from onDismiss and from dismiss when no dialog is showing, so the entry goes
		// whichever way the dialog ends.
		synchronized (showDialogList) {
			boolean found = false;

			for (int i = 0; !found && i < showDialogList.size(); ++i) {
				if (isDuplicate(showDialogList.get(i).getDialogFragment())) {
					NgnLogger.logDebug(logTag,
							"Dialog removed: " + showDialogList.get(i).getTag());
					showDialogList.remove(i);
					found = true;
				}
			}

		}

	}

	private void showNextQueued() {
		
		synchronized (showDialogList) {
			boolean found = false;

			// Tries heads in turn. An IllegalStateException while showing drops that head and
			// moves on. A head already marked shown still ends the loop without showing anything
			// again.
			while (!showDialogList.isEmpty() && !found) {
				ShowDialogListItem tmp = showDialogList.getFirst();
				NgnLogger.logDebug(logTag, "Showing dialog at position [ 0 ]");
				try {
					tmp.getDialogFragment().showIfNotAdded(
							tmp.getFragmentManager(), tmp.getTag());
					found = true;
				} catch (IllegalStateException e) {
					NgnLogger.logWarning(logTag,
							"Caught an exception while showing a Dialog: "
									+ e.getMessage());
					showDialogList.remove(0);
				}
			}

		}
		
	}

	public void showOrQueue(FragmentManager fragmentManager,
			String tag, Activity activity) {
		try {
			synchronized (showDialogList) {

				NgnLogger.logDebug(logTag,
						"show , mShowDialogList before addForShowing: ");
				NgnLogger.logDebug(logTag,
						"size: " + showDialogList.size());
				// showDialogList stampa lista
				for (ShowDialogListItem item : showDialogList) {
					NgnLogger.logDebug(logTag, "----");
					NgnLogger.logDebug(logTag, "tag: " + item.getTag());
					NgnLogger.logDebug(logTag, "fragmentManager: "
							+ item.getFragmentManager());
					NgnLogger.logDebug(logTag, "dialogFragment: "
							+ item.getDialogFragment());
					NgnLogger.logDebug(logTag, "dialog: " + item.getDialog());
					NgnLogger.logDebug(logTag, "isVisible: "
							+ item.getDialogFragment().isVisible());
				}

				// enqueue returns false for a duplicate, which is then not added, and the branches
				// below act only on existing entries.
				boolean isAdded = enqueue(new ShowDialogListItem(this,
						fragmentManager, tag));

				NgnLogger.logDebug(logTag, "**********************");
				NgnLogger.logDebug(logTag, "isAdded : " + isAdded);

				if (isAdded) {
					NgnLogger.logDebug(logTag, "**********************");
					NgnLogger.logDebug(logTag,
							"show , mShowDialogList after addForShowing: ");
					NgnLogger.logDebug(logTag,
							"size: " + showDialogList.size());
					NgnLogger.logDebug(logTag, "**********************");
					NgnLogger.logDebug(logTag, "INIZIO LISTA");
					for (ShowDialogListItem item : showDialogList) {
						NgnLogger.logDebug(logTag, "***");
						NgnLogger.logDebug(logTag, "tag: " + item.getTag());
						NgnLogger.logDebug(logTag, "fragmentManager: "
								+ item.getFragmentManager());
						NgnLogger.logDebug(logTag, "dialogFragment: "
								+ item.getDialogFragment());
						NgnLogger.logDebug(logTag,
								"dialog: " + item.getDialog());
						NgnLogger.logDebug(logTag, "isVisible: "
								+ item.getDialogFragment().isVisible());
					}
				}

				NgnLogger.logDebug(logTag, "FINE LISTA");
				NgnLogger.logDebug(logTag, "**********************");

				NgnLogger.logDebug(logTag, "Showing dialog immediatelly");

				// A sole entry means nothing else is queued, so this fragment is shown now and its
				// activity is recorded.
				if (showDialogList.size() == 1 && isAdded) {
					NgnLogger.logDebug(logTag,
							"mShowDialogList.size() == 1 && isAdded");
					QueuedDialogFragment.activity = activity;
					showIfNotAdded(fragmentManager, tag);
				} else if (showDialogList.size() > 1
						&& (!activity
								.equals(QueuedDialogFragment.activity) || !showDialogList.get(0).getDialogFragment().isVisible())) {

					NgnLogger.logDebug(
							logTag,
							"!activity.equals(mActivity) : "
									+ !activity.equals(QueuedDialogFragment.activity));
					NgnLogger.logDebug(
							logTag,
							"!mShowDialogList.get(0).getDialogFragment().isVisible() : "
									+ !showDialogList.get(0).getDialogFragment().isVisible());

					// Keeps only the last entry, which is the new fragment when it was added.
					// Example: queue A, B, then C arrives from another activity: A and B are
					// removed, C becomes head with shown false and is shown below. From the same
					// activity, with A still visible, neither branch runs and C waits behind A and
					// B.
					showDialogList.subList(0, showDialogList.size() - 1)
							.clear();
					NgnLogger.logDebug(logTag, "**********************");
					NgnLogger.logDebug(logTag,
							"show , mShowDialogList after sublist: ");
					NgnLogger.logDebug(logTag,
							"size: " + showDialogList.size());
					// showDialogList stampa lista
					for (ShowDialogListItem item : showDialogList) {
						NgnLogger.logDebug(logTag, "***");
						NgnLogger.logDebug(logTag, "tag: " + item.getTag());
						NgnLogger.logDebug(logTag, "fragmentManager: "
								+ item.getFragmentManager());
						NgnLogger.logDebug(logTag, "dialogFragment: "
								+ item.getDialogFragment());
						NgnLogger.logDebug(logTag, "dialog: " + item.getDialog());
						NgnLogger.logDebug(logTag, "isVisible: "
								+ item.getDialogFragment().isVisible());
					}

					ShowDialogListItem head = showDialogList.getFirst();
					head.getDialogFragment().showIfNotAdded(
							head.getFragmentManager(), head.getTag());
				}
			}

		} catch (Exception e) {
			NgnLogger.logException(logTag, e);
		}
	}

	@Override
	public void dismiss() {

		try {
			NgnLogger.logDebug(logTag, "dismiss - "
					+ getArguments().getString("extra_title"));
			NgnLogger.logDebug(logTag,
					"getDialog().isShowing() - " + (getDialog() != null && getDialog().isShowing()));
			// A showing dialog goes through super.dismiss and then onDismiss, which updates the
			// queue. A fragment still waiting has no showing dialog, so its entry is removed
			// directly and the head is left alone.
			if (getDialog() != null && getDialog().isShowing()) {
				super.dismiss();
			} else {
				removeDismissed();
			}
		} catch (Exception e) {
			NgnLogger.logException(logTag, e);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		NgnLogger.logDebug(logTag, "onDismiss() - "
				+ getArguments().getString("extra_title"));
		// Removal comes first so that showNextQueued sees the following entry as head. Otherwise
		// the head would still be this already-shown entry and nothing new would appear.
		removeDismissed();
		super.onDismiss(dialog);
		showNextQueued();
	}

	private boolean enqueue(ShowDialogListItem showDialogListItem) {

		synchronized (showDialogList) {

			// Do not add a dialog that duplicates one already in the list
			boolean isFound = false;

			for (int i = 0; !isFound && i < showDialogList.size(); ++i) {
				if (isDuplicate(showDialogList.get(i).getDialogFragment())) {
					isFound = true;
				}
			}

			// LinkedList.add always returns true, so the result is false only for a duplicate.
			return isFound ? false : showDialogList.add(showDialogListItem);
		}

	}

	private boolean isDuplicate(QueuedDialogFragment existingDialogFragment) {

		// By operator precedence this means: the same instance, or both a non-null title and a
		// non-null body equal to the other fragment's. Example: two fragments with title "X" and
		// body "Y" match whatever their classes. A null title here matches only by identity.
		if (existingDialogFragment == this || (getArguments().getString("extra_title") != null)
				&& (getArguments().getString("extra_title")
						.equals(existingDialogFragment.getArguments().getString(
								"extra_title")))
				&& (getArguments().getString("extra_body_text") != null)
				&& (getArguments().getString("extra_body_text")
						.equals(existingDialogFragment.getArguments().getString(
								"extra_body_text")))) {

			return true;

		} else if (this instanceof PromoDialogFragment
				&& existingDialogFragment instanceof PromoDialogFragment) {
			// Any two PromoDialogFragment instances count as duplicates, so enqueue keeps at most
			// one of them queued.
			return true;
		} else if (this instanceof ChoiceDialogFragment
				&& existingDialogFragment instanceof ChoiceDialogFragment) {
			return ((ChoiceDialogFragment) this)
					.isDuplicate(existingDialogFragment);
		} else {
			return false;
		}
	}
}
