/*
 * Feeds a RecyclerView with a list of Peer objects framed by a header row and a footer row.
 * getItemCount and getItemViewType together map each adapter position to one of four row types,
 * and onCreateViewHolder inflates a layout for each type. onBindViewHolder fills only the two peer
 * row types: it reads the peer at position minus one to skip the header, and it attaches a
 * different click listener to the final peer row. The peers list is shared with the caller by
 * reference; setPeers swaps it without a refresh, while clearPeers empties it and refreshes.
 */
package it.ixdevex.tiphone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.peers.Peer;

import java.util.ArrayList;

public class InterniAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = InterniAdapter.class.getCanonicalName();

    private ArrayList<Peer> peers;
    private Context context;

    /**
     * View-type ids used by getItemViewType and onCreateViewHolder; they must stay distinct
     * because onCreateViewHolder switches on them.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_LAST_ITEM = 2;
    private final int TYPE_FOOTER = 3;

    //holder
    class InterniHeaderFooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Header and footer rows share this holder and differ only in their inflated layout;
         * onBindViewHolder binds nothing to them.
         */
        public InterniHeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class InterniViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView deviceIcon;

        public InterniViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_interni_name);
            deviceIcon = itemView.findViewById(R.id.iv_device_type);
        }
    }

    /**
     * Holder for the final peer row; it looks up the same view ids as InterniViewHolder, so both
     * layouts are expected to define tv_interni_name and iv_device_type.
     */
    class InterniLastViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView deviceIcon;

        public InterniLastViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_interni_name);
            deviceIcon = itemView.findViewById(R.id.iv_device_type);
        }
    }

    // header and footer rows surround the peers; only the footer is shown when there are none
    @Override
    public int getItemCount() {
        // Example: three peers give 5 rows (header, three peers, footer), while a null or empty
        // list gives 1.
        return peers != null && peers.size() > 0 ? peers.size() + 2 : 1;
    }

    /**
     * The list is kept by reference, not copied, so changes the caller later makes through that
     * same list show up after the next refresh.
     */
    public InterniAdapter(Context context, ArrayList<Peer> peers) {
        this.context = context;
        this.peers = peers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Header and footer use separate layouts but the same holder class; an unrecognised type
        // falls back to the footer layout.
        switch (viewType){
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.interni_header_item, parent, false);
                viewHolder = new InterniHeaderFooterViewHolder(view);
                break;
            case TYPE_ITEM:
                view = inflater.inflate(R.layout.interni_item, parent, false);
                viewHolder = new InterniViewHolder(view);
                break;
            case TYPE_LAST_ITEM:
                view = inflater.inflate(R.layout.interni_last_item, parent, false);
                viewHolder = new InterniLastViewHolder(view);
                break;
            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.interni_footer_item, parent, false);
                viewHolder = new InterniHeaderFooterViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.interni_footer_item, parent, false);
                viewHolder = new InterniHeaderFooterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With three peers (count 5), position 0 is the header, 1 and 2 are TYPE_ITEM, 3 is
        // TYPE_LAST_ITEM and 4 is the footer. With one peer (count 3), that peer at position 1 is
        // TYPE_LAST_ITEM. With no peers, the single row is the footer.
        if (getItemCount() == 1) {
            return TYPE_FOOTER;
        } else if (getItemCount() > 1) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() -1) {
                return TYPE_FOOTER;
            } else if (position == getItemCount() -2) {
                return TYPE_LAST_ITEM;
            } else{
                return TYPE_ITEM;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must trigger a refresh
     * for the new rows to appear.
     */
    public void setPeers(ArrayList<Peer> peers) {
        this.peers = peers;
    }

    /**
     * Empties the current list in place, which also empties the caller's list object, then
     * refreshes; peers must not be null here.
     */
    public void clearPeers() {
        peers.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof InterniAdapter.InterniViewHolder) {
                // Position minus one skips the header row, so adapter position 1 maps to peers
                // index 0.
                Peer peer = peers.get(position - 1);
                InterniViewHolder viewHolder = ((InterniViewHolder) holder);
                viewHolder.nameView.setText(peer.getDeviceName());
                // Regular peer rows get a PeerDialClickListener on the name, while the final peer
                // row below gets a PeerUriClickListener.
                viewHolder.nameView.setOnClickListener(new PeerDialClickListener(this, peer));
                int drawable;
                switch (peer.getOsType()) {
                    case Android:
                        drawable = R.drawable.interni_logo_android;
                        break;
                    case iOS:
                        drawable = R.drawable.interni_logo_apple;
                        break;
                    case Modem:
                        drawable = R.drawable.interni_router;
                        break;
                    // OS types other than Android, iOS and Modem leave the resource id at 0, which
                    // is passed to getDrawable unchanged.
                    default:
                        drawable = 0;
                }
                viewHolder.deviceIcon.setBackground(ContextCompat.getDrawable(context, drawable));
            } else if (holder instanceof InterniAdapter.InterniLastViewHolder) {
                Peer peer = peers.get(position - 1);
                InterniLastViewHolder viewHolder = ((InterniLastViewHolder) holder);
                viewHolder.nameView.setText(peer.getDeviceName());
                viewHolder.nameView.setOnClickListener(new PeerUriClickListener(this, peer));
                int drawable;
                switch (peer.getOsType()) {
                    case Android:
                        drawable = R.drawable.interni_logo_android;
                        break;
                    case iOS:
                        drawable = R.drawable.interni_logo_apple;
                        break;
                    case Modem:
                        drawable = R.drawable.interni_router;
                        break;
                    default:
                        drawable = 0;
                }
                viewHolder.deviceIcon.setBackground(ContextCompat.getDrawable(context, drawable));
            }
        }catch (Exception e){
            // Any exception while binding is logged under TAG and not rethrown, so the row keeps
            // whatever was set before the failure.
            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
        }
    }
}
