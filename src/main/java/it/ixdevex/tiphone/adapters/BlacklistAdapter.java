/*
 * Backs a RecyclerView screen of call-blocking filters. Adapter positions index the filters list
 * directly, with fixed rows on top: row 0 is an info panel, row 1 a section header, row 2 the
 * blacklist switch and row 3 the call-center switch when prefixes is non-empty. Later rows are
 * filters, or headers when the entry's action is null. The parallel selections list and the
 * selectedFilters list track long-press selection. boundaryIndex splits filters blocked for
 * everyone from those blocked only for me. A drag across it in onItemMove changes the filter's
 * action and saves it through CallersBlockingManager2. setFilters, called by the constructor,
 * creates the selection lists that every other method reads.
 */
package it.ixdevex.tiphone.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.ui.activities.BlacklistActivity;
import it.ixdevex.tiphone.ui.activities.DettaglioFiltroActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.views.SwipeActionCallback;
import it.ixdevex.tiphone.utils.AppUtils;

import org.fenvavia.ngn.a_2;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeActionCallback.ActionCompletionContract {

    /**
     * View types returned by getItemViewType from the position alone, plus the action of the entry
     * at that position.
     */
    private static final int TYPE_FILTER = 0;
    private static final int TYPE_SECTION_HEADER = 1;
    private static final int TYPE_SWITCH = 2;
    private static final int TYPE_SWITCH_CALL_CENTER = 3;
    private static final int TYPE_INFO = 4;

    /**
     * Holds one entry for every adapter row, including the rows drawn as info, header or switch,
     * because getItemCount returns its size and binding reads it by position.
     */
    private List<BlackListFilter> filters;
    /**
     * Filters chosen by long press. addToSelection keeps them unique by number, and they are
     * matched by number rather than by position.
     */
    private ArrayList<BlackListFilter> selectedFilters;
    /**
     * One highlight flag per filters index. It must stay the same length as filters: setFilters
     * rebuilds it, and onItemMove swaps entries instead of adding or removing them.
     */
    private List<Boolean> selections;
    /**
     * Position that divides the two blocking sections. onItemMove moves it by one when a filter
     * crosses it, and onLongClick counts only positions greater than it.
     */
    private int boundaryIndex;
    /**
     * Number of selected rows at positions beyond boundaryIndex. Any non-zero value makes
     * onLongClick pick the DELETE menu instead of DELETE_SHARE.
     */
    private int selectedCount;
    /**
     * An empty string removes the call-center row from position 3. It must not be null, because
     * getItemViewType calls isEmpty on it.
     */
    private String prefixes;
    ItemTouchHelper itemTouchHelper;
    /**
     * Looked up once when the adapter is built and used for the 15 ms pulse on long press.
     */
    private Vibrator vibrator = (Vibrator) a_2.d().getSystemService(Context.VIBRATOR_SERVICE);
    CustomDialogFragment dialog;
    BlacklistActivity activity;

    /**
     * Delegates to setFilters so the selection lists exist and are sized before the first bind.
     */
    public BlacklistAdapter(BlacklistActivity activity, ArrayList<BlackListFilter> filters, int blockForMeBoundaryIndex, String prefixes) {
        this.activity = activity;
        this.prefixes = prefixes;
        this.selectedCount = 0;
        setFilters(filters, blockForMeBoundaryIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;

        // Any view type outside the five constants falls back to the filter row layout.
        switch (viewType) {
            case TYPE_FILTER:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blacklist_item, parent, false);
                return new FilterViewHolder(v1);
            case TYPE_SECTION_HEADER:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_section_header_con_icona, parent, false);
                return new SectionHeaderViewHolder(v1);
            case TYPE_SWITCH:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blacklist_switch_item, parent, false);
                return new SwitchViewHolder(v1);
            case TYPE_SWITCH_CALL_CENTER:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blacklist_switch_call_center_item, parent, false);
                return new SwitchCallCenterViewHolder(v1);
            case TYPE_INFO:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blacklist_info_item, parent, false);
                return new InfoViewHolder(v1);
            default:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blacklist_item, parent, false);
                return new FilterViewHolder(v1);
        }
    }

    /**
     * The rules are tried in order, so the call-center check at position 3 beats the null-action
     * header test. Example: with prefixes "02", position 3 is a call-center row whatever
     * filters.get(3) holds; with empty prefixes, a null action there makes it a header.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_INFO;
        }
        if (!prefixes.isEmpty() && position == 3) {
            return TYPE_SWITCH_CALL_CENTER;
        }
        // The position 2 check short-circuits, so the switch row's entry is never asked for an
        // action, while any later entry with a null action becomes a header.
        if (position == 1 || (position != 2 && filters.get(position).getAction() == null)) {
            return TYPE_SECTION_HEADER;
        } else {
            if (position == 2) {
                return TYPE_SWITCH;
            }
            return TYPE_FILTER;
        }
    }

    /**
     * Collects the ids of selectedFilters in selection order, giving an empty list when nothing is
     * selected.
     */
    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> selectedIds = new ArrayList<>();
        for (BlackListFilter filter : selectedFilters) {
            selectedIds.add(filter.getId());
        }
        return selectedIds;
    }

    /**
     * Returns the adapter's own list, so a caller that changes it changes the selection state, and
     * later clears by setFilters show up in it.
     */
    public ArrayList<BlackListFilter> getSelectedFilters() {
        return this.selectedFilters;
    }

    /**
     * Appends one false per filter instead of resetting, so it relies on selections having been
     * emptied first, as setFilters does.
     */
    public void initSelections() {
        for (int i = 0; i < filters.size(); i++) {
            selections.add(false);
        }
    }


    @Override
    public int getItemCount() {

        // A null list shows no rows at all, not even the fixed top rows.
        if (filters == null) {
            return 0;
        } else {
            return filters.size();
        }
    }

    /**
     * Empties the existing selection lists rather than replacing them, so a list obtained from
     * getSelectedFilters is the same object and sees the clear. It then requests a full redraw.
     */
    public void setFilters(List<BlackListFilter> filters, int blockForMeBoundaryIndex) {
        this.boundaryIndex = blockForMeBoundaryIndex;
        this.filters = filters;
        if (this.selectedFilters != null) {
            this.selectedFilters.clear();
        } else {
            this.selectedFilters = new ArrayList<>();
        }

        if (this.selections != null) {
            this.selections.clear();
        } else {
            this.selections = new ArrayList<>();
        }
        initSelections();
        notifyDataSetChanged();
    }

    /**
     * Drag callback from SwipeActionCallback. It remaps the drop target, swaps selection flags,
     * and picks the action from the move's direction against boundaryIndex. It then swaps in a
     * rebuilt filter and, only if the action changed, saves it through CallersBlockingManager2.
     */
    @Override
    public void onItemMove(int initialPosition, int targetPosition) {

        // Each target among 0 to 3 is pushed to 4, so a filter never lands on the fixed top rows.
        // For example, 1 becomes 1+3 = 4.
        if (targetPosition == 3) {
            targetPosition++;
        } else if (targetPosition == 2) {
            targetPosition += 2;
        } else if (targetPosition == 1) {
            targetPosition += 3;
        } else if (targetPosition == 0) {
            targetPosition += 4;
        }

        // Only the flags at the two end positions are exchanged. For a one-step move this matches
        // the remove-and-insert done on filters below.
        Boolean tempBoolean = selections.get(initialPosition);
        selections.set(initialPosition, selections.get(targetPosition));
        selections.set(targetPosition, tempBoolean);

        Filter.FilterAction action;
        BlackListFilter currentFilter = filters.get(initialPosition);

        // A downward move from at or above the boundary to at or below it becomes BLOCK_FOR_ME and
        // lowers the boundary. Example: boundary 6, drag 5 to 6 gives BLOCK_FOR_ME and boundary 5.
        // Dragging back 6 to 5 then takes the branch below and restores 6.
        if (initialPosition < targetPosition && targetPosition >= boundaryIndex && initialPosition <= boundaryIndex) {
            action = Filter.FilterAction.BLOCK_FOR_ME;
            boundaryIndex--;
        } else if (initialPosition > targetPosition && targetPosition <= boundaryIndex && initialPosition >= boundaryIndex) {
            action = Filter.FilterAction.BLOCK_FOR_EVERYONE;
            boundaryIndex++;
        } else {
            // A move that stays on one side of the boundary keeps the filter's current action.
            action = currentFilter.getAction();
        }

        // A new object carries the same id, number and category, so the old instance stays
        // unchanged for the comparison at the save step.
        BlackListFilter newFilter = new BlackListFilter(currentFilter.getId(), currentFilter.getNumber(), currentFilter.getCategory(), action);

        // Remove-then-insert shifts every entry between the two positions by one, matching what
        // notifyItemMoved animates.
        filters.remove(initialPosition);
        filters.add(targetPosition, newFilter);

        notifyItemMoved(initialPosition, targetPosition);

        // Saving happens only when the action actually changed, meaning the filter crossed the
        // boundary.
        if (currentFilter.getAction() != newFilter.getAction()) {

            CallBlockingStatus.CallersBlockingStatusCodes statusCode = CallersBlockingManager2.getInstance(a_2.d())
                    .addFilter(newFilter);
            switch (statusCode) {
                // On success, the filter is read back from the manager by number. Only if the old
                // instance was selected does the read-back copy replace it in the selection, and
                // it also replaces the entry in filters in place.
                case SUCCESS:
                    //trasferisco la selezione al filtro nuovo
                    BlackListFilter updatedfilter = (BlackListFilter) CallersBlockingManager2.getInstance(a_2.d())
                            .getFilter(newFilter.getNumber(), false);
                    if (removeFromSelection(currentFilter.getNumber())) {
                        addToSelection(updatedfilter);
                    }
                    replaceFilter(updatedfilter);
                    break;
                // Each status named here shows its own alert; any other status shows nothing in
                // this switch.
                case WARN_INVALID_FILTER_NUMBER:
                    AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                            a_2.d().getString(R.string.numeri_non_validi_in_lista_filtri),
                            a_2.d(), null, android.R.string.ok, null);
                    break;
                case ERR_MAX_NUM_FILTERS_REACHED:
                    AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                            a_2.d().getString(R.string.raggiunto_num_max_filtri),
                            a_2.d(), null, android.R.string.ok, null);
                    break;
                case ERR_GENERIC:
                    AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                            a_2.d().getString(R.string.impossibile_aggiungere_filtro),
                            a_2.d(), null, android.R.string.ok, null);
                    break;
            }
            // Independently of the switch, any status whose isError() is true also shows the
            // cannot-add alert.
            if (statusCode.isError()) {
                AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                        a_2.d().getString(R.string.impossibile_aggiungere_filtro),
                        a_2.d(), null, android.R.string.ok, null);
            }
        }
    }

    /**
     * Swipes have no effect on this list.
     */
    @Override
    public void onItemSwipe(int position) {
    }

    /**
     * Switch rows are not bound here: their checked state is set once in their holders'
     * constructors. Filter rows show a contact name when the number matches a phone contact, and
     * otherwise the filter's category.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case TYPE_FILTER:
                // The number is encoded and appended to the PhoneLookup filter URI; only
                // DISPLAY_NAME is requested.
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(filters.get(position).getNumber()));
                Cursor cursor = a_2.d().getContentResolver().query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
                // If the query returns no cursor, the name and category views keep whatever the
                // recycled holder showed before.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        ((FilterViewHolder) holder).categoryText.setVisibility(View.GONE);
                        ((FilterViewHolder) holder).categoryText.setText("");
                        ((FilterViewHolder) holder).nameText.setVisibility(View.VISIBLE);
                        ((FilterViewHolder) holder).nameText.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
                    } else {
                        ((FilterViewHolder) holder).categoryText.setVisibility(View.VISIBLE);
                        ((FilterViewHolder) holder).categoryText.setText(filters.get(position).getCategory());
                        ((FilterViewHolder) holder).nameText.setVisibility(View.GONE);
                        ((FilterViewHolder) holder).nameText.setText("");
                    }
                    cursor.close();
                }
                ((FilterViewHolder) holder).numberText.setText(filters.get(position).getFormattedNumber());

                ((FilterViewHolder) holder).reorderHandle.setOnTouchListener(new DragTouchListener(BlacklistAdapter.this, holder));

                // Restores the highlight from selections, because holders are reused across
                // positions.
                holder.itemView.setSelected(selections.get(position));
                break;
            case TYPE_SECTION_HEADER:
                // Position 1 is titled blocked-for-everyone; every other header is titled
                // blocked-only-for-me.
                if (position == 1) {
                    ((SectionHeaderViewHolder) holder).titleText.setText(R.string.bloccati_per_tutti);
                } else {
                    ((SectionHeaderViewHolder) holder).titleText.setText(R.string.bloccati_solo_per_me);
                }

                ((SectionHeaderViewHolder) holder).helpIcon.setOnClickListener(new InfoClickListener(BlacklistAdapter.this, position));
                break;
            case TYPE_INFO:
                // When boundaryIndex is 4 the help text is shown with no arrow; otherwise the
                // arrow is shown and the help text starts collapsed.
                if (boundaryIndex == 4) {
                    ((InfoViewHolder) holder).arrowIcon.setVisibility(View.GONE);
                    ((InfoViewHolder) holder).helpText.setVisibility(View.VISIBLE);
                } else {
                    ((InfoViewHolder) holder).arrowIcon.setVisibility(View.VISIBLE);
                    ((InfoViewHolder) holder).helpText.setVisibility(View.GONE);
                }
                break;
        }

    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }


    /**
     * Only stores the value, with no change notification, so row types and the prefix text update
     * on later binds or holder creation.
     */
    public void setPrefixes(String prefixes) {

        this.prefixes = prefixes;
    }

    /**
     * Scans the whole selection and appends the filter only if no selected filter has the same
     * number.
     */
    private void addToSelection(BlackListFilter filter) {
        boolean itemIsFromDevice = false;

        for (int i = 0; i < selectedFilters.size(); i++) {
            if (selectedFilters.get(i).getNumber().equals(filter.getNumber())) {
                itemIsFromDevice = true;
            }
        }
        if (itemIsFromDevice != true) {
            selectedFilters.add(filter);
        }
    }

    /**
     * Removes the first selected filter with this number. The returned flag tells onItemMove
     * whether the filter was selected and needs its updated copy added back.
     */
    private boolean removeFromSelection(String number) {
        int indexToRemove = -1;
        for (int i = 0; i < selectedFilters.size(); i++) {
            if (selectedFilters.get(i).getNumber().equals(number)) {
                indexToRemove = i;
                break;
            }
        }
        if (indexToRemove > -1) {
            selectedFilters.remove(indexToRemove);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Replaces the first entry with the same number at the same index, so row order is kept; if
     * nothing matches, nothing happens.
     */
    private void replaceFilter(BlackListFilter newFilter) {
        int indexToReplace = -1;
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getNumber().equals(newFilter.getNumber())) {
                indexToReplace = i;
                break;
            }
        }
        if (indexToReplace > -1) {
            filters.remove(indexToReplace);
            filters.add(indexToReplace, newFilter);
        }
    }

    /**
     * Row for one filter: tap opens its detail screen, long press toggles its selection and
     * updates the activity menu.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchHelperViewHolder {

        TextView categoryText;
        TextView nameText;
        TextView numberText;
        ImageView reorderHandle;

        public FilterViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            categoryText = (TextView) itemView.findViewById(R.id.tv_category);
            // The font is loaded from assets each time a holder is created and applied in italic
            // to the category text only.
            Typeface type = Typeface.createFromAsset(a_2.d().getAssets(), "fonts/Roboto-Light.ttf");
            categoryText.setTypeface(type, Typeface.ITALIC);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            reorderHandle = (ImageView) itemView.findViewById(R.id.imageview_reorder);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Flags NEW_TASK and SINGLE_TOP are set on the intent. The contact name is added only
            // when the row shows a non-empty one, and the filter is passed as a Parcelable.
            Intent detailIntent = new Intent(a_2.d(), DettaglioFiltroActivity.class);
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (nameText.getText() != null && !nameText.getText().toString().isEmpty()) {
                detailIntent.putExtra(DettaglioFiltroActivity.nameKey, nameText.getText().toString());
            }
            detailIntent.putExtra(DettaglioFiltroActivity.filterKey, (Parcelable) filters.get(getAdapterPosition()));
            a_2.d().startActivity(detailIntent);
        }

        /**
         * Toggles the row's selection and recomputes the menu. Example: boundary 6 and long press
         * at 8 gives selectedCount 1 and the DELETE menu. Returning true consumes the long press.
         */
        @Override
        public boolean onLongClick(View v) {
            BlackListFilter filterToAdd = filters.get(getAdapterPosition());
            if (selections.get(getAdapterPosition())) {
                if (getAdapterPosition() > boundaryIndex) {
                    selectedCount--;
                }
                removeFromSelection(filterToAdd.getNumber());
            } else {
                if (getAdapterPosition() > boundaryIndex) {
                    selectedCount++;
                }
                addToSelection(filterToAdd);
            }

            // The flag is flipped only after the branches above, which need the state from before
            // the press.
            selections.set(getAdapterPosition(), !selections.get(getAdapterPosition()));
            v.setSelected(selections.get(getAdapterPosition()));
            vibrator.vibrate(15);

            // No selection gives NONE. Any selected row beyond the boundary gives DELETE;
            // otherwise DELETE_SHARE.
            if (selectedFilters.size() > 0) {
                if (selectedCount > 0) {
                    activity.updateMenu(BlacklistActivity.MenuStates.DELETE);
                } else {
                    activity.updateMenu(BlacklistActivity.MenuStates.DELETE_SHARE);
                }
            } else {
                activity.updateMenu(BlacklistActivity.MenuStates.NONE);
            }
            return true;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
        }
    }

    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView helpIcon;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_section_header);
            helpIcon = (ImageView) itemView.findViewById(R.id.ico_help);
        }
    }

    /**
     * The switch state comes from whether the manager has BLACK_LIST filters, read once at
     * creation. The listener is attached after setChecked, so that initial set does not trigger
     * it.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {

        SwitchCompat blacklistSwitch;

        public SwitchViewHolder(View itemView) {
            super(itemView);

            blacklistSwitch = (SwitchCompat) itemView.findViewById(R.id.switch_blacklist);
            boolean hasBlackListFilters = CallersBlockingManager2.getInstance(a_2.d())
                    .hasListFilters(CallBlockingManager.ListType.BLACK_LIST);
            blacklistSwitch.setChecked(hasBlackListFilters);
            blacklistSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this, BlacklistAdapter.this));
        }
    }

    /**
     * The prefix text and the checked state are set once at creation. The state is the boolean
     * returned by clearList for BLACK_LIST, set before the listener is attached.
     */
    public class SwitchCallCenterViewHolder extends RecyclerView.ViewHolder {

        TextView prefixesText;
        SwitchCompat callCenterSwitch;

        public SwitchCallCenterViewHolder(View itemView) {
            super(itemView);

            callCenterSwitch = (SwitchCompat) itemView.findViewById(R.id.switch_blocca_call_center);
            prefixesText = (TextView) itemView.findViewById(R.id.tv_blocca_chiamate_prefissi);
            prefixesText.setText(prefixes);
            boolean clear = CallersBlockingManager2.getInstance(a_2.d())
                    .clearList(CallBlockingManager.ListType.BLACK_LIST);
            callCenterSwitch.setChecked(clear);
            callCenterSwitch.setOnCheckedChangeListener(new CallCenterCheckedListener(this, BlacklistAdapter.this));
        }
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {

        TextView infoText;
        TextView helpText;
        ImageView arrowIcon;

        /**
         * The arrow toggles the help text through InfoArrowClickListener, while onBindViewHolder
         * sets the starting visibility.
         */
        public InfoViewHolder(View itemView) {
            super(itemView);

            infoText = (TextView) itemView.findViewById(R.id.tv_blacklist_info);
            helpText = (TextView) itemView.findViewById(R.id.tv_puoi_scegliere_se_il_blocco);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow_info);

            arrowIcon.setOnClickListener(new InfoArrowClickListener(this, BlacklistAdapter.this));
        }
    }


    /**
     * Drag-state callbacks for rows; FilterViewHolder implements both with empty bodies.
     */
    public interface ItemTouchHelperViewHolder {


        void onItemSelected();

        void onItemClear();
    }
}
