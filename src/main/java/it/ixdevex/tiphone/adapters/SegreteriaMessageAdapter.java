/*
 * Feeds a RecyclerView with voicemail messages. It adds a notice row at position 0 when the delete
 * mode is not NONE and a footer row last when showFooter is true, so a message index is its
 * adapter position minus the notice row. Each message has a parallel selected flag. Taps and long
 * presses toggle that flag and report the index to the fragment, and outside edit mode they also
 * count it in a SelectionStateMachine, whose callbacks update the fragment's title and animation.
 * The adapter also stores the handler, play button, time view and seek bar of the row now playing,
 * and the playback helpers swap these when another row starts.
 */
package it.ixdevex.tiphone.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.model.MessageStatus;
import it.ixdevex.tiphone.model.MessageType;
import it.ixdevex.tiphone.model.VoicemailMessage;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.ui.fragments.SegreteriaListaMessaggiFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.DateHelper;
import it.ixdevex.tiphone.utils.SelectionStateMachine;

import java.util.ArrayList;
import java.util.List;

public class SegreteriaMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SelectionStateMachine.IntValueStoreListener {

    /**
     * View type 1 marks the footer and 2 the notice row; message rows use the base class default
     * of 0, so these values must stay distinct from it.
     */
    private final int footerViewType = 1;
    private final int errorViewType = 2;
    private static final String TAG = SegreteriaMessageAdapter.class.getCanonicalName();
    private final String playTag = "PLAY";
    private final String pauseTag = "PAUSE";
    /**
     * Set from the playing row's binding.index and used to rebuild the previous row's time text
     * when another row starts playing.
     */
    private int currentPosition;
    CustomDialogFragment dialog;
    List<VoicemailMessage> messages;
    SegreteriaListaMessaggiFragment fragment;
    AppCompatActivity activity;
    private Vibrator vibrator;
    private final int defaultLimit = 5;
    /**
     * Counts selected items by audio and uid kind, and reports count changes and animation values
     * back through this adapter.
     */
    private SelectionStateMachine valueStore;
    /**
     * One flag per message, indexed by message index rather than adapter position, and filled with
     * false in the constructor.
     */
    private List<Boolean> selectedStates;
    /**
     * Flipped on each toggleSelectAll call, so the first call selects every message and the next
     * one clears them all.
     */
    private boolean allSelected = false;
    /**
     * Views of the row currently registered as playing; each stays null until a row first plays.
     */
    private ImageView imageView;
    private TextView timeView;
    private SeekBar seekBar;
    private Handler handler;
    /**
     * Any value other than NONE adds the notice row at the top and chooses its text.
     */
    private ListaMessaggiDeleteMode deleteMode = ListaMessaggiDeleteMode.NONE;
    private boolean showFooter;

    public enum ListaMessaggiDeleteMode {
        NONE, ECC, VOCAL, BOTH
    }

    /**
     * The fragment must already be attached to an AppCompatActivity and messages must be non-null,
     * since both are used here.
     */
    public SegreteriaMessageAdapter(List<VoicemailMessage> messages, SegreteriaListaMessaggiFragment fragment, ListaMessaggiDeleteMode deleteMode, boolean showFooter) {
        this.messages = messages;
        this.fragment = fragment;
        activity = (AppCompatActivity) this.fragment.getActivity();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        valueStore = new SelectionStateMachine();
        valueStore.setListener(this);
        selectedStates = new ArrayList<>(this.messages.size());
        for(int i = 0; i < this.messages.size(); ++i)
            selectedStates.add(i, false);
        this.deleteMode = deleteMode;
        this.showFooter = showFooter;
    }

    final void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    final ImageView getImageView() {
        return imageView;
    }

    final SeekBar getSeekBar() {
        return seekBar;
    }

    final TextView getTimeView() {
        return timeView;
    }

    /**
     * Opens the PIN setup screen with fade-in and fade-out animations.
     */
    final void openPinConfiguration() {
        Intent intent = new Intent(org.fenvavia.ngn.a_2.d(), SegreteriaConfiguraPinActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder;

        if(viewType == footerViewType) {
            view = inflater.inflate(R.layout.segreteria_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == errorViewType) {
            view = inflater.inflate(R.layout.segreteria_full_layout, parent, false);
            viewHolder = new ErrorViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.segreteria_list_item, parent, false);
            viewHolder = new SegreteriaMessaggioHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        if(position == 0 && deleteMode != ListaMessaggiDeleteMode.NONE)
            viewType = errorViewType;
        else if(position == getItemCount() - 1 && showFooter)
            viewType = footerViewType;
        else
            viewType = super.getItemViewType(position);

        return viewType;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Row stating which part of the mailbox is full, with its text picked from deleteMode.
     */
    class ErrorViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public ErrorViewHolder(View itemView) {
            super(itemView);

            messageView = itemView.findViewById(R.id.tv_full_text);
        }

        /**
         * NONE has no case, so the text would stay unchanged; this row type only appears when the
         * mode is not NONE.
         */
        void bindError(ErrorViewHolder holder) {
            switch(deleteMode) {
                case ECC:
                    holder.messageView.setText(fragment.getString(R.string.segreteria_full_ecc_message));
                    break;
                case VOCAL:
                    holder.messageView.setText(fragment.getString(R.string.segreteria_full_vocal_message));
                    break;
                case BOTH:
                    holder.messageView.setText(fragment.getString(R.string.segreteria_full_ecc_vocal_message));
                    break;
            }
        }
    }

    /**
     * Only resets the selection state machine; it does not touch the audio player or the playing
     * row's views.
     */
    public void stopPlayback() {
        valueStore.reset();
    }

    /**
     * Starts from an empty fragment selection, then either marks and re-registers every message or
     * clears every flag; the state machine is not updated here. notifyDataSetChanged rebinds the
     * rows so bindMessage applies the new flags.
     */
    public void toggleSelectAll() {
        fragment.clearSelection();
        allSelected = !allSelected;

        for(int i = 0; i < messages.size(); ++i) {
            if(allSelected) {
                selectedStates.set(i, true);
                fragment.selectMessage(i);
            } else {
                selectedStates.set(i, false);
            }
        }

        notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<VoicemailMessage> getMessages() {
        return messages;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // With no list there are no rows at all, not even the footer or the notice.
        if (messages == null)
            return 0;

        int messageCount = showFooter ? 1 : 0;

        // one extra row on top for the full-mailbox notice
        if(deleteMode != ListaMessaggiDeleteMode.NONE)
            messageCount += 1;

        return messages.size() + messageCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding is logged and swallowed, so that row keeps whatever it
        // showed before. Footer rows have nothing to bind.
        try {
            if(viewHolder instanceof SegreteriaMessaggioHolder) {
                SegreteriaMessaggioHolder holder = (SegreteriaMessaggioHolder) viewHolder;

                // Shifts past the notice row, so position 1 binds message 0.
                if (deleteMode != ListaMessaggiDeleteMode.NONE)
                    holder.bindMessage(position - 1, holder);
                else
                    holder.bindMessage(position, holder);
            } else if (viewHolder instanceof ErrorViewHolder) {
                ErrorViewHolder holder = (ErrorViewHolder) viewHolder;
                holder.bindError(holder);
            }
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
        }
    }

    /**
     * Row for one message: binds its texts and icons, wires the call, download and play controls,
     * and handles the selection gestures.
     */
    class SegreteriaMessaggioHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        // outer adapter, used by the playback callbacks
        final SegreteriaMessageAdapter adapter = SegreteriaMessageAdapter.this;
        TextView contactName;
        TextView dateView;
        ImageView seenIcon;
        ImageView callIcon;
        FrameLayout audioDetails;
        TextView downloadButton;
        TextView noMessagesView;
        LinearLayout seekBarLayout;
        LinearLayout downloadProgressLayout;
        ImageView playPauseButton;
        TextView lengthView;
        SeekBar progressBar;
        /**
         * Created fresh in setupPlayback; the progress updater posts on it, and the stopper clears
         * it when another row starts playing.
         */
        Handler handler;
        Runnable progressUpdater;

        public SegreteriaMessaggioHolder(View itemView) {
            super(itemView);

            this.contactName = itemView.findViewById(R.id.tv_contact_name_number);
            this.dateView = itemView.findViewById(R.id.tv_date);
            this.seenIcon = itemView.findViewById(R.id.iv_seen_unseen);
            this.callIcon = itemView.findViewById(R.id.iv_call);
            this.audioDetails = itemView.findViewById(R.id.fl_audio_details);
            this.downloadButton = itemView.findViewById(R.id.tv_do_download);
            this.noMessagesView = itemView.findViewById(R.id.tv_no_messages);
            this.seekBarLayout = itemView.findViewById(R.id.ll_seekbar);
            this.downloadProgressLayout = itemView.findViewById(R.id.ll_download_progress);
            this.playPauseButton = itemView.findViewById(R.id.iv_play_pause);
            this.progressBar = itemView.findViewById(R.id.seekbar);
            this.lengthView = itemView.findViewById(R.id.tv_message_length);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * A plain tap toggles selection only while some message is already selected.
         */
        @Override
        public void onClick(View itemView) {
            if(!fragment.getSelectedNumbers().isEmpty())
                toggleSelection(itemView);
        }

        /**
         * A long press starts selection only when nothing is selected; returning true consumes it,
         * so no click follows.
         */
        @Override
        public boolean onLongClick(View itemView) {
            if(fragment.getSelectedNumbers().isEmpty())
                toggleSelection(itemView);

            return true;
        }

        /**
         * Must run on a thread with a Looper, because the no-argument Handler binds to the current
         * thread's looper.
         */
        void setupPlayback(final String path, final int duration) {
            handler = new Handler();
            progressUpdater = new PlaybackProgressUpdater(this);

            playPauseButton.setOnClickListener(new PlayButtonListener(this, duration, path));
        }

        void bindMessage(int position, SegreteriaMessaggioHolder holder) {
            // Selected rows have their call and download controls disabled.
            holder.itemView.setSelected(selectedStates.get(position));
            holder.callIcon.setEnabled(!selectedStates.get(position));
            holder.callIcon.setClickable(!selectedStates.get(position));
            holder.downloadButton.setEnabled(!selectedStates.get(position));
            holder.downloadButton.setClickable(!selectedStates.get(position));
            VoicemailMessage message = messages.get(position);

            if(message != null) {
                if(message.getStatus() == MessageStatus.SEEN) {
                    seenIcon.setVisibility(View.INVISIBLE);
                    contactName.setTypeface(null, Typeface.NORMAL);
                } else {
                    seenIcon.setVisibility(View.VISIBLE);
                    contactName.setTypeface(null, Typeface.BOLD);
                }

                this.dateView.setText(DateHelper.getRelativeTime(message.getDate()));
                this.callIcon.setOnClickListener(new MessageDetailListener(this
                        , message));

                // A non-empty uid is shown as the contact label; otherwise the message text is
                // shown.
                if(message.getUid() != null && !message.getUid().isEmpty())
                    contactName.setText(message.getUid());
                else
                    contactName.setText(message.getText());

                // Duration 0 shows the no-message view, a positive duration the player, and -1 the
                // download button. Values below -1 match no branch and keep the layout from the
                // previous bind.
                if(message.getType() == MessageType.VOCAL) {
                    if (message.getDuration() == 0) {
                        audioDetails.setVisibility(View.GONE);
                        noMessagesView.setVisibility(View.VISIBLE);
                    } else if (message.getDuration() > 0) {
                        noMessagesView.setVisibility(View.GONE);
                        audioDetails.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        downloadProgressLayout.setVisibility(View.GONE);
                        seekBarLayout.setVisibility(View.VISIBLE);
                        lengthView.setText(AppUtils.formatAudioLength(activity, message.getDuration()));
                        setupPlayback(message.getAudioPath(), message.getDuration());
                    } else if (message.getDuration() == -1) {
                        audioDetails.setVisibility(View.VISIBLE);
                        noMessagesView.setVisibility(View.GONE);
                        seekBarLayout.setVisibility(View.GONE);
                        downloadProgressLayout.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setText(fragment.getContext().getString(R.string.segreteria_do_download));
                        downloadButton.setOnClickListener(new MessageDownloadListener(this,
                                message, position));
                    }
                } else {
                    // For non-vocal messages, seen ones hide the details. Unseen ones show a
                    // button labelled with the seen text, whose clicks go to a
                    // VoicemailCallClickListener.
                    if(message.getStatus() == MessageStatus.SEEN) {
                        audioDetails.setVisibility(View.GONE);
                        noMessagesView.setVisibility(View.VISIBLE);
                    } else {
                        audioDetails.setVisibility(View.VISIBLE);
                        downloadProgressLayout.setVisibility(View.GONE);
                        seekBarLayout.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setText(fragment.getContext().getString(R.string.segreteria_seen));
                        noMessagesView.setVisibility(View.VISIBLE);
                        downloadButton.setOnClickListener(new VoicemailCallClickListener(this, message));
                    }
                }
            }
        }

        /**
         * The view's selected state before the flip decides the direction: selected means remove,
         * otherwise add. The state machine receives whether the message has audio and whether its
         * uid is non-empty, and only outside edit mode; the fragment is told in both modes.
         */
        private void toggleSelection(View itemView) {
            int adapterPosition = getAdapterPosition();

            // skip the full-mailbox notice row
            if(deleteMode != ListaMessaggiDeleteMode.NONE)
                adapterPosition -= 1;

            // For example, with the notice row present, adapter position 3 flips the flag of
            // message 2.
            selectedStates.set(adapterPosition, !selectedStates.get(adapterPosition));

            if(itemView.isSelected()) {
                if(!fragment.isEditMode())
                    valueStore.removeItem(messages.get(adapterPosition).hasAudio(), messages.get(adapterPosition).getUid() != null && !messages.get(adapterPosition).getUid().isEmpty());

                fragment.removeSelection(adapterPosition);
            } else {
                if(!fragment.isEditMode())
                    valueStore.addItem(messages.get(adapterPosition).hasAudio(), messages.get(adapterPosition).getUid() != null && !messages.get(adapterPosition).getUid().isEmpty());

                fragment.selectMessage(adapterPosition);
            }

            // After the flip, a 15 ms vibration confirms the change, and the call and download
            // controls follow the new state.
            itemView.setSelected(!itemView.isSelected());
            vibrator.vibrate(15);
            itemView.findViewById(R.id.tv_do_download).setEnabled(!itemView.isSelected());
            itemView.findViewById(R.id.iv_call).setEnabled(!itemView.isSelected());
            itemView.findViewById(R.id.tv_do_download).setClickable(!itemView.isSelected());
            itemView.findViewById(R.id.iv_call).setClickable(!itemView.isSelected());
        }
    }

    /**
     * Setters used by the playback stopper to register the row that has just started playing.
     */
    void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimation(SelectionStateMachine.AnimationValues values) {
        fragment.applyAnimationState(values);
    }

    @Override
    public void onCountChanged(int count) {
        fragment.updateSelectionTitle(count);
    }
}
