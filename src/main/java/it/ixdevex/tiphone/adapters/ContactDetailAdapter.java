/*
 * Shows a contact's numbers in three sections split by two header rows: no list, blacklist and
 * whitelist. The header positions are held as ints rather than found from the entries. Each drag
 * step goes to onItemMove, the ActionCompletionContract method, which moves the row between
 * sections, rebuilds its entry and shifts the header positions. At the end of the drag,
 * applyPendingFilter on the view holder commits the resulting blacklist or whitelist filter
 * through CallersBlockingManager2, or removes the number's filter, and then refreshes the list.
 * When the callers-blocking service is expired, headers are drawn as body rows, drag handles are
 * hidden and two fewer rows are counted.
 */
package it.ixdevex.tiphone.adapters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.CallerBlockingEntry;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.ContactDetailActivity;
import it.ixdevex.tiphone.ui.views.SwipeActionCallback;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import app.analytics.OmnitureTracker;

import java.util.ArrayList;

public class ContactDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeActionCallback.ActionCompletionContract {

    private final static int TYPE_BODY = 0;
    private final static int TYPE_HEADER = 1;

    /**
     * Same list object the caller passed in, or the one from the last updateData; onItemMove
     * reorders it in place, so the caller's list sees the moves too.
     */
    private ArrayList<CallerBlockingEntry> items;
    /**
     * Index of the blacklist header row; entries before it belong to no list. onItemMove keeps it
     * in step with items.
     */
    private int blackListHeaderPosition;
    /**
     * Index of the whitelist header row; rows between the two headers are blacklisted and rows
     * after it are whitelisted.
     */
    private int whiteListHeaderPosition;

    ItemTouchHelper itemTouchHelper;
    ContactDetailActivity activity;

    /**
     * Filter from the last onItemMove step that crossed into the blacklist or whitelist. Steps
     * that stay inside one section leave it as it is, so the last crossing wins.
     */
    private Filter activeFilter = null;
    private String pendingNumber = null;

    /**
     * Assigned only in the constructor, so it stays fixed for this adapter's life; updateData does
     * not reread it.
     */
    private boolean serviceExpired;

    public ContactDetailAdapter(ContactDetailActivity act, ArrayList<CallerBlockingEntry> entries, int blackListHeaderPosition, int whiteListHeaderPosition) {
        this.activity = act;

        this.items = entries;
        this.blackListHeaderPosition = blackListHeaderPosition;
        this.whiteListHeaderPosition = whiteListHeaderPosition;

        this.serviceExpired = ApplicationConfiguration.Preferences.isCallersBlockingServiceExpired();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        switch (viewType) {
            case TYPE_HEADER: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_detail_header, parent, false);
                return new HeaderViewHolder(v);
            }
            // Any view type other than TYPE_HEADER inflates a number row.
            case TYPE_BODY:
            default: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_detail_number, parent, false);
                return new NumeroViewHolder(v);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (serviceExpired) {
            return TYPE_BODY;
        }

        // Headers are found only by comparing with the stored indices, so these must match where
        // the header entries sit in items. Example: with blackListHeaderPosition 2 and
        // whiteListHeaderPosition 5, rows 2 and 5 are headers.
        return (position == blackListHeaderPosition || position == whiteListHeaderPosition) ?
                TYPE_HEADER : TYPE_BODY;
    }

    @Override
    public int getItemCount() {
        if (serviceExpired) {
            // Two rows are left off the count while expired, and every row is a body row. For
            // example, 7 entries give 5 rows.
            return items.size() - 2;
        }

        return items.size();
    }

    /**
     * Called once per step while a drag is in progress. Each call rebuilds the moved entry for the
     * section it lands in, shifts the header positions, and records in activeFilter what
     * applyPendingFilter should add. A null activeFilter means the number ends in no list.
     * pendingNumber keeps the number from the first step until applyPendingFilter clears it at the
     * end of the drag.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Metodo richiamato durante il drag di una cella

        // recuperiamo tutti i dati dal numero associato alla cella trasformata
        CallerBlockingEntry itemToMove = items.get(fromPosition);

        // Start from the entry's current list and description; a step that crosses no section
        // boundary keeps them unchanged.
        CallBlockingManager.ListType listType = itemToMove.getListType();
        String description = itemToMove.getDescription();

        if (pendingNumber == null) {
            pendingNumber = itemToMove.getNumber();
        }

        if (fromPosition > whiteListHeaderPosition) { // posizione di partenza in whitelist

            // dal numero della whitelist siamo stati inclusi sotto l'headerBlack
            if (fromPosition > toPosition && toPosition <= blackListHeaderPosition) {
                // Moving up to the blacklist header index or above puts the row in no list, and
                // both headers slide down one. Example: b=2, w=5, moving from 6 to 2 gives b=3,
                // w=6.
                listType = CallBlockingManager.ListType.NONE;
                description = "";

                whiteListHeaderPosition++;
                blackListHeaderPosition++;

                activeFilter = null;

            } else if (toPosition <= whiteListHeaderPosition && toPosition > blackListHeaderPosition) {
                // Landing after the blacklist header, up to the old whitelist header index, makes
                // the row blacklisted with the no-category description. Example: b=2, w=5, moving
                // from 6 to 5 moves the header to 6 and leaves the row at 5, inside the blacklist.
                listType = CallBlockingManager.ListType.BLACK_LIST;
                description = a_2.d().getString(R.string.categoria_senza_categoria);
                activeFilter = new BlackListFilter(itemToMove.getNumber(), description, Filter.FilterAction.BLOCK_FOR_EVERYONE);

                // il numero da droppato e' in blacklist
                whiteListHeaderPosition++;
            }

        } else if (fromPosition > blackListHeaderPosition && fromPosition < whiteListHeaderPosition) { // posizione di partenza in blacklist

            // A blacklisted row moving up leaves the list only when it reaches the blacklist
            // header index or above. Example: b=2, moving from 3 to 2 leaves the row at 2 and the
            // header at 3.
            if (fromPosition > toPosition) {
                if (toPosition <= blackListHeaderPosition) {
                    listType = CallBlockingManager.ListType.NONE;
                    description = "";

                    ++blackListHeaderPosition;

                    activeFilter = null;
                }
            } else if (fromPosition < toPosition) {
                // Moving down to the whitelist header index or beyond whitelists the row, and the
                // header moves up one. Example: w=5, moving from 4 to 5 moves the header to 4,
                // with the row after it.
                if (toPosition >= whiteListHeaderPosition) {    // aggiunto in whiteList
                    listType = CallBlockingManager.ListType.WHITE_LIST;
                    description = "";
                    activeFilter = new WhiteListFilter(itemToMove.getNumber());

                    whiteListHeaderPosition--;
                }
            }
        } else if (fromPosition < blackListHeaderPosition && fromPosition < toPosition) { // posizione di partenza in nessuna delle liste

            // Rows in the no-list section are handled only when moving down; an upward move keeps
            // the entry as it was. Example: b=2, w=5, moving from 1 to 2 moves the header to 1 and
            // blacklists the row at 2.
            if (toPosition >= blackListHeaderPosition && toPosition < whiteListHeaderPosition) { // numero draggato necessariamente in blacklist
                listType = CallBlockingManager.ListType.BLACK_LIST;
                description = a_2.d().getString(R.string.categoria_senza_categoria);
                activeFilter = new BlackListFilter(itemToMove.getNumber(), description, Filter.FilterAction.BLOCK_FOR_EVERYONE);
                blackListHeaderPosition--;

            } else if (toPosition >= whiteListHeaderPosition) {
                // Landing at or past the whitelist header whitelists the row; both headers move up
                // one because the row has left the section above them.
                listType = CallBlockingManager.ListType.WHITE_LIST;
                description = "";
                activeFilter = new WhiteListFilter(itemToMove.getNumber());

                whiteListHeaderPosition--;
                blackListHeaderPosition--;
            }
        }

        // A new entry replaces the moved one, carrying the list type and description worked out
        // above.
        CallerBlockingEntry newItem = new CallerBlockingEntry(itemToMove.getNumber(), itemToMove.getName(), listType, description);

        // Remove first, then insert at toPosition: the header shifts above are computed for this
        // order.
        items.remove(fromPosition);
        items.add(toPosition, newItem);

        // This only reports the move; headers are rebound when applyPendingFilter calls
        // notifyDataSetChanged.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwipe(int position) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed the same way getItemViewType gave it to onCreateViewHolder,
        // so the holder casts below match.
        int viewType = getItemViewType(position);

        final String number;

        switch (viewType) {
            case TYPE_HEADER:
                if (position == blackListHeaderPosition) {
                    ((HeaderViewHolder) holder).titleText.setText(R.string.in_blacklist);

                    // The blacklist is empty when the whitelist header comes right after its
                    // header; only then is the drag hint shown. Example: b=2, w=3.
                    if (position + 1 == whiteListHeaderPosition) {
                        ((HeaderViewHolder) holder).descriptionText.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder) holder).descriptionText.setText(R.string.trascina_blacklist);
                    } else {
                        ((HeaderViewHolder) holder).descriptionText.setVisibility(View.GONE);
                    }

                } else {
                    ((HeaderViewHolder) holder).titleText.setText(R.string.in_whitelist);

                    // The whitelist header is the last row only when no whitelisted rows follow
                    // it, and only then is its drag hint shown.
                    if (position == items.size() - 1) {
                        ((HeaderViewHolder) holder).descriptionText.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder) holder).descriptionText.setText(R.string.trascina_whitelist);
                    } else {
                        ((HeaderViewHolder) holder).descriptionText.setVisibility(View.GONE);
                    }
                }

                break;

            case TYPE_BODY:
                number = items.get(position).getNumber();

                ((NumeroViewHolder) holder).numberText.setText(number);
                ((NumeroViewHolder) holder).numberText.setOnClickListener(new DialNumberClickListener(this, number));

                ((NumeroViewHolder) holder).detailText.setText(items.get(position).getName());

                // The category line is hidden for an empty description, which onItemMove gives to
                // no-list and whitelisted entries.
                if (!items.get(position).getDescription().isEmpty()) {
                    ((NumeroViewHolder) holder).categoryText.setVisibility(View.VISIBLE);
                    ((NumeroViewHolder) holder).categoryText.setText(items.get(position).getDescription());
                } else {
                    ((NumeroViewHolder) holder).categoryText.setVisibility(View.GONE);
                }

                // The drag handle gets a touch listener only while the service is active;
                // otherwise any listener on the handle is cleared.
                if (!serviceExpired) {
                    ((NumeroViewHolder) holder).reorderIcon.setOnTouchListener(new DragStartTouchListener(this, holder));
                } else {
                    ((NumeroViewHolder) holder).reorderIcon.setOnTouchListener(null);
                }

                break;

            default:
                return;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, descriptionText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_description);
        }
    }

    /**
     * Holder for a number row. As an inner class, its applyPendingFilter reads and resets the
     * adapter's drag state.
     */
    public class NumeroViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        TextView numberText, categoryText, detailText;
        ImageView reorderIcon;

        public NumeroViewHolder(View itemView) {
            super(itemView);

            numberText = (TextView) itemView.findViewById(R.id.phone_number);
            detailText = (TextView) itemView.findViewById(R.id.phone_detail);
            categoryText = (TextView) itemView.findViewById(R.id.phone_category);
            // The font is loaded from assets every time a holder is created.
            Typeface type = Typeface.createFromAsset(a_2.d().getAssets(), "fonts/Roboto-Light.ttf");
            categoryText.setTypeface(type, Typeface.ITALIC);

            reorderIcon = (ImageView) itemView.findViewById(R.id.iv_reorder);

            // Whether the drag handle shows is decided once per holder, from serviceExpired.
            if (serviceExpired) {
                reorderIcon.setVisibility(View.GONE);
            } else {
                reorderIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Commits the result of a drag. If a filter was recorded, it is added; otherwise any
         * existing filter for pendingNumber is removed. The whole list is refreshed afterwards.
         * activeFilter and pendingNumber are reset here.
         */
        public void applyPendingFilter() {
            if (activeFilter != null) {
                // addFilter returns a status code; the analytics event is sent whatever the
                // status.
                CallBlockingStatus.CallersBlockingStatusCodes status = CallersBlockingManager2.getInstance(a_2.d()).addFilter(activeFilter);
                OmnitureTracker.track("TdC:Stop Disturbatori:Aggiunta filtro", "Stop Disturbatori", "Dettaglio Contatto");

                // Three codes get their own alert; any other code shows nothing in this switch.
                switch (status) {
                    case WARN_INVALID_FILTER_NUMBER:
                        AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.numeri_non_validi_in_lista_filtri), a_2.d(), null, android.R.string.ok, null);
                        break;

                    case ERR_MAX_NUM_FILTERS_REACHED:
                        AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.raggiunto_num_max_filtri), a_2.d(), null, android.R.string.ok, null);
                        break;

                    case ERR_GENERIC:
                        AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                                a_2.d().getString(R.string.impossibile_aggiungere_filtro), a_2.d(), null, android.R.string.ok, null);
                        break;

                    default:
                }

                // Separately from the switch, any status whose isError() is true also shows the
                // could-not-add alert.
                if (status.isError()) {
                    AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                            a_2.d().getString(R.string.impossibile_aggiungere_filtro), a_2.d(), null, android.R.string.ok, null);
                }

            } else {
                // No recorded filter means the number ended in no list, so any filter already held
                // for it is removed by its id. A null from getFilter means there is nothing to
                // remove.
                if (CallersBlockingManager2.getInstance(a_2.d()).getFilter(pendingNumber, false) != null) {
                    CallersBlockingManager2.getInstance(a_2.d()).removeFilter(
                            CallersBlockingManager2.getInstance(a_2.d()).getFilter(pendingNumber, false).getId());
                }
            }

            pendingNumber = null;
            activeFilter = null;

            // A full refresh rebinds the headers, so their hints match the new section sizes.
            notifyDataSetChanged();
        }
    }

    /**
     * Marker interface with no methods; NumeroViewHolder implements it.
     */
    public interface ItemTouchHelperViewHolder {
    }

    public void setItemTouchHelper(ItemTouchHelper touchhelper) {
        this.itemTouchHelper = touchhelper;
    }

    /**
     * Replaces the list and both header indices without notifying RecyclerView.
     */
    public void updateData(ArrayList<CallerBlockingEntry> items, int blackListHeaderPosition, int whiteListHeaderPosition) {
        this.items = items;

        this.blackListHeaderPosition = blackListHeaderPosition;
        this.whiteListHeaderPosition = whiteListHeaderPosition;
    }
}
