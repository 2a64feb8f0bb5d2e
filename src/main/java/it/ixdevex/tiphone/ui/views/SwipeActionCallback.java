/*
 * ItemTouchHelper callback that lets rows be dragged vertically and reports moves and swipes to an
 * ActionCompletionContract. BlacklistAdapter section headers cannot move. Blacklist rows are told
 * when they become active and when they are released, and contact-number rows apply a pending
 * filter on release. During a swipe the row fades in proportion to its horizontal offset.
 */
package it.ixdevex.tiphone.ui.views;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.adapters.BlacklistAdapter;
import it.ixdevex.tiphone.adapters.ContactDetailAdapter;

public class SwipeActionCallback extends ItemTouchHelper.Callback {

	private ActionCompletionContract contract;

	public SwipeActionCallback(ActionCompletionContract contract) {
		this.contract = contract;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		// A long press does not start a drag; drags have to be started through
		// ItemTouchHelper.startDrag.
		return false;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Fade out the view as it is swiped out of the parent's bounds
			final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
		}
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		contract.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		// Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
		// dragged row at its new position.
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (viewHolder instanceof BlacklistAdapter.SectionHeaderViewHolder) {
			// Zero flags make headers neither draggable nor swipeable.
			return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
		}
		int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		// The swipe flags are zero, so these flags let rows be dragged up or down but not swiped.
		return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		// The adapter position is passed on as-is; it can be RecyclerView.NO_POSITION (-1) if the
		// row has already been removed.
		contract.onItemSwipe(viewHolder.getAdapterPosition());
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// We only want the active item
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			// When a row becomes active, blacklist rows get onItemSelected. On release clearView
			// calls onItemClear.
			if (viewHolder instanceof BlacklistAdapter.ItemTouchHelperViewHolder) {
				BlacklistAdapter.ItemTouchHelperViewHolder itemViewHolder =
						(BlacklistAdapter.ItemTouchHelperViewHolder) viewHolder;
				itemViewHolder.onItemSelected();
			}
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// On release, blacklist rows get onItemClear and contact-number rows apply their
		// pending filter.
		if (viewHolder instanceof BlacklistAdapter.ItemTouchHelperViewHolder) {
			BlacklistAdapter.ItemTouchHelperViewHolder itemViewHolder =
					(BlacklistAdapter.ItemTouchHelperViewHolder) viewHolder;
			itemViewHolder.onItemClear();
		} else if (viewHolder instanceof ContactDetailAdapter.NumeroViewHolder) {
			ContactDetailAdapter.NumeroViewHolder itemViewHolder =
					(ContactDetailAdapter.NumeroViewHolder) viewHolder;
			itemViewHolder.applyPendingFilter();
		}
	}

	public interface ActionCompletionContract {
		void onItemMove(int from, int to);

		void onItemSwipe(int position);
	}
}
