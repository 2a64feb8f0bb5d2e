/*
 * A long press puts "+" at the caret through insertAtCaretReplacingLast, and returning true
 * consumes the press so no ordinary click follows it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class PlusLongClickListener implements View.OnLongClickListener {

    final DialerActivity activity;

    PlusLongClickListener(DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.insertAtCaretReplacingLast("+");
        return true;
    }
}
