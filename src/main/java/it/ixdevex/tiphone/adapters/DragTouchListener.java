/*
 * Touch handler that starts an ItemTouchHelper drag of its row as soon as a finger goes down on
 * the view.
 */
package it.ixdevex.tiphone.adapters;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DragTouchListener implements View.OnTouchListener {
    final BlacklistAdapter adapter;
    final RecyclerView.ViewHolder holder;

    DragTouchListener(BlacklistAdapter o, RecyclerView.ViewHolder h) {
        adapter = o;
        holder = h;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() ==
                MotionEvent.ACTION_DOWN) {
            adapter.itemTouchHelper.startDrag(holder);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
