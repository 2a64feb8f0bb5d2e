/*
 * Lists peers as rows showing device names; tapping a row opens that peer's filter screen through
 * OpenFilterActivityClickListener. The adapter uses the list object it is given directly.
 * clearPeers empties that list in place and refreshes the rows. setPeers swaps in another list
 * without notifying RecyclerView, so the refresh is left to the caller.
 */
package it.ixdevex.tiphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.peers.Peer;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

public class StopDisturbatoriAdapter extends RecyclerView.Adapter<StopDisturbatoriAdapter.StopDisturbatoriViewHolder> {

    private static final String TAG = StopDisturbatoriAdapter.class.getCanonicalName();

    private ArrayList<Peer> peers;

    public StopDisturbatoriAdapter(ArrayList<Peer> peers) {
        this.peers = peers;
    }

    @Override
    public StopDisturbatoriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stop_disturbatori_item, parent, false);

        return new StopDisturbatoriViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return peers.size();
    }

    @Override
    public void onBindViewHolder(final StopDisturbatoriViewHolder holder, int position) {
        // Any exception while binding goes to NgnLogger.logException with TAG, and the row keeps whatever the
        // recycled view last showed.
        try {
            final Peer peer = this.peers.get(position);

            holder.nameText.setText(peer.getDeviceName());

            // Only the last row hides its divider. Both states are set because recycled holders
            // keep the visibility from their previous row.
            if (position == peers.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // A new listener is made on each bind, so the click carries this row's peer.
            holder.itemView.setOnClickListener(new OpenFilterActivityClickListener(this, peer));

        } catch (Exception e) {
            NgnLogger.logException(TAG, e);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //  UI
    //------------------------------------------------------------------------------------------------------------------

    class StopDisturbatoriViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView arrowIcon;
        View dividerView;

        public StopDisturbatoriViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_interni_name);
            this.dividerView = itemView.findViewById(R.id.view_divider);
            this.arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Empties the same list object the caller passed in, so the caller's list is cleared too.
     */
    public void clearPeers() {
        peers.clear();
        notifyDataSetChanged();
    }

    public void setPeers(ArrayList<Peer> peers) {
        this.peers = peers;
    }

}
