/*
 * Starts a drag through the owner's itemTouchHelper as soon as a finger touches down on the
 * handle, for the holder captured when the row was bound.
 */
package it.ixdevex.tiphone.adapters;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DragStartTouchListener implements View.OnTouchListener

        {
final ContactDetailAdapter owner;
final RecyclerView.ViewHolder holder;

DragStartTouchListener(ContactDetailAdapter owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
        }

@Override
public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        owner.itemTouchHelper.startDrag(holder);
        }
        // Returning false leaves the touch unconsumed, so other handlers on the view still receive
        // it.
        return false;
        }
        }
