/*
 * RecyclerView adapter that lists call-blocking filters for AltriFiltriActivity and lets the user
 * add a shown number as a new filter. The constructor fixes the list type, black or white, from
 * the class of the first filter. That type then decides the row label, the dialog title and which
 * filter class addFilter builds. Each row looks up a contact name for its number, and its plus
 * button gets a listener bound to that row's filter. showAddDialog asks for confirmation, and
 * handleAddResult adds the filter and turns the returned status code into a list refresh or a
 * warning dialog.
 */
package it.ixdevex.tiphone.adapters;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingStatus;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.ui.activities.AltriFiltriActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;

import java.util.ArrayList;

public class FilterListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filters shown in the list; null is allowed and getItemCount treats it as empty.
     */
    private ArrayList<? extends Filter> filters;
    /**
     * Set only when filters is non-empty and stays null otherwise, so then neither list-type
     * branch below matches.
     */
    private CallBlockingManager.ListType listType;
    private AltriFiltriActivity activity;
    /**
     * Confirmation dialog used on SDK 21 and above.
     */
    private MessageDialogFragment confirmDialog;
    /**
     * Fallback dialog used below SDK 21; it is package-private, so other classes in this package
     * can reach it.
     */
    CustomDialogFragment alertDialog;

    /**
     * Holds one row's views: the name or category label, the formatted number and the plus button.
     */
    public class AltroFiltroViewHolder
            extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView numberText;
        ImageView plusButton;

        public AltroFiltroViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_category);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            plusButton = (ImageView) itemView.findViewById(R.id.iv_plus);
        }
    }

    public FilterListAdapter(ArrayList<? extends Filter> filters, AltriFiltriActivity activity) {
        this.filters = filters;
        if (this.filters != null && this.filters.size() > 0) {
            // Only the first element is checked, so the list must hold a single filter kind; a
            // BlackListFilter at index 0 makes every row be handled as black list.
            if (this.filters.get(0) instanceof BlackListFilter)
                listType = CallBlockingManager.ListType.BLACK_LIST;
            else listType = CallBlockingManager.ListType.WHITE_LIST;
        }
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_altri_filtri_attivi_item, parent, false);
        return new AltroFiltroViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (filters == null) return 0;
        return filters.size();
    }

    /**
     * Builds a new filter instead of reusing the given one. For a white list only the number is
     * copied. For a black list the number and category are kept and the action is always
     * BLOCK_FOR_EVERYONE. In black-list mode the argument must be a BlackListFilter, or the cast
     * throws ClassCastException.
     */
    public CallBlockingStatus.CallersBlockingStatusCodes addFilter(Filter filter) {
        Filter fb = null;
        if (CallBlockingManager.ListType.WHITE_LIST == listType) {
            fb = new WhiteListFilter(filter.getNumber());
        } else if (CallBlockingManager.ListType.BLACK_LIST == listType) {
            fb = new BlackListFilter(filter.getNumber(), ((BlackListFilter) filter).getCategory(), Filter.FilterAction.BLOCK_FOR_EVERYONE);
        }
        return CallersBlockingManager2.getInstance(a_2.d()).addFilter(fb);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AltroFiltroViewHolder fhv = (AltroFiltroViewHolder) holder;
        Filter f = filters.get(position);
        // The PhoneLookup filter URI with the encoded number finds contacts by phone number, and
        // only DISPLAY_NAME is requested.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(f.getNumber()));
        final Cursor c = a_2.d().getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        // A contact match shows its display name. With no match the label turns italic and shows
        // the filter's category for a black list, or the non_in_rubrica string for a white list.
        if (c.moveToFirst()) {
            fhv.nameText.setText(c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
        } else {
            Typeface tf = Typeface.createFromAsset(a_2.d().getAssets(), "fonts/Roboto-Light.ttf");
            fhv.nameText.setTypeface(tf, Typeface.ITALIC);
            if (listType == CallBlockingManager.ListType.BLACK_LIST) {
                fhv.nameText.setText(((BlackListFilter) f).getCategory());
            } else if (listType == CallBlockingManager.ListType.WHITE_LIST) {
                fhv.nameText.setText(R.string.non_in_rubrica);
            }
        }
        // The cursor is closed after either branch has read from it.
        c.close();
        String number = f.getFormattedNumber();
        fhv.numberText.setText(number);
        // The add button is shown only for numbers that are in neither list
        if (CallersBlockingManager2.getInstance(a_2.d()).removeFilterFromList(number, CallBlockingManager.ListType.WHITE_LIST) ||
                CallersBlockingManager2.getInstance(a_2.d()).removeFilterFromList(number, CallBlockingManager.ListType.BLACK_LIST))
            fhv.plusButton.setVisibility(View.GONE);
        else fhv.plusButton.setVisibility(View.VISIBLE);
        // Each bind attaches a new listener holding this position's filter, so a recycled row
        // never acts on a filter from an earlier bind.
        fhv.plusButton.setOnClickListener(new BlockFilterListener(this, f));
    }

    /**
     * The title comes from listType and stays empty when the type is unset. On SDK 21 and above a
     * MessageDialogFragment is shown or queued and then given its listener. Below that a
     * CustomDialogFragment is built with OK and cancel listeners and kept in alertDialog.
     */
    public void showAddDialog(Filter filter) {
        String messageTitle = "";
        if (CallBlockingManager.ListType.WHITE_LIST == listType) {
            messageTitle = a_2.d().getString(R.string.aggiungi_in_whitelist);
        } else if (CallBlockingManager.ListType.BLACK_LIST == listType) {
            messageTitle = a_2.d().getString(R.string.aggiungi_in_blacklist);
        }
        if (AppUtils.isSdkAtLeast21()) {
            confirmDialog = MessageDialogFragment.newInstance(
                    messageTitle,
                    a_2.d().getString(R.string.desideri_salvare_modifiche),
                    a_2.d().getString(android.R.string.ok),
                    a_2.d().getString(R.string.label_btn_cancel));
            confirmDialog.showOrQueue(activity.getSupportFragmentManager(), "", activity);
            confirmDialog.setCustomListener(new ConfirmRemoveFilterListener(this, filter));
        } else {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setTitle(messageTitle);
            builder.setBody(a_2.d().getResources().getString(R.string.desideri_salvare_modifiche));
            builder.setOkButton(a_2.d().getString(android.R.string.ok).toUpperCase(), new UnblockFilterListener(this, filter));
            builder.setCancelButton(a_2.d().getString(R.string.label_btn_cancel).toUpperCase(), new AddFilterListener(this));
            alertDialog = builder.build();
            alertDialog.show(activity.getSupportFragmentManager(), "", activity);
        }
    }

    /**
     * Adds f through addFilter and logs the analytics event whatever the outcome. SUCCESS redraws
     * the whole list. An invalid number, the filter limit being reached and a generic error each
     * show a warning dialog with a single OK button. Any other code leaves the switch with no
     * feedback.
     */
    void handleAddResult(Filter f){
        CallBlockingStatus.CallersBlockingStatusCodes code = addFilter(f);
        OmnitureTracker.track("TdC:Stop Disturbatori:Aggiunta filtro",
                "Stop Disturbatori", "Condivisione (Pull)");
        switch (code) {
            case SUCCESS:
                notifyDataSetChanged();
                break;
            case WARN_INVALID_FILTER_NUMBER: {
                AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                        activity.getString(R.string.numero_filtro_non_valido),
                        activity, null, android.R.string.ok, null);
                break;
            }
            case ERR_MAX_NUM_FILTERS_REACHED: {
                AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                        activity.getString(R.string.raggiunto_num_max_filtri),
                        activity, null, android.R.string.ok, null);
                break;
            }

            case ERR_GENERIC: {
                AppUtils.showAlertDialog(activity, a_2.d().getString(R.string.avviso),
                        activity.getString(R.string.impossibile_aggiungere_filtro),
                        activity, null, android.R.string.ok, null);
                break;
            }
        }
    }
}
