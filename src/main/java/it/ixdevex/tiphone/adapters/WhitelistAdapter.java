/*
 * Backs a RecyclerView listing allowed numbers among fixed rows, and lets the user pick entries by
 * long press. getItemViewType maps positions to five row kinds: info text, section header, the
 * white-list switch, white-list entries before sectionBoundary and 'blocked only for me' entries
 * after it. When showPrivateSection is on, a fixed set of info and header rows is used instead.
 * Rows read filters at the same index as their position, and each entry row looks up a contact
 * name for its number. Long presses flip a parallel selection list, add or remove the filter in
 * whiteList and update the activity's menu state, and setData replaces the content and resets both
 * lists.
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

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.peers.callerblocking.filters.BlackListFilter;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.peers.callerblocking.filters.WhiteListFilter;
import it.ixdevex.tiphone.ui.activities.DettaglioFiltroActivity;
import it.ixdevex.tiphone.ui.activities.WhitelistActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;

import org.fenvavia.ngn.a_2;

import java.util.ArrayList;
import java.util.List;

public class WhitelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows index straight into this list and getItemCount is its size, so it also holds entries
     * for the positions of the fixed rows.
     */
    private List<Filter> filters;
    /**
     * Filters currently picked by long press; addFilter keeps any two from sharing a number.
     */
    private ArrayList<WhiteListFilter> whiteList;
    /**
     * One flag per position of filters, rebuilt to all false by setData.
     */
    private List<Boolean> selection;
    /**
     * Position of the second header when showPrivateSection is off; positions from 3 up to it are
     * white-list entries, and those after it are 'for me' entries.
     */
    private int sectionBoundary;
    CustomDialogFragment dialog;
    WhitelistActivity activity;
    private Vibrator vibrator;
    private boolean showPrivateSection;

    public WhitelistAdapter(WhitelistActivity activity, ArrayList<Filter> filters, int sectionBoundary, boolean showPrivateSection) {
        vibrator = (Vibrator) (a_2.d().getSystemService(Context.VIBRATOR_SERVICE));
        this.activity = activity;

        setData(filters, sectionBoundary, showPrivateSection);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch(viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_whitelist_item, parent, false);
                return new FilterViewHolder(v);

            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_section_header_con_icona, parent, false);
                return new SectionHeaderViewHolder(v);

            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_whitelist_filter_per_me_item, parent, false);
                return new FilterPerMeViewHolder(v);

            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_whitelist_info_item, parent, false);
                return new InfoViewHolder(v);

            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blacklist_switch_item, parent, false);
                return new SwitchViewHolder(v);

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_whitelist_item, parent, false);
                return new FilterViewHolder(v);

        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        // The header at position 1 introduces the allowed numbers; the other header, at 4 or at
        // sectionBoundary, introduces the 'blocked only for me' list. The help icon's listener
        // receives the position.
        if(viewType == 1) {
            if(position == 1) {
                (((SectionHeaderViewHolder) holder).title).setText(R.string.numeri_consentiti);
            } else {
                (((SectionHeaderViewHolder) holder).title).setText(R.string.bloccati_solo_per_me);
            }

            ((SectionHeaderViewHolder) holder).helpIcon.setOnClickListener(new ItemClickListener(this, position));
        } else if(viewType == 3) {
            if(position == 0) {
                (((InfoViewHolder) holder).infoText).setText(R.string.whitelist_info);
            } else {
                // Info rows after position 0 exist only with showPrivateSection on, at 3 and 5; at
                // 3 the CLI is shown without its +39 prefix, so '+390612345678' becomes
                // '0612345678'.
                if(showPrivateSection) {
                    if (position == 3) {
                        (((InfoViewHolder) holder).infoText).setText(a_2.d().getString(R.string.whitelist_info_emptylist, AccountManager2.getInstance().getCli().replace("+39", "")));
                    } else if (position == 5) {
                        (((InfoViewHolder) holder).infoText).setText(R.string.whitelist_info_emptylist_solo_per_me);
                    }
                }
            }
        } else if(viewType == 4) {
            (((SwitchViewHolder) holder).label).setText(R.string.consenti_numeri_privati);
        } else {
            // PhoneLookup matches the filter's number, encoded into the URI path, against the
            // contacts, and only the display name column is read.
            Uri phoneNumbers = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(filters.get(position).getNumber()));
            String nameColumn = ContactsContract.PhoneLookup.DISPLAY_NAME;
            // The lookup URI already filters by number; no selection clause is needed
            Cursor cur = a_2.d().getContentResolver().query(phoneNumbers, new String[] { nameColumn }, null, null, null);

            if(viewType == 0) {
                // A contact match shows its name; otherwise the name view switches to italic
                // Roboto Light with a 'not in contacts' label.
                if (cur != null && cur.moveToFirst()) {
                    ((FilterViewHolder) holder).name.setText(cur.getString(cur.getColumnIndex(nameColumn)));
                } else {
                    Typeface robotoLight = Typeface.createFromAsset(a_2.d().getAssets(), "fonts/Roboto-Light.ttf");
                    ((FilterViewHolder) holder).name.setTypeface(robotoLight, Typeface.ITALIC);
                    ((FilterViewHolder) holder).name.setText(R.string.non_in_rubrica);
                }

                ((FilterViewHolder) holder).number.setText(filters.get(position).getFormattedNumber());

                (holder.itemView).setSelected(selection.get(position));
            } else if(viewType == 2) {
                // A 'for me' row shows the contact name or, without one, the BlackListFilter
                // category, so entries after sectionBoundary are cast to BlackListFilter on that
                // path.
                if (cur != null && cur.moveToFirst()) {
                    ((FilterPerMeViewHolder) holder).category.setText(cur.getString(cur.getColumnIndex(nameColumn)));
                } else {
                    Typeface robotoLight = Typeface.createFromAsset(a_2.d().getAssets(), "fonts/Roboto-Light.ttf");
                    ((FilterPerMeViewHolder) holder).category.setTypeface(robotoLight, Typeface.ITALIC);
                    ((FilterPerMeViewHolder) holder).category.setText(((BlackListFilter)filters.get(position)).getCategory());
                }

                ((FilterPerMeViewHolder) holder).number.setText(filters.get(position).getNumber());
            }

            // The cursor is closed for both row kinds once the name has been read.
            if(cur != null) {
                cur.close();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value -1 remains only for positions past 5 when showPrivateSection is on.
        int itemViewType = -1;

        if(position == 0) {
            itemViewType = 3;
        } else if(position == 1) {
            itemViewType = 1;
        } else if(position == 2) {
            itemViewType = 4;
        } else {
            if (showPrivateSection) {
                if (position == 3) {
                    itemViewType = 3;
                } else if (position == 4) {
                    itemViewType = 1;
                } else if (position == 5) {
                    itemViewType = 3;
                }
            } else {
                // With sectionBoundary 6, positions 3-5 are white-list entries, 6 is the header
                // and 7 onward are 'for me' entries.
                if(position == sectionBoundary) {
                    itemViewType = 1;
                } else if(position < sectionBoundary) {
                    itemViewType = 0;
                } else {
                    itemViewType = 2;
                }
            }
        }

        return itemViewType;
    }

    /**
     * Ids of the picked filters, in the order they were picked.
     */
    public ArrayList<Long> getWhiteListIds() {
        ArrayList<Long> whiteListIds = new ArrayList<>();

        for(WhiteListFilter filter : whiteList) {
            whiteListIds.add(filter.getId());
        }

        return whiteListIds;
    }

    public ArrayList<WhiteListFilter> getWhiteList() {
        return whiteList;
    }

    /**
     * Appends one false per filter without clearing first, so it relies on setData having emptied
     * selection.
     */
    public void initSelection() {
        for(int i=0; i < filters.size(); i++) {
            selection.add(false);
        }
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    /**
     * Existing lists are emptied rather than replaced, so a list returned earlier by getWhiteList
     * is emptied too.
     */
    public void setData(List<Filter> filters, int sectionBoundary, boolean showPrivateSection) {
        this.sectionBoundary = sectionBoundary;
        this.filters = filters;
        this.showPrivateSection = showPrivateSection;

        if(whiteList != null) {
            whiteList.clear();
        } else {
            whiteList = new ArrayList<>();
        }

        if(selection != null) {
            selection.clear();
        } else {
            selection = new ArrayList<>();
        }

        initSelection();
        // Rebinds every row so that old selection highlights go away.
        notifyDataSetChanged();
    }

    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        SwitchCompat toggle;

        public SwitchViewHolder(View v) {
            super(v);

            label = (TextView) v.findViewById(R.id.tv_blacklist);

            toggle = (SwitchCompat) v.findViewById(R.id.switch_blacklist);

            CallersBlockingManager2 manager2 = CallersBlockingManager2.getInstance(a_2.d());
            // The switch starts on when the white list has any filter; the listener is attached
            // afterwards, so this initial setChecked does not trigger it.
            toggle.setChecked(manager2.hasListFilters(CallBlockingManager.ListType.WHITE_LIST));

            toggle.setOnCheckedChangeListener(new WhiteListSwitchListener(this, WhitelistAdapter.this));
        }
    }

    public class FilterPerMeViewHolder extends RecyclerView.ViewHolder {
        TextView category, number;

        public FilterPerMeViewHolder(View v) {
            super(v);

            category = (TextView)v.findViewById(R.id.tv_categoria);
            number = (TextView)v.findViewById(R.id.tv_number_per_me);
        }
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView infoText;

        public InfoViewHolder(View v) {
            super(v);

            infoText = (TextView)v.findViewById(R.id.tv_info);
        }
    }

    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView helpIcon;

        public SectionHeaderViewHolder(View v) {
            super(v);

            title = (TextView)v.findViewById(R.id.tv_section_header);
            helpIcon = (ImageView) v.findViewById(R.id.ico_help);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView name, number;

        public FilterViewHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.tv_name);
            number = (TextView)v.findViewById(R.id.tv_number);

            v.setOnLongClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping an entry opens the filter detail screen with the shown name and the filter
            // itself, which the cast requires to be Parcelable.
            Intent intent = new Intent(a_2.d(), DettaglioFiltroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            if(name.getText() != null) {
                intent.putExtra(DettaglioFiltroActivity.nameKey, name.getText().toString());
            }

            intent.putExtra(DettaglioFiltroActivity.filterKey, (Parcelable) filters.get(getAdapterPosition()));

            a_2.d().startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press flips the row: a picked filter leaves whiteList by number and an
            // unpicked one joins it, then the flag flips and the row highlight follows.
            Filter filter = filters.get(getAdapterPosition());

            if(selection.get(getAdapterPosition())) {
                removeByNumber(filter.getNumber());
            } else {
                addFilter(filter);
            }

            selection.set(getAdapterPosition(), !selection.get(getAdapterPosition()));

            v.setSelected(selection.get(getAdapterPosition()));

            vibrator.vibrate(15);

            // The menu offers delete and share while at least one filter is picked, and nothing
            // otherwise.
            if(whiteList.size()>0) {
                activity.setMenuState(WhitelistActivity.MenuStates.DELETE_SHARE);
            } else {
                activity.setMenuState(WhitelistActivity.MenuStates.NONE);
            }

            return true;
        }
    }

    /**
     * Finds the first entry with the same number by linear scan; a loop that ends with i equal to
     * size found no match and is turned into -1. Returns whether an entry was removed.
     */
    private boolean removeByNumber(String number) {
        int i = -1, size = whiteList.size();
        for(i = 0; i < size; i++) {
            if(whiteList.get(i).getNumber().equals(number)) {
                break;
            }
        }

        if(i == size) {
            i = -1;
        }

        if(i > -1) {
            whiteList.remove(i);

            return true;
        }

        return false;
    }

    /**
     * Adds the filter only if no picked entry has the same number, and the cast requires it to be
     * a WhiteListFilter.
     */
    private void addFilter(Filter filter) {
        boolean isFilterAlreadyInWhitelist = false;
        int size = whiteList.size();

        for (int i = 0; i < size; i++) {
            if (whiteList.get(i).getNumber().equals(filter.getNumber())) {
                isFilterAlreadyInWhitelist = true;
            }
        }

        if (!isFilterAlreadyInWhitelist) {
            whiteList.add((WhiteListFilter) filter);
        }
    }
}
