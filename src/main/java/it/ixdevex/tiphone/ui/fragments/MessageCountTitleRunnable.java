/*
 * Sets the host activity's toolbar title from the message-list fragment's unseenCount: a plural
 * count text when the count is positive, a fixed no-new-messages text otherwise.
 */
package it.ixdevex.tiphone.ui.fragments;

import androidx.appcompat.widget.Toolbar;

import it.ixdevex.tiphone.R;

class MessageCountTitleRunnable implements Runnable {
    final SegreteriaListaMessaggiFragment fragment;

    MessageCountTitleRunnable(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Nothing happens while getActivity() returns null.
        if (fragment.getActivity() != null) {
            if (fragment.unseenCount > 0) {
                Toolbar toolbar = (Toolbar) fragment.getActivity().findViewById(R.id.toolbar);
                // unseenCount is passed twice, once to pick the plural form and once as the format
                // argument; for 3, the form for 3 is chosen and 3 is inserted.
                toolbar.setTitle(fragment.getResources().getQuantityString(R.plurals.segreteria_messages, fragment.unseenCount, Integer.valueOf(fragment.unseenCount)));
            } else {
                Toolbar toolbar2 = (Toolbar) fragment.getActivity().findViewById(R.id.toolbar);
                toolbar2.setTitle(fragment.getResources().getString(R.string.segreteria_messages_no_new));
            }
        }
    }
}
