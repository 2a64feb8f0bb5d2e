/*
 * Runs the screen for one SIP voice call inside a fragment. onCreateView looks up the session from
 * its id argument, works out the caller's display name and registers a local receiver. loadView2
 * then picks the incoming, trying, in-call or terminated layout from the session's invite state.
 * Later changes arrive as StatusChangeNotification broadcasts in handleStatusChange, which
 * switches layouts and, on termination, calls onCallTerminated and then loadTermView2. The fields
 * viewType, callDirection, wasIncoming, unanswered and callDuration carry state between these
 * steps. Wake locks, timers and receivers follow the fragment lifecycle, and the inner
 * AudioSettingsDialog maps the volume keys onto system volume plus a stored gain or attenuation.
 */
package it.ixdevex.tiphone.ui.fragments;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.DurationBuckets;
import app.analytics.OmnitureTracker;
import it.ixdevex.database.DatabaseProvider;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.metricskit.MetricsKitUtils;
import it.ixdevex.metricskit.StartCallTrap;
import it.ixdevex.metricskit.StopCallTrap;
import it.ixdevex.metricskit.ThreadTelemetria;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.CallSessionInfo;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.listeners.BluetoothReceiver;
import it.ixdevex.tiphone.listeners.KeyEventListener;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.views.CustomSeekBar;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.utils.ServiceCodes;
import it.ixdevex.tiphone.utils.ViewTouchHelper;
import it.ixdevex.tiphone.wifi.WifiBandManager;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;

public class CallFragment extends ProximitySensorFragment implements KeyEventListener
{
    static final String logTag = CallFragment.class.getCanonicalName();
    /**
     * Set by onCallTerminated for an incoming call that ended as cancelled or declined.
     * loadTermView2 reads it to choose the stop-call end reason and to schedule the missed-call
     * notice.
     */
    private boolean unanswered = false;

    /**
     * While false, handleStatusChange shows the locally mapped termination phrase instead of the
     * raw SIP reason phrase.
     */
    private static boolean showSipPhrase = false;
    /**
     * Read once from the "isInternal" argument. It switches each status string to its
     * internal-call variant, disables the split button and keeps internal calls out of the
     * frequents table.
     */
    boolean isInternal;

    /**
     * Static, so one value is shared by every instance and carries over from one call screen to
     * the next. loadInCallAudioView2 reads it to show or hide the keypad close button, and
     * loadTermView2 clears it.
     */
    static boolean keyboardOpen = false;

    /**
     * Stored by onAttach when the host activity implements it and cleared in onDetach. onDestroy
     * calls it only in landscape.
     */
    public interface FragCallInterface {
        void onCallEnded();
    }
    public FragCallInterface callInterface;
    /**
     * Both come from the fragment arguments. The id is parsed to a long to look up the session;
     * the description, when present and not a hidden-caller command, supplies the display name.
     */
    private String sessionId;
    private String sessionDesc;

    private String remoteName;
    private String remoteNumber;
    private Bitmap avatar;
    /**
     * True for the AudioVideo and Video media types. When true, handleStatusChange does not touch
     * the screen wake lock on connect.
     */
    private boolean isAudioVideo; // voice call or video call ?

    // SIP Timers
    private final org.fenvavia.ngn.utils.SafeTimer refreshTimer;
    /**
     * The three SafeTimers are created in the constructor, which lets them be final. refreshTimer
     * runs the duration task every second, delayTimer fires the close task 2.5 s after
     * termination, and spareTimer is only cancelled in onCallTerminated.
     */
    private final org.fenvavia.ngn.utils.SafeTimer delayTimer;
    private final org.fenvavia.ngn.utils.SafeTimer spareTimer;

    // State fragment
    private ViewType viewType;
    /**
     * Registered on LocalBroadcastManager in onCreateView for StatusChangeNotification and
     * unregistered in onDestroy.
     */
    BroadcastReceiver statusReceiver;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Scheduled on delayTimer by onCallTerminated. onDestroy cancels it together with delayTimer.
     */
    private final TimerTask delayedTermTask = new SuicideTimerTask(this);
    /**
     * Set to IncomingCall or OutgoingCall when the matching layout loads. loadTermView2 reads it
     * for analytics and then resets it to Undefined.
     */
    private CallDirection callDirection;
    // Layout Inflater
    private LayoutInflater inflater;
    // UI Controls
    private FrameLayout container;

    private BroadcastReceiver callReceiver = null;

    /**
     * True from the moment the incoming layout loads until loadTermView2 finishes. It keeps
     * incoming calls out of the frequents table and gates the unanswered check in
     * onCallTerminated.
     */
    private boolean wasIncoming = false;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so band updates
     * reach the label only while the fragment is resumed.
     */
    private WifiInfoLabelReceiver wifiReceiver = null;

    AlertDialog.Builder alertBuilder;

    // Session
    org.fenvavia.ngn.sip.b_2 session;

    // Audio state
    boolean speakerOn;
    boolean micOn;
    /**
     * Cleared by loadIncomingView2 and by onDestroy.
     */
    boolean terminating;

    String lastState = "";
    /**
     * Set when EARLY_MEDIA arrives while the trying view is shown. lastState is emptied on both
     * EARLY_MEDIA and INCALL.
     */
    boolean earlyMediaSeen = false;

    // UI Controls VOICE
    private TextView wifiInfoLabel;
    private TextView statusText;
    TextView durationText;
    /**
     * Kept as "HH:MM:SS" text and starts at 00:00:00. At the end of a call it is parsed for
     * analytics and the stop-call trap, shown once, then reset.
     */
    String callDuration;
    /**
     * A field rather than a local so that handleStatusChange can switch the trying view's keypad
     * icon from disabled to off when early media arrives.
     */
    private ImageView keyboardButton;
    public ImageView speakerButton;
    public ImageView muteButton;
    public FloatingActionButton closeButton;

    private View.OnClickListener dialerClickListener = null;

    // Proximity wakelock
    private PowerManager.WakeLock proximityWakeLock;

    /**
     * Filled from the telemetry thread in onCallTerminated just before loadTermView2 puts them
     * into the stop-call trap. They stay null when no telemetry thread exists.
     */
    private String wifiLevelMin;
    private String wifiLevelMax;
    private String wifiLevelAvg;

    // Views
    View tryingView;             // Outgoing call
    private View incomingView;   // Incoming call
    /**
     * Each view is inflated on first use and reused afterwards. The trying, in-call and terminated
     * views are separate inflations of the same in-call layout.
     */
    View inCallView;             // Audio call in progress
    private View termView;       // Call terminated

    // Audio Settings Dialog
    AudioSettingsDialog audioSettingsDialog;

    // refreshTimer
    private final TimerTask refreshTask = new CallDurationTimerTask(this);

    /**
     * Listener on the dialer buttons
     */
    private View.OnTouchListener dialerTouchListener = new DtmfKeypadTouchListener(this);

    /**
     * Starts with no layout and no direction, so the first loader call always passes its viewType
     * guard.
     */
    public CallFragment()
    {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "ViewCall()");
        viewType = ViewType.ViewNone;
        callDirection = CallDirection.Undefined;
        refreshTimer = new org.fenvavia.ngn.utils.SafeTimer();
        delayTimer = new org.fenvavia.ngn.utils.SafeTimer();
        spareTimer = new org.fenvavia.ngn.utils.SafeTimer();
    }

    // Invia l'azione bluetooth in base allo stato SCO dell'AudioManager
    final void sendAudioRouteBroadcast()
    {
        // Chooses the force-on action when Bluetooth SCO is on and the force-off action otherwise,
        // so the broadcast mirrors the current SCO state. Any failure is logged and swallowed.
        try {
            AudioManager mAudioManager = (AudioManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.AUDIO_SERVICE);

            String action;

            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "*** BLUETOOTH *** : ScoOn:" + mAudioManager.isBluetoothScoOn() + " A2dpOn:" + mAudioManager.isBluetoothA2dpOn());
            Intent setBluetoothIntent = new Intent();
            action = mAudioManager.isBluetoothScoOn() ? BluetoothReceiver.HEADSET_FORCE_ON_ACTION : BluetoothReceiver.HEADSET_FORCE_OFF_ACTION;
            setBluetoothIntent.setAction(action);
            org.fenvavia.ngn.a_2.d().sendBroadcast(setBluetoothIntent);
        } catch (Exception error) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "loadInCallAudioView(): Errore: " + error.toString());
        }
    }

    /**
     * Keeps the frequents table at 120 rows. Rows are read sorted by ascending freq, then
     * datetime, so the first row is the least used and, among ties, the oldest. If the count
     * exceeds 120, that single row is deleted. Because this runs after each insert, a table that
     * reaches 121 rows drops back to 120. Errors, including a null cursor, are only logged.
     */
    private void cropFrequentsTable()
    {
        int lastFreqIndex = -1;
        int numRecords = 0;

        try {
            String[] projection = new String[]{
                    "_id"
            };

            Cursor cursor = getActivity().getContentResolver().query(
                    DatabaseProvider.CONTENT_URI_FREQUENTS,
                    projection,
                    null,
                    null,
                    "freq, datetime"
            );

            // Determina il numero di record
            if (cursor.moveToFirst()) {
                lastFreqIndex = cursor.getInt(0); // 0 - _id
                numRecords = cursor.getCount();
            }

            // Rilascia le risorse
            cursor.close();

            // Estrae l'ultimo record
            if (lastFreqIndex >= 0 && numRecords > 120) {
                String[] selectionArgs = {Integer.toString(lastFreqIndex)};

                getActivity().getContentResolver().delete(
                        DatabaseProvider.CONTENT_URI_FREQUENTS,
                        "_id = ?",
                        selectionArgs
                );
            }
        } catch (Exception error) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "CropFrequentsTable(): error in db operation: " + error.toString());
        }
    }

    /**
     * Tags the keypad buttons 0 to 9, star as 10 and sharp as 11, each with the shared
     * dialerTouchListener. Any exception while binding is logged with a message that assumes the
     * layout has no keypad.
     */
    private void loadKeyboard2(View rootKeyboard)
    {
        try {
            rootKeyboard.findViewById(R.id.view_dialer_buttons_0);
            // Bind the tag
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_0), 0, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_1), 1, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_2), 2, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_3), 3, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_4), 4, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_5), 5, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_6), 6, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_7), 7, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_8), 8, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_9), 9, dialerTouchListener);
            ViewTouchHelper.bindViewTag(rootKeyboard.findViewById(R.id.view_dialer_buttons_star), 10, dialerTouchListener);
            ViewTouchHelper.bindViewTag(
                    rootKeyboard.findViewById(R.id.view_dialer_buttons_sharp),
                    11,
                    dialerTouchListener
            );
        } catch (Exception error) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag,"loadKeyboard() not executed because the keyboard elements has been excluded from this layout");
        }
    }

    /**
     * Uses BluetoothManager on API 18 and later and the default adapter before that. A null
     * adapter means the device has no Bluetooth, and callers then hide the Bluetooth button and
     * its label.
     */
    private boolean hasBluetoothSupport() {
        BluetoothAdapter bluetoothAdapter;
        if (AppUtils.isSdkAtLeast18()) {
            BluetoothManager bluetoothManager = (BluetoothManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return (bluetoothAdapter != null);
    }

    // Setup UI controls
    private void loadInCallAudioView2()
    {
        // Builds the connected-call screen. When a telemetry thread exists, it first sends a
        // start-call packet, a delayed periodic QoS packet if the qos trap timer is positive, and
        // a Wi-Fi info packet. It then wires the reused in-call view and swaps it into the
        // container.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "loadInCallAudioView()");

        if (Metrics.getInstance().getThreadTelemetria() != null) {

            Metrics.getInstance().getThreadTelemetria();
            // invio trappola all'inizio della chiamata
            ThreadTelemetria.SendTelemetryPacket(Metrics.getInstance().getThreadTelemetria(), ThreadTelemetria.MsgType.START_CALL.ordinal());

            // A qos trap timer of zero or less means no periodic QoS packet is scheduled for this
            // session.
            if(Metrics.getInstance().getTrapTimer("qos")>0) {

                Metrics.getInstance().getThreadTelemetria();
                ThreadTelemetria.SendDelayedTelemetryPacket(Metrics.getInstance().getThreadTelemetria(), ThreadTelemetria.MsgType.PERIODIC_QOS.ordinal(), Metrics.getInstance().getTrapTimer("qos"), sessionId);
            }

            // invia la trappola per le informazioni wifi
            Metrics.getInstance().getThreadTelemetria();
            ThreadTelemetria.SendTelemetryPacket(Metrics.getInstance().getThreadTelemetria(), ThreadTelemetria.MsgType.PERIODIC_WIFI_INFO.ordinal());
        }

        // Load the view only once
        if (inCallView == null) {
            // Inflated without a parent because container.addView attaches it later. Among the
            // views this class inflates, only this one has its Wi-Fi label fetched, so the label
            // is looked up and refreshed once, on first inflation.
            inCallView = inflater.inflate(R.layout.view_call_incall_audio, null);

            wifiInfoLabel = (TextView) inCallView.findViewById(R.id.tv_wifi_info_label);
            updateWifiFreqLabel();
            loadKeyboard2(inCallView);
        }

        // The screen-bright wake lock taken in onStart is dropped once the in-call view loads.
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }

        // Empty the handler
        AppUtils.emptyHandler(inCallView);

        statusText = (TextView) inCallView.findViewById(R.id.view_call_incall_audio_textView_info);
        final TextView remoteView = (TextView) inCallView.findViewById(R.id.view_call_incall_audio_textView_remote);
        final TextView editTextDtmf = (TextView) inCallView.findViewById(R.id.view_call_incall_audio_textView_dtmf);
        editTextDtmf.setCursorVisible(false);

        // Button Terminate call
        closeButton = (FloatingActionButton) inCallView.findViewById(R.id.fab_close);

        // Button Split Call
        final ImageView splitView = (ImageView) inCallView.findViewById(R.id.view_split_call);

        // Image with the callers's face
        ImageView avatarView = (ImageView) inCallView.findViewById(R.id.view_call_incall_audio_imageView_avatar);

        // Call Duration indicator
        durationText = (TextView) inCallView.findViewById(R.id.view_call_incall_audio_textView_duration);

        // keyboardOpen is static, so the close button follows the keypad state even when this view
        // is rebuilt.
        if (!keyboardOpen) {
            inCallView.findViewById(R.id.view_call_incall_button_keyboard_close).setVisibility(View.GONE);
        } else {
            inCallView.findViewById(R.id.view_call_incall_button_keyboard_close).setVisibility(View.VISIBLE);
        }

        if (!AppUtils.isSdkAtLeast21()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            closeButton.setLayoutParams(layoutParams);
        }

        closeButton.setOnClickListener(new ResetClickListener4(this, remoteView, editTextDtmf));

        // Enable Split Call button only on incoming calls
        if ((callDirection == CallDirection.IncomingCall)) {

            // Split is offered only on incoming calls that are not internal. For internal calls
            // the button is disabled and its row made INVISIBLE, so the row still takes its space
            // in the layout.
            if (isInternal) {
                splitView.setEnabled(false);
                inCallView.findViewById(R.id.ll_trasferisci).setVisibility(View.INVISIBLE);
            } else {
                splitView.setEnabled(true);
                inCallView.findViewById(R.id.ll_trasferisci).setVisibility(View.VISIBLE);
            }

            // For outgoing calls no listener is attached here, so the split button keeps the state
            // the layout gives it.
            splitView.setOnClickListener(new CallSplitOnClickListener(this, splitView));

        }
        //get the default audio manager for the app and default player stream
        AudioManager audioManager = (AudioManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.AUDIO_SERVICE);
        final ImageView blueEnableButton = (ImageView) inCallView.findViewById(R.id.btn_bluetooth);
        final TextView labelBluetoothView = (TextView) inCallView.findViewById(R.id.lbl_bluetooth);

        speakerButton = (ImageView) inCallView.findViewById(R.id.view_call_incall_button_speaker);

        // Abilita il bluetooth
        blueEnableButton.setOnClickListener(new BluetoothToggleClickListener(this, audioManager, blueEnableButton));

        // Init the state of the Bluetooth toggle button
        if (audioManager.isBluetoothScoOn())
            blueEnableButton.setBackgroundResource(R.drawable.ic_bluetooth_on);
        else
            blueEnableButton.setBackgroundResource(R.drawable.ic_bluetooth_off);

        // Nasconde il bluetooth se non supportato
        if (!hasBluetoothSupport()) {
            blueEnableButton.setVisibility(View.GONE);
            labelBluetoothView.setVisibility(View.GONE);
        }

        // Disattiva/Attiva il microfono
        muteButton = (ImageView) inCallView.findViewById(R.id.view_call_incall_button_mute);
        // The icon and session.d receive the same micOn value, so the drawn state and the session
        // input agree. speakerOn is handled the same way with session.g below.
        if (micOn)
            muteButton.setBackgroundResource(R.drawable.ic_mic_on);
        else
            muteButton.setBackgroundResource(R.drawable.ic_mic_off);

        session.d(micOn);
        muteButton.setOnClickListener(new MuteToggleClickListener(this));

        if (speakerOn)
            speakerButton.setBackgroundResource(R.drawable.ic_volume_up_on);
        else
            speakerButton.setBackgroundResource(R.drawable.ic_volume_up_off);

        session.g(speakerOn);
        speakerButton.setOnClickListener(new HandsFreeToggleClickListener(this, audioManager, blueEnableButton));

        final ConstraintLayout keyboardLayout = (ConstraintLayout) inCallView.findViewById(R.id.view_call_incall_audio_keyboard);
        final ImageView keypadButton = (ImageView) inCallView.findViewById(R.id.view_call_incall_button_keyboard);
        // The show and hide listeners get the same keypad layout, split button, remote name and
        // DTMF text views, so both act on one set of views.
        keypadButton.setOnClickListener(new KeypadShowClickListener(this, keyboardLayout, splitView, remoteView, editTextDtmf));

        final TextView keyboardButtonClose = (TextView) inCallView.findViewById(R.id.view_call_incall_button_keyboard_close);
        keyboardButtonClose.setOnClickListener(new KeypadHideClickListener(this, keyboardLayout, splitView, remoteView, editTextDtmf));

        // The hidden-call code is stripped from the name here. The incoming view shows remoteName
        // unchanged.
        remoteView.setText(PhoneNumbers.stripHiddenCallCode(remoteName));
        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
        }

        if (isInternal) {
            statusText.setText(getString(R.string.string_internal_call_inprogress));
        } else {
            statusText.setText(getString(R.string.string_call_inprogress));
        }

        final ImageButton backButton = (ImageButton) inCallView.findViewById(R.id.tab_header_button);
        // In this view the header button gets SpeakerToggleListener. The incoming and trying views
        // attach their own listeners to the same header id.
        backButton.setOnClickListener(new SpeakerToggleListener(this));

        // Clearing the container first leaves only the current state's view in it. It also
        // detaches a reused view, because a view that still has a parent cannot be added again.
        container.removeAllViews();
        container.addView(inCallView);

        // Set last, so loadInCallView2 returns early while this view is shown.
        viewType = ViewType.ViewInCall;
    }

    // Begin a voice or video call either establish an audio/video invite session
    final boolean acceptCall3()
    {
        // Returns false when there is no session. Otherwise, when the a_2.w() check holds, the
        // session is first given the INCALL state, and the result of session.E() is returned.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "acceptCall()");

        if (session != null) {
            if (org.fenvavia.ngn.a_2.w()) {
                // tell the sip stack that you have clicked the answer button and that the call will be answered
                session.b(org.fenvavia.ngn.sip.d_2.InviteState.INCALL);
            }

            return session.E();
        }
        return false;
    }
    final boolean hangUpCall3()
    {
        // Hangs up through AccountManager2 using the id from the current call info. It does
        // nothing when either the manager or the call info is null, and it always returns false.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "hangUpCall()");
        if(AccountManager2.getInstance()!=null) {
            if(AccountManager2.getInstance().getCurrentCallInfo()!=null) {
                final long id = AccountManager2.getInstance().getCurrentCallInfo().getId();
                AccountManager2.getInstance().hangUpCall(id);
            }
        }
        return false;
    }


    final void initAudioSettings()
    {
        // Applies the stored consumer levels to the voice-call stream before an outgoing call.
        // Attenuation alone sets the system volume to 0, and gain alone sets it to the stream
        // maximum. Any other mix, including both at the default 0, reaches the last branch, which
        // writes both as 0 and commits without touching the system volume.
        org.fenvavia.ngn.c.c_2 configStore = TiEngine.getInstance().b();

        // Ottiene le impostazioni precedenti dell'utente
        // - Verifica il valore del consumer gain
        // - Verifica il valore dell'attenuation (che indica se è stato richiesto di ridurre il volume audio in uscita)

        int consumerGain = configStore.getInt(
                NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN,
                0
        );
        int consumerAttenuation = configStore.getInt(
                NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_ATTENUATION,
                0
        );

        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "initAudioSettings: consumerAttenuation=" + consumerAttenuation + " - consumerGain=" + consumerGain);

        // Ritorna l'istanza dell'AudioManager (per regolare il volume audio in uscita dal dispositivo)
        AudioManager audioManager = (AudioManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.AUDIO_SERVICE);
        // Appplica le impostazioni del volume
        if (consumerAttenuation != 0 && consumerGain == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        } else if (consumerGain != 0 && consumerAttenuation == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        } else {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "Audio Consumer Gain and Attenuation both set. RESET");
            // Resetta il valore del consumer audio a 0,0 (volume del sistema non regolato)
            configStore.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_ATTENUATION, 0);
            configStore.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN, 0);
            configStore.commit();
        }


    } // initAudioSettings


    private void updateWifiFreqLabel() {
        if (wifiInfoLabel == null) return; // only the in-call view has the label; onResume runs on the incoming view too
        // With 5 GHz support and the preference on, the highlighted wifi_5ghz label appears while
        // connected on 2.4 GHz and is hidden otherwise. Without 5 GHz support and with the
        // preference on, the plain 2.4 GHz label is shown. With the preference off, the label is
        // left as it is.
        if (WifiBandManager.getInstance().is5GhzSupported()) {
            if (AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo()) {
                if (WifiBandManager.getInstance().isConnectedTo24Ghz()) {
                    setWifiLabel(true, getResources().getString(R.string.wifi_5ghz));
                }
                else {
                    wifiInfoLabel.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            if (AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo()) {
                setWifiLabel(false, getResources().getString(R.string.wifi_2_4ghz));
            }
        }
    }

    private void loadInCallView2()
    {
        // Repeated INCALL notifications do nothing once the in-call view is up.
        if (viewType == ViewType.ViewInCall)
            return;

        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "loadInCallView()");
        loadInCallAudioView2();
    }

    // Set the layout for incoming calls
    private void loadIncomingView2()
    {
        // Sets up the ringing screen in this order: ring stream for the volume keys, incoming
        // direction, a start-call trap, a pause request for playing music, and then the reused
        // incoming view.
        if (viewType == ViewType.ViewIncoming)
            return;

        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "loadIncomingView()");

        getActivity().setVolumeControlStream(AudioManager.STREAM_RING);

        // direction of call
        callDirection = CallDirection.IncomingCall;

        StartCallTrap startCallTrap = null;
        try {
            // A remote number containing "anonymous" is reported as hidden. A null remoteNumber
            // throws inside the try, so the trap is not logged and only the error is.
            startCallTrap = new StartCallTrap(
                    /*packet_id*/ 1500L,
                    /*level*/ Metrics.getInstance().getTrapLevel("startCall"),
                    /*direction*/ StartCallTrap.StartCallDirection.INCOMING,
                    /*number_type*/ MetricsKitUtils.getPhoneNumberType(remoteNumber),
                    /*hidden_number*/ remoteNumber.contains("anonymous") ? StartCallTrap.StartCallHiddenNumber.TRUE
                            : StartCallTrap.StartCallHiddenNumber.FALSE
            );
            LogMetricsKit.loggedTrap(startCallTrap);
        } catch (Exception error) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "Errore: " + error.toString());
            if (startCallTrap == null) {
                org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "Trap is null");
            }
        }

        // Mette in pausa la musica in riproduzione
        if (((AudioManager)
                getActivity().getSystemService(Context.AUDIO_SERVICE))
                .isMusicActive()) {

            // The music-service pause command is broadcast only while the AudioManager reports
            // music as active.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            getActivity().sendBroadcast(intent);
        }

        // Set before the view is built so that a later termination knows the call came in.
        wasIncoming = true;
        terminating = false;

        // Load the view only once
        if (incomingView == null) {
            incomingView = inflater.inflate(R.layout.view_call_receivecall_audio, null);
        }

        // Empty the handler
        AppUtils.emptyHandler(incomingView);

        statusText = (TextView) incomingView.findViewById(R.id.view_call_receivecall_audio_textView_duration);
        final TextView remoteView = (TextView) incomingView.findViewById(R.id.view_call_receivecall_audio_textView_remote);
        final ImageButton acceptButton = (FloatingActionButton) incomingView.findViewById(R.id.fab_accept);
        final ImageButton refuseButton = (FloatingActionButton) incomingView.findViewById(R.id.fab_refuse);
        final ImageView avatarView = (ImageView) incomingView.findViewById(R.id.view_call_receivecall_audio_imageView_avatar);
        final ImageView speakerOffView = (ImageView) incomingView.findViewById(R.id.view_call_receivecall_button_speaker_off);

        acceptButton.setOnClickListener(new AcceptCallClickListener(this));
        refuseButton.setOnClickListener(new RefreshStateClickListener(this));
        speakerOffView.setOnClickListener(new RingtoneMuteClickListener(this, speakerOffView));

        // Status text is set only for the INCOMING state. Any other state leaves whatever text the
        // reused view already had.
        switch (session.A()) {
            case INCOMING:
                if (isInternal) {
                    statusText.setText(getString(R.string.string_internal_call_incoming));
                    break;
                }
                statusText.setText(getString(R.string.string_call_incoming));
                break;
            default:
                break;
        }

        remoteView.setText(remoteName);
        if (avatar != null)
            avatarView.setImageBitmap(avatar);

        ImageButton backButton = (ImageButton) incomingView.findViewById(R.id.tab_header_button);
        backButton.setOnClickListener(new ButtonClickListener(this));

        container.removeAllViews();
        container.addView(incomingView);

        viewType = ViewType.ViewIncoming;
    }

    // Set the layout for outgoing calls
    private void loadTryingView2()
    {
        // Sets up the outgoing screen in this order: voice stream for the volume keys, stored
        // audio levels via initAudioSettings, outgoing analytics, the proximity wake lock, a music
        // pause request, and then the reused trying view.
        if (viewType == ViewType.ViewTrying)
            return;

        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "loadTryingView()");

        // Only a NullPointerException is caught, which covers getActivity() returning null while
        // the fragment is detached.
        try {
            // Disattiva l'output dei tasti su tastiera
            getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        } catch (NullPointerException error) {
            org.fenvavia.ngn.utils.NgnLogger.logException(logTag, error);
        }

        // Prepara la regolazione del volume audio in uscita dal dispositivo
        initAudioSettings();

        // direction of call
        callDirection = CallDirection.OutgoingCall;

        // Collegamento analytics
        if (PhoneNumbers.isHiddenCall(session.e())) {
            // A hidden-caller number adds the "Chiamante Nascosto" flag. Otherwise that argument
            // is null.
            OmnitureTracker.track(
                    // PageName
                    "TdC:Chiamata:Chiamata in Uscita",
                    // CallType
                    "Chiamata",
                    // NumberDestination
                    PhoneNumbers.describeNumberType(remoteNumber),
                    // CallerHidden
                    "Chiamante Nascosto"
            );
        } else {
            OmnitureTracker.track(
                    // PageName
                    "TdC:Chiamata:Chiamata in Uscita",
                    // CallType
                    "Chiamata",
                    // NumberDestination
                    PhoneNumbers.describeNumberType(remoteNumber),
                    // CallerHidden
                    null
            );
        }

        // Abilita il WAKE LOCK per poter gestire lo spegnimento dello schermo tramite sensore di prossimità
        acquireWakeLock("Abilitazione wakelock sensore di prossimit\u00e0 per click su CHIAMA");

        // Mette in pausa la musica in riproduzione
        if (((AudioManager)
                getActivity().getSystemService(Context.AUDIO_SERVICE))
                .isMusicActive()) {

            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            getActivity().sendBroadcast(intent);
        }

        // Load the view only once
        if (tryingView == null) {
            // Uses the in-call layout as well, with its keypad bound once on first inflation.
            tryingView = inflater.inflate(R.layout.view_call_incall_audio, null);

            loadKeyboard2(tryingView);
        }

        // Empty the handler
        AppUtils.emptyHandler(tryingView);

        statusText = (TextView) tryingView.findViewById(R.id.view_call_incall_audio_textView_info);
        final TextView remoteView = (TextView) tryingView.findViewById(R.id.view_call_incall_audio_textView_remote);
        final EditText editTextDtmf = (EditText) tryingView.findViewById(R.id.view_call_incall_audio_textView_dtmf);
        editTextDtmf.setCursorVisible(false);

        final ImageButton hangupButton = (FloatingActionButton) tryingView.findViewById(R.id.fab_close);
        final View keyboadCloseButton = tryingView.findViewById(R.id.view_call_incall_button_keyboard_close);

        final ImageView avatarView = (ImageView) tryingView.findViewById(R.id.view_call_incall_audio_imageView_avatar);

        TextView durationView = (TextView) tryingView.findViewById(R.id.view_call_incall_audio_textView_duration);
        // The duration slot shows the outgoing-call string until the in-call view replaces this
        // one.
        durationView.setText(getString(R.string.string_call_outgoing));
        final ImageView muteView = (ImageView) tryingView.findViewById(R.id.view_call_incall_button_mute);
        final ImageView speakerView = (ImageView) tryingView.findViewById(R.id.view_call_incall_button_speaker);
        keyboardButton = (ImageView) tryingView.findViewById(R.id.view_call_incall_button_keyboard);

        keyboadCloseButton.setVisibility(View.GONE);

        if (micOn)
            muteView.setBackgroundResource(R.drawable.ic_mic_on);
        else
            muteView.setBackgroundResource(R.drawable.ic_mic_off);

        // As in the in-call view, the icon and session.d get the same micOn value, and speakerOn
        // is likewise passed to session.g.
        session.d(micOn);

        if (speakerOn)
            speakerView.setBackgroundResource(R.drawable.ic_volume_up_on);
        else
            speakerView.setBackgroundResource(R.drawable.ic_volume_up_off);

        session.g(speakerOn);

        // The keypad starts with the disabled icon. handleStatusChange switches it to
        // ic_dialpad_off when early media arrives while this view is shown.
        keyboardButton.setBackgroundResource(R.drawable.ic_dialpad_dis);

        muteView.setOnClickListener(new MuteToggleListener(this, muteView));
        speakerView.setOnClickListener(new SpeakerToggleListener2(this, speakerView));

        if (!AppUtils.isSdkAtLeast21()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hangupButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            hangupButton.setLayoutParams(layoutParams);
        }

        hangupButton.setOnClickListener(new CallTerminatedListener(this, remoteView, editTextDtmf));
        //get the default audio manager for the app

        AudioManager audioManager = (AudioManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.AUDIO_SERVICE);
        final ImageView blueEnableButton = (ImageView) tryingView.findViewById(R.id.btn_bluetooth);
        final TextView blueEnableButtons = (TextView) tryingView.findViewById(R.id.lbl_bluetooth);

        // Abilita il bluetooth
        blueEnableButton.setOnClickListener(new BluetoothToggleListener(this, audioManager, blueEnableButton));

        // Init the state of the Bluetooth toggle button
        if (audioManager.isBluetoothScoOn())
            blueEnableButton.setBackgroundResource(R.drawable.ic_bluetooth_on);
        else
            blueEnableButton.setBackgroundResource(R.drawable.ic_bluetooth_off);

        // Nasconde il bluetooth se non supportato
        if (!hasBluetoothSupport()) {
            blueEnableButton.setVisibility(View.GONE);
            blueEnableButtons.setVisibility(View.GONE);
        }

        final ConstraintLayout keyboardLayout = (ConstraintLayout) tryingView.findViewById(R.id.view_call_incall_audio_keyboard);
        keyboardButton.setOnClickListener(new DtmfKeyboardToggleListener(this, keyboardLayout, remoteView, editTextDtmf));

        final TextView keyboardButtonClose = (TextView) tryingView.findViewById(R.id.view_call_incall_button_keyboard_close);
        keyboardButtonClose.setOnClickListener(new KeyboardCloseClickListener(this, keyboardLayout, remoteView, editTextDtmf));


        // A null remoteName leaves the layout's own text. Unlike the in-call view, the hidden-call
        // code is not stripped here.
        if (remoteName != null)
            remoteView.setText(remoteName);
        if (avatar != null)
            avatarView.setImageBitmap(avatar);

        ImageButton backButton = (ImageButton) tryingView.findViewById(R.id.tab_header_button);
        backButton.setOnClickListener(new ActionOneClickListener(this));

        container.removeAllViews();
        container.addView(tryingView);

        viewType = ViewType.ViewTrying;

    }

    // Imposta la schermata in base al tipo di chiamata
    private void loadView2()
    {
        // Picks the first layout from the session's current invite state. INCOMING rings,
        // INPROGRESS and REMOTE_RINGING show the trying view, and INCALL shows the in-call view.
        // Any other state turns the speaker flag off in the session and shows the terminated view
        // with no reason.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "loadView(): " + session.A().toString());
        String num = session.e();

        switch (session.A()) {
            case INCOMING:
                loadIncomingView2();
                break;
            case INPROGRESS:
            case REMOTE_RINGING:
                loadTryingView2();
                break;
            case EARLY_MEDIA:
                // On EARLY_MEDIA, URIs starting with "sip:*" or "sip:%23" (an encoded '#') go
                // straight to the in-call view. Other numbers keep the trying view.
                if ((num.startsWith("sip:*"))    ||
                        (num.startsWith("sip:%23"))) {
                    loadInCallView2();
                } else {
                    loadTryingView2();
                }
                break;
            case INCALL:
                loadInCallView2();
                break;
            default:
                session.g(false);
                loadTermViewDefault();
        }
    }

    private void updateFrequentsTable2()
    {
        // Counts outgoing calls per number. The number is stripped of the hidden-call code and the
        // SIP URI parts, then looked up by phone. An existing row has freq incremented and
        // datetime refreshed, so freq 4 becomes 5. A missing row is inserted with freq 1, and the
        // table is then cropped. Numbers starting with "**" are never recorded, and any database
        // error is only logged.
        String number;
        int recordID = -1;
        int frequency = 0;

        try {
            String[] projection = new String[]{
                    "_id",
                    "freq"
            };

            // Rimuove i caratteri non numerici.
            number = PhoneNumbers.stripSipUri(PhoneNumbers.stripHiddenCallCode(remoteNumber));

            String selection = "phone = ?";
            String[] selectionArgs = {number};

            Cursor cursor = getActivity().getContentResolver().query(
                    DatabaseProvider.CONTENT_URI_FREQUENTS,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            // Determina il numero di record
            if (cursor.moveToFirst()) {
                recordID  = cursor.getInt(0); // 0 - _id
                frequency = cursor.getInt(1); // 1 - freq
            }

            cursor.close();

            ContentValues map = new ContentValues();
            map.clear();

            // This 24-hour, most-significant-first pattern makes string order match time order,
            // which cropFrequentsTable relies on when it sorts by datetime.
            String dateFormat = "yyyy-MM-dd HH:mm:ss";

            // get current date time with Date()
            SimpleDateFormat df = new SimpleDateFormat(dateFormat);


            //
            // Aggiunge o aggiorna il recordRef per il numero
            //

            if (!number.startsWith("**")) {
                // A recordID of -1 means the query found no row for this number.
                if (recordID >= 0) {
                    map.put("freq", ++frequency);
                    map.put("datetime", df.format(new Date()));

                    getActivity().getContentResolver().update(
                            DatabaseProvider.CONTENT_URI_FREQUENTS,
                            map,
                            "_id = ?",
                            new String[]{String.valueOf(recordID)}
                    );
                } else {
                    map.put("phone", number);
                    map.put("freq", 1);
                    map.put("datetime", df.format(new Date()));

                    getActivity().getContentResolver().insert(DatabaseProvider.CONTENT_URI_FREQUENTS, map);
                    // Cropping runs only after an insert, since an update never adds a row.
                    cropFrequentsTable();
                }
            }
        } catch (Exception error) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "updateFrequentsTable(): error in db operation: " + error.toString());
        }
    } // UpdateFrequentsTable()


    @Override
    public void onDestroy()
    {
        // Tears down in order: both receivers, the refresh and delay timers and the close task,
        // the wake lock, then session.a(), the volume stream and, in landscape, the host callback.
        // The terminating flag is cleared as well.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onDestroy()");
        // Stop listening for events
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

        if (callReceiver != null) {
            getActivity().unregisterReceiver(callReceiver);
            callReceiver = null;
        }

        refreshTimer.cancel();
        delayTimer.cancel();

        if (delayedTermTask != null) {
            delayedTermTask.cancel();
        }

        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
        proximityWakeLock = null;
        terminating = false;

        if (session != null) {
            session.a();
        }

        // Hands the volume keys back to the default stream after the call screen set them to ring
        // or voice call.
        getActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);

        if (MainActivity.isScreenLandscape()) {
            callInterface.onCallEnded();
        }

        super.onDestroy();
    } // onDestroy()

    @Override
    public void onDetach()
    {
        // Cleared so the fragment keeps no reference to a detached activity.
        callInterface = null;
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onPause()");

        // Paired with the registration in onResume.
        if (wifiReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wifiReceiver);
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onResume()");

        // The state is read again here because the call may have changed while the fragment was
        // paused.
        org.fenvavia.ngn.sip.d_2.InviteState state = session.A();
        String remoteNum = session.e();

        // Enable the proximity sensor acquire lock
        if (state == org.fenvavia.ngn.sip.d_2.InviteState.INCALL) {
            // The proximity wake lock is requested only for a connected call with the speaker off.
            if (!speakerOn) {
                acquireWakeLock("Sto attivando il sensore di prossimit\u00e0 su OnResume() di FragCall");
            }
        }

        // Because && binds tighter than ||, the timer starts for any INCALL state, or for
        // EARLY_MEDIA only when the number type is STC or STS. These are the same cases in which
        // handleStatusChange shows the in-call view.
        if (state == org.fenvavia.ngn.sip.d_2.InviteState.INCALL || state == org.fenvavia.ngn.sip.d_2.InviteState.EARLY_MEDIA
                && (PhoneNumbers.describeNumberType(remoteNum).compareTo("STC") == 0
                || PhoneNumbers.describeNumberType(remoteNum).compareTo("STS") == 0)) {
            // Starts at once and repeats every 1000 ms.
            refreshTimer.schedule(refreshTask, 0L, 1000L);
        }

        if (wifiReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("StatusChangeNotification");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(wifiReceiver, filter);
        }

        // Runs on every resume. The method returns early while wifiInfoLabel is null, as it is
        // when the first layout has no label.
        updateWifiFreqLabel();
    } // onResume()

    @Override
    public void onStart()
    {
        super.onStart();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onStart()");

        // Only the first onStart creates and acquires the lock, so the screen turns on and stays
        // bright. onStop releases it but keeps the object, and onCallTerminated acquires it again
        // when it is not held.
        PowerManager pm = org.fenvavia.ngn.a_2.g();

        // Mantiene lo schermo acceso durante la chiamata
        if (pm != null && proximityWakeLock == null) {
            proximityWakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, logTag);

            if (proximityWakeLock != null) {
                proximityWakeLock.acquire();
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onStop()");

        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
    }

    // Imposta la chiamata in stato Terminata senza motivazione
    private void loadTermViewDefault()
    {
        // A null reason makes loadTermView2 show the default terminated string.
        loadTermView2(null);
    }

    // Imposta la chiamata in stato Terminata
    private void loadTermView2(String reason)
    {
        // Builds the final screen once; the ViewTermwait guard stops a second termination notice
        // from sending analytics and traps again. It works out number and call type, reports
        // duration analytics and a stop-call trap, and resets audio routing. It then fills the
        // reused terminated view, records outgoing external calls and clears per-call state.
        String numberType, callType = null;

        // Don't change view
        if (viewType == ViewType.ViewTermwait)
            return;

        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "loadTermView(): phrase: " + reason);
        numberType = PhoneNumbers.describeNumberType(remoteNumber);

        if (callDirection == CallDirection.IncomingCall) {
            // For incoming calls from fixed, mobile or other numbers, a remoteName that is itself
            // a valid global phone number means no contact name replaced it, so the caller counts
            // as unknown.
            if (("Fisso".equalsIgnoreCase(numberType))
                    || ("Mobile".equalsIgnoreCase(numberType))
                    || ("Altre Numerazioni".equalsIgnoreCase(numberType))) {
                callType = PhoneNumberUtils.isGlobalPhoneNumber(remoteName) ? "Sconosciuto" : "In contatti";
            }

            if ("Chi e' non sottoscritto".equalsIgnoreCase(numberType)) {
                callType = "Chi e' non sottoscritto";
            }

            if ("Numero Privato".equalsIgnoreCase(numberType)) {
                callType = "Numero Privato";
            }
        } else if ("STS".equalsIgnoreCase(numberType) || "STC".equalsIgnoreCase(numberType)) {
            // Outgoing calls to STS or STC numbers get their service code's label. Any other
            // outgoing call leaves callType null.
            callType = ServiceCodes.lookupLabel(remoteNumber);
        }


        // Collegamento analytics
        if (callDirection == CallDirection.IncomingCall) {
            //send call duration in analytics request for incoming call
            int time = AppUtils.parseTimeToSeconds(callDuration);
            // The incoming and outgoing branches send the same fields and differ only in page
            // name. The seconds come from callDuration and are bucketed by getDurationRange.
            String durationRange = getDurationRange(time);
            OmnitureTracker.track(
                    // PageName
                    "TdC:Evento Chiamata:Chiamata Terminata in Ingresso",
                    // CallType
                    "Evento Chiamata",
                    // NumberDestination
                    numberType,

                    durationRange,
                    "WF-" + WifiConnectionInfo.getBandLabel(),
                    callType,
                    null,
                    callDuration);
        } else {
            //send call duration in analytics request for outgoing call
            int time = AppUtils.parseTimeToSeconds(callDuration);
            String durationRange = getDurationRange(time);
            OmnitureTracker.track(
                    // PageName
                    "TdC:Evento Chiamata:Chiamata Terminata in Uscita",
                    // CallType
                    "Evento Chiamata",
                    // NumberDestination
                    numberType,

                    durationRange,
                    "WF-" + WifiConnectionInfo.getBandLabel(),
                    callType,
                    null,
                    callDuration);
        }

        StopCallTrap stopCallTrap = null;
        try {
            // The end reason comes from unanswered, which onCallTerminated sets before calling
            // here. The Wi-Fi levels are the ones it read from telemetry, or null when no
            // telemetry thread exists.
            stopCallTrap = new StopCallTrap(
                    /*packet_id*/ 1500L,
                    /*level*/ Metrics.getInstance().getTrapLevel("stopCall"),
                    /*end_reason*/ unanswered? StopCallTrap.StopCallEndReason.UNANSWERED: StopCallTrap.StopCallEndReason.COMPLETED,
                    /*duration*/ MetricsKitUtils.convertTime(callDuration),
                    /*wifi_min*/ wifiLevelMin,
                    /*wifi_max*/ wifiLevelMax,
                    /*wifi_avg*/ wifiLevelAvg
            );
            LogMetricsKit.loggedTrap(stopCallTrap);
        } catch (Exception error) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "Errore: " + error.toString());
            if (stopCallTrap == null) {
                org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "Trap is null");
            }
        }

        // Load the view only once
        if (termView == null) {
            termView = inflater.inflate(R.layout.view_call_incall_audio, null);
            loadKeyboard2(termView);
        }

        // Empty the handler
        AppUtils.emptyHandler(termView);

        statusText = (TextView) termView.findViewById(R.id.view_call_incall_audio_textView_info);
        final TextView remoteView = (TextView) termView.findViewById(R.id.view_call_incall_audio_textView_remote);
        final ImageView avatarView = (ImageView) termView.findViewById(R.id.view_call_incall_audio_imageView_avatar);
        final TextView durationView = (TextView) termView.findViewById(R.id.view_call_incall_audio_textView_duration);
        final ImageView muteView = (ImageView) termView.findViewById(R.id.view_call_incall_button_mute);
        final ImageView speakerView = (ImageView) termView.findViewById(R.id.view_call_incall_button_speaker);
        ImageView keyboardButton = (ImageView) termView.findViewById(R.id.view_call_incall_button_keyboard);

        // The terminated view always shows mic and speaker off, matching the flags
        // onCallTerminated cleared.
        muteView.setBackgroundResource(R.drawable.ic_mic_off);
        speakerView.setBackgroundResource(R.drawable.ic_volume_up_off);

        keyboardButton.setBackgroundResource(R.drawable.ic_dialpad_dis);

        //get the default audio manager for the app
        AudioManager audioManager = (AudioManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.AUDIO_SERVICE);
        // Bluetooth SCO is stopped and the audio mode set back to normal, so call routing is
        // undone when the terminated view appears.
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Terminate call
        View closeButton = termView.findViewById(R.id.fab_close);
        // Neither a hang-up button nor a keypad close button remains on the terminated screen.
        closeButton.setVisibility(View.GONE);
        View keyboadCloseButton = termView.findViewById(R.id.view_call_incall_button_keyboard_close);
        keyboadCloseButton.setVisibility(View.GONE);

        if (!hasBluetoothSupport()) {
            termView.findViewById(R.id.btn_bluetooth).setVisibility(View.GONE);
            termView.findViewById(R.id.lbl_bluetooth).setVisibility(View.GONE);
        }

        remoteView.setText(PhoneNumbers.stripHiddenCallCode(remoteName));

        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
        }

        // status text
        try {
            // getString throws IllegalStateException when the fragment is no longer attached; the
            // catch only logs it.
            if (isInternal) {
                statusText.setText(org.fenvavia.ngn.utils.StringUtils.isEmpty(reason) ? getString(R.string.string_internal_call_terminated) : reason);
            } else {
                statusText.setText(org.fenvavia.ngn.utils.StringUtils.isEmpty(reason) ? getString(R.string.string_call_terminated) : reason);
            }
        } catch (IllegalStateException error) {
            org.fenvavia.ngn.utils.NgnLogger.logException(logTag, error);
        }

        // status duration
        durationView.setText(callDuration);

        // Only outgoing external calls are counted. wasIncoming is still set at this point and is
        // reset further down.
        if (!wasIncoming && !isInternal) {
            updateFrequentsTable2();
        }

        if (MainActivity.screenIndex == 0
                && MainActivity.isScreenLandscape()) {
            new Thread(new CallDelayRunnable(this)).start();
        }
        // status text reset
        callDuration = "00:00:00";

        final ImageButton backButton = (ImageButton) termView.findViewById(R.id.tab_header_button);
        backButton.setVisibility(View.INVISIBLE);

        container.removeAllViews();
        container.addView(termView);

        // Once ViewTermwait is set, later termination notices return early at the top.
        // callDuration was already reset above, so the next call starts at 00:00:00.
        viewType = ViewType.ViewTermwait;

        // Reset the wasIncoming flag
        if (wasIncoming) {
            wasIncoming = false;
        }

        // An unanswered incoming call schedules a registration check in 2000 ms and a missed-call
        // notice for the caller in 2500 ms.
        if (unanswered) {
            MainActivity.postDelayedCheck(2000L);
            MainActivity.notifyMissedCallDelayed(remoteName, 2500L);
        }

        // Reset only after both analytics branches above have read it.
        callDirection = CallDirection.Undefined;

        // The duration slot also ends up holding the termination text, replacing the duration set
        // earlier.
        if (isInternal) {
            durationView.setText(org.fenvavia.ngn.utils.StringUtils.isEmpty(reason) ? getString(R.string.string_internal_call_terminated) : reason);
        } else {
            durationView.setText(org.fenvavia.ngn.utils.StringUtils.isEmpty(reason) ? getString(R.string.string_call_terminated) : reason);
        }

        // The static flag is cleared so the next call screen starts with the keypad closed.
        keyboardOpen = false;

    } // loadTermView(reason)

    /**
     * Maps seconds to a duration label. -1 gives "non definito", 0 gives the first label, and any
     * other value starts at index 1 and moves up while the time reaches the limit at that index.
     * With limits such as {0, 60, 300}, 90 s stops at index 2, because 90 is at least 60 but below
     * 300. The index can reach longRangeLimits.length, so longRangeLabels needs one more entry
     * than the limits.
     */
    private String getDurationRange(int timeInSeconds) {
        int position = 0;

        if (timeInSeconds == -1) {
            return "non definito";
        }

        if (timeInSeconds != 0) {
            position = 1;
            while (position < DurationBuckets.longRangeLimits.length
                    && timeInSeconds >= DurationBuckets.longRangeLimits[position]) {
                position++;
            }
        }
        return DurationBuckets.longRangeLabels[position];
    } // getDurationRange


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created here but registered only between onResume and onPause.
        wifiReceiver = new WifiInfoLabelReceiver();
    }

    /**
     * @param data intent with the status change notification
     */
    void handleStatusChange(final Intent data)
    {
        // Use the extras to get the new session status
        StatusChangeNotification content = (StatusChangeNotification) data.getParcelableExtra("StatusChangeNotificationContent");
        // Handles one StatusChangeNotification. An invite state in extraInfo switches the layout.
        // A hold-to-bye transfer, a remote termination with its SIP code, or an unregistration
        // while ringing or dialing ends the call. When extraInfo is null, the state switch is
        // skipped.
        content.logDetails(logTag);

        if (content.extraInfo != null) {
            String extra = content.extraInfo.get(CallSessionInfo.INVITE_STATE_KEY);

            if (extra != null) {
                // The state name in extraInfo is turned back into the enum. INCOMING and the
                // dialing states use the same loaders as loadView2.
                switch (org.fenvavia.ngn.sip.d_2.InviteState.valueOf(extra)) {
                    case INCOMING:
                        this.loadIncomingView2();
                        break;
                    case INPROGRESS:
                    case REMOTE_RINGING:
                        this.loadTryingView2();
                        break;
                    // this case is equal to call.accept for incoming call from device
                    case EARLY_MEDIA:
                        // EARLY_MEDIA on the trying view marks early media as seen and sets the
                        // keypad icon to off. Then, with no break, it falls into the INCALL case.
                        if (viewType == ViewType.ViewTrying) {
                            earlyMediaSeen = true;
                            if (keyboardButton == null) {
                                keyboardButton = (ImageView) tryingView.findViewById(R.id.view_call_incall_button_keyboard);
                            }
                            keyboardButton.setBackgroundResource(R.drawable.ic_dialpad_off);
                        }
                    case INCALL:
                        lastState = "";
                        String remoteNum = session.e();

                        // The in-call view loads for a real INCALL, or for early media on STC or
                        // STS numbers. Other early media keeps the trying view, while the duration
                        // timer still starts.
                        if ((extra.compareTo(org.fenvavia.ngn.sip.d_2.InviteState.INCALL.name()) == 0)
                                || (PhoneNumbers.describeNumberType(remoteNum).compareTo("STC") == 0)
                                || (PhoneNumbers.describeNumberType(remoteNum).compareTo("STS") == 0)) {
                            this.loadInCallView2();
                        }

                        // Runs on both paths, so the duration counts from early media as well.
                        refreshTimer.schedule(refreshTask, 0L, 1000L);

                        // se è una chiamata video non è necessario gestire il wake lock
                        if (isAudioVideo == false) {
                            // For voice calls the screen-bright wake lock is released on connect,
                            // but only when proximitySupported is false.
                            if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
                                if (!proximitySupported) {
                                    proximityWakeLock.release();
                                }
                            }
                        }

                        break;
                    default:
                }
            }
        }

        // Supporto per evento trasferimento chiamata
        if (content.getType() == AccountMessage.MessageType.holdByeCall) {
            // Only the HOLD_TO_BYE machine state counts as a transfer. Its "Hold succeeded" phrase
            // does not match the unanswered check in onCallTerminated.
            if (content.getCurrentState() == ConnectionStateMachine.MachineState.HOLD_TO_BYE) {
                org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "Trasferimento di chiamata in corso...");
                onCallTerminated("Trasferimento in corso...", "Hold succeeded");
            }
        }

        // Add a handler for a remotely terminated call
        if (content.getType() == AccountMessage.MessageType.callTerminated) {
            // Maps SIP codes to user text. 408 gives the normal terminated string; 486, 603, 480
            // and 488 give busy; any other code from 400 to 699 gives the error string. Anything
            // else, including a missing code parsed as -1, gives null, so loadTermView2 shows its
            // default. For example, 404 gives the error string and 200 gives null.
            String extra = content.extraInfo.get("sipCode");

            int code = org.fenvavia.ngn.utils.StringUtils.parseIntOrDefault(extra, -1);
            String sipPhrase = content.extraInfo.get("sipPhrase");

            String phrase = (code == 408) ?
                    (isInternal ? getString(R.string.string_internal_call_terminated)
                            : getString(R.string.string_call_terminated)) :

                    (code == 486 || code == 603 || code == 480 || code == 488) ?
                            getString(R.string.string_call_terminated_busy) :

                            (code >= 400 && code <= 699) ?
                                    getString(R.string.string_call_terminated_error) : null;

            onCallTerminated(showSipPhrase ? sipPhrase : phrase, sipPhrase);
        }

        if (content.getType() == AccountMessage.MessageType.unregistrationCompleted) {
            if ((viewType == ViewType.ViewIncoming) || (viewType == ViewType.ViewTrying)) {
                // For an incoming call, "Call cancelled" matches the unanswered check in
                // onCallTerminated after lowercasing, so it also sets unanswered.
                onCallTerminated(getString(R.string.string_call_terminated_no_wifi), "Call cancelled");
            }
        }
    } // handleStatusChange()

    @Override
    public void onAttach(Activity activity)
    {
        try {
            // A host that does not implement FragCallInterface leaves callInterface null; the cast
            // failure is swallowed.
            this.callInterface = (FragCallInterface) activity;
        } catch (ClassCastException error) {
            // L'activity non implementa FragCallInterface
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Prepares the call from the fragment arguments in this order: window flags, session
        // lookup, speaker and mic state, remote number and display name, media type, then receiver
        // registration and the first layout.
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onCreateView()");

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.screen_av, container, false);
        // The dialog is built once per view creation and receives the volume keys through onKey.
        audioSettingsDialog = new AudioSettingsDialog(this.getActivity(), R.style.opaque_alert_dialog);

        // Mostra la chiamata anche con lo schermo bloccato
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Bundle arguments = this.getArguments();

        // set session description
        sessionDesc = arguments.getString("desc");
        sessionId = arguments.getString("id");

        isInternal = arguments.getBoolean("isInternal");

        // An empty id or a failed session lookup finishes the activity and returns the bare
        // layout, with no receiver registered and no call view loaded.
        if (org.fenvavia.ngn.utils.StringUtils.isEmpty(sessionId)) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "Invalid audio/video session");
            getActivity().finish();
            return view;
        }
        // An id that cannot be parsed becomes -1 before the lookup.
        session =
                org.fenvavia.ngn.sip.b_2.c(
                        org.fenvavia.ngn.utils.StringUtils.parseLongOrDefault(sessionId, -1L)
                );
        if (session == null) {
            org.fenvavia.ngn.utils.NgnLogger.logError(logTag, String.format("Cannot find audio/video session with id=%s", sessionId));
            getActivity().finish();
            return view;
        }
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, String.format("ScreenAV: audio session id = %s", sessionId));
        session.p();

        callDuration = "00:00:00";

        //get the default audio manager for the app
        AudioManager audioManager = (AudioManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.AUDIO_SERVICE);
        // The initial speaker state comes from the system; the mic state comes from session.Q().
        speakerOn = audioManager.isSpeakerphoneOn();
        micOn = session.Q();

        // The "*67%23" prefix is removed before both the contact lookup and the stored number.
        final String remoteNum = session.e().replace("*67%23", "");
        remoteNumber = PhoneNumbers.stripSipUri(remoteNum);

        org.fenvavia.ngn.model.Contact contact = TiEngine.getInstance().getContactService().findByUri(remoteNum);

        // Without a description, or when it contains the hidden-caller command code, the name
        // comes from the contact or the SIP display name. The checks below then override it in
        // order, so a later match wins: internal beats unsubscribed, which beats anonymous, which
        // beats unknown.
        if (sessionDesc == null || sessionDesc.contains(ServiceCodes.getCallerHiddenCommand().getCode())) {
            if (contact != null) {
                remoteName = contact.a();
                avatar = contact.c();
            } else {
                // %23 in the display name is turned back into '#'.
                remoteName = org.fenvavia.ngn.utils.SipUris.displayName(remoteNum).replaceAll("%23", "#");
            }

            if (org.fenvavia.ngn.utils.StringUtils.isEmpty(remoteName)) {
                remoteName = getString(R.string.string_call_unknown);
            }

            if (remoteNumber.equals(PhoneNumbers.ANONYMOUS_SIP_URI)) {
                remoteName = getString(R.string.string_call_incoming_anonymous);
            }

            if (PhoneNumbers.isUnsubscribed(remoteNumber)) {
                remoteName = getString(R.string.numero_non_disponibile);
            }

            // Internal calls use session.v() while ringing in and the blocking manager's device
            // name otherwise. A fixed fallback string is used when the result is empty.
            if (isInternal) {
                // Override name
                remoteName = (session.A() == org.fenvavia.ngn.sip.d_2.InviteState.INCOMING) ?
                        session.v() :
                        CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).getDeviceName(remoteNum);

                if (TextUtils.isEmpty(remoteName)) {
                    remoteName = getString(R.string.chiamata_interna);
                }
            }
        } else {
            // Otherwise the name is the part of the description before '@', so "name@domain" gives
            // "name". With no '@', or with '@' at index 0, the whole description is used.
            int pos = 0;
            if ((pos = sessionDesc.indexOf("@")) > 0)
                remoteName = sessionDesc.substring(0, pos);
            else
                remoteName = sessionDesc;
        }

        isAudioVideo = (session.y() == org.fenvavia.ngn.a.b_2.AudioVideo)
                || (session.y() == org.fenvavia.ngn.a.b_2.Video);

        alertBuilder = new AlertDialog.Builder(getActivity());

        this.inflater = LayoutInflater.from(getActivity());

        // Register for status changed
        statusReceiver = new CallEventReceiver(this);
        // Registering before loadView2 means notifications from this point on update the screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("StatusChangeNotification");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, intentFilter);

        this.container = (FrameLayout) view.findViewById(R.id.screen_av_relativeLayout);

        // Must run after container and inflater are set, since every loader uses both.
        this.loadView2();

        // Looked up in the container after the first layout has been added, so it is null unless
        // that layout contains the label.
        wifiInfoLabel = (TextView) this.container.findViewById(R.id.tv_wifi_info_label);

        return view;
    } // onCreateView()

    // Avvisa l'utente della conclusione della chiamata
    void onCallTerminated(String reason, String sipPhrase) {
        // Chiude la schermata dopo 2,5 secondi
        delayTimer.schedule(delayedTermTask, new Date(new Date().getTime() + 2500L));

        // Stop the refresh timer
        refreshTask.cancel();

        // Stop the spare timer
        spareTimer.cancel();

        // Disable the speaker
        session.g(false);

        // Disabilita il microfono
        session.d(false);

        // Aggiorna lo stato degli switch
        speakerOn = false;
        // By this point the close task is scheduled for 2.5 s later, the refresh task and spare
        // timer are stopped, and the session has been given false for both speaker and mic. The
        // flags are cleared to match.
        micOn = false;

        // Riattiva il wake lock dello schermo
        if (proximityWakeLock != null && !proximityWakeLock.isHeld()) {
            // The bright-screen wake lock is acquired again if it is not held, and the inherited
            // releaseWakeLock is called right after.
            proximityWakeLock.acquire();
        }

        releaseWakeLock("Disabilitazione ProximitySensor su SIP TERMINATED");

        /*
         * Set the missed call flag in case of incoming call terminated with
         * + Call cancelled
         * + or declined from the device
         */
        if (wasIncoming && sipPhrase != null
                && ((sipPhrase.toLowerCase().equals("call cancelled"))
                || (sipPhrase.toLowerCase().contains("decline")))) {
            // For example, an incoming call ending with "Call Cancelled" or "Declined" sets
            // unanswered; a "Busy Here" phrase does not.
            unanswered = true;
        }

        // qui vengono recuperati i valori di min, max e avg della connessione Wifi
        ThreadTelemetria telemetria = Metrics.getInstance().getThreadTelemetria();

        //se la telemetria è inizializzata (cioè NON è nulla) possiamo procedere all'invio
        if (telemetria != null) {

            // Read before loadTermView2, because the stop-call trap it sends uses these values.
            wifiLevelMin = telemetria.getWifiLevelMin();
            wifiLevelMax = telemetria.getWifiLevelMax();
            wifiLevelAvg = telemetria.getWifiLevelAvg();

            // invio trappola stop call al server
            ThreadTelemetria.SendTelemetryPacket(telemetria, ThreadTelemetria.MsgType.END_CALL.ordinal());
        }

        // Runs last, after unanswered and the Wi-Fi levels are set.
        loadTermView2(reason);
    }


    @Override
    public boolean onKey(int keyCode, KeyEvent event)
    {
        // Key events go to the settings dialog, which intercepts them only while the in-call or
        // trying view is shown.
        return this.audioSettingsDialog.onKeyDown(keyCode, event);
    }

    // Mostra l'etichetta con le informazioni sulla banda WiFi
    private void setWifiLabel(boolean highlight, String text)
    {
        // Highlighted labels use the Wi-Fi info red on white; plain ones use black on orange.
        // Either way the label is made visible and raised above its siblings.
        if (highlight) {
            wifiInfoLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_telecom_wifi_info_label));
            wifiInfoLabel.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        } else {
            wifiInfoLabel.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            wifiInfoLabel.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange_telecom));
        }
        wifiInfoLabel.setText(text);
        wifiInfoLabel.setVisibility(View.VISIBLE);
        wifiInfoLabel.bringToFront();
        // Before KitKat, bringToFront does not trigger a new layout by itself, so the parent is
        // asked for one.
        if (!AppUtils.isKitKatOrLater()) {
            wifiInfoLabel.getParent().requestLayout();
        }
    }

    /**
     * Reacts only to wifiConnected notifications when 5 GHz is supported and the preference is on.
     * It then shows the highlighted label while on 2.4 GHz and hides it otherwise.
     */
    public class WifiInfoLabelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wifiInfoLabel == null) return; // the incoming view has no label
            if (WifiBandManager.getInstance().is5GhzSupported() && "StatusChangeNotification".equals(intent.getAction())
                    && AppPreferences.ShowWifiFreqInfo.getShowWifiFreqInfo()
                    && ((StatusChangeNotification) intent.getParcelableExtra("StatusChangeNotificationContent")).getType()
                    == AccountMessage.MessageType.wifiConnected) {
                if (WifiBandManager.getInstance().isConnectedTo24Ghz()) {
                    setWifiLabel(true, getResources().getString(R.string.wifi_5ghz));
                } else {
                    wifiInfoLabel.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Panel for the speaker level and mic gain. The speaker position maps onto gainLevels, and
     * each change is stored as either a consumer gain or a consumer attenuation, never both.
     * onKeyDown lets the volume keys first use the system volume and moves to these app levels
     * only at its limits.
     */
    public class AudioSettingsDialog extends Dialog {
        // Livelli di guadagno associati alle posizioni della barra dello speaker
        private final List<Integer> gainLevels = Arrays.asList(new Integer[]{-4, -2, -1, 0, 1, 2, 3});
        /**
         * -1 until the first volume key. onKeyDown compares it with the current system volume to
         * detect a press that left the volume unchanged.
         */
        private int previousCallVolume = -1;
        /**
         * 0 for the full dialog, 1 for the microphone, 2 for the speaker, and -1 when not showing;
         * onStop resets it.
         */
        private int shownMode = -1;
        private CountDownTimer dismissTimer = null;
        org.fenvavia.ngn.c.c_2 configStore = TiEngine.getInstance().b();
        private CustomSeekBar speakerSeekBar;
        private CustomSeekBar micSeekBar;
        final CallFragment fragment = CallFragment.this;

        public AudioSettingsDialog(Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.frag_audio_settings_dlg);
            ((TextView) findViewById(R.id.frag_audio_settings_dlg_title))
                    .setText(CallFragment.this.getString(R.string.string_audio_settings_title));
            speakerSeekBar = (CustomSeekBar) findViewById(R.id.frag_audio_settings_dlg_speaker_seek);
            micSeekBar = (CustomSeekBar) findViewById(R.id.frag_audio_settings_dlg_mic_seek);
            // Index 3 of gainLevels holds 0, the neutral step. applySpeakerProgress compares
            // progress with the bar's progress start to choose between gain and attenuation.
            speakerSeekBar.setProgressRange(3, 6);
            micSeekBar.setProgressRange(0, 3);
        }

        private void showSpeakerSettings() {
            // Switching from another mode closes the dialog first, so it reopens with the speaker
            // layout.
            if (shownMode != 2 && isShowing()) {
                dismiss();
            }
            if (!isShowing()) {
                ((TextView) findViewById(R.id.frag_audio_settings_dlg_title))
                        .setText(CallFragment.this.getString(R.string.string_spk_settings_title));
                ImageView speakerImage = (ImageView) findViewById(R.id.frag_audio_settings_dlg_speaker_img);
                ImageView micImage = (ImageView) findViewById(R.id.frag_audio_settings_dlg_mic_img);
                speakerImage.setVisibility(View.VISIBLE);
                micImage.setVisibility(View.GONE);
                speakerSeekBar.setVisibility(View.VISIBLE);
                micSeekBar.setVisibility(View.GONE);
                show();
                shownMode = 2;
            }
        }

        @Override
        public void onBackPressed() {
            dismiss();
            super.onBackPressed();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ImageButton okButton = (ImageButton) findViewById(R.id.frag_audio_settings_dlg_button_ok);
            // The speaker bar is disabled and set from the stored consumer levels; the volume keys
            // move it through onKeyDown.
            speakerSeekBar.setEnabled(false);
            speakerSeekBar.setProgress(getSpeakerProgress());
            int micGain = configStore.getInt(NgnConfigurationEntry.MEDIA_AUDIO_PRODUCER_GAIN, 0);
            micSeekBar.setProgress(micGain);
            speakerSeekBar.setOnSeekBarChangeListener(new StreamVolumeSeekBarListener(this));
            speakerSeekBar.setOnTouchListener(new VolumeKeyHintTouchListener(this));
            micSeekBar.setOnSeekBarChangeListener(new MicGainSeekBarListener(this));
            okButton.setOnClickListener(new DismissDialogListener2(this));
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Outside the in-call and trying views, the key goes to normal Dialog handling.
            if (viewType != ViewType.ViewInCall && viewType != ViewType.ViewTrying) {
                return super.onKeyDown(keyCode, event);
            }
            AudioManager audioManager = (AudioManager) org.fenvavia.ngn.a_2.d().getSystemService(Context.AUDIO_SERVICE);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int progress = getSpeakerProgress();
            boolean handled;
            // Volume up: while progress is away from the start, it steps up to the bar maximum. At
            // the start, it moves into app gain only if the system volume is already at its
            // maximum. Otherwise the press is left to the system volume.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (progress != speakerSeekBar.getProgressStart()) {
                    if (progress < speakerSeekBar.getProgressMax()) {
                        progress++;
                        speakerSeekBar.setProgress(progress);
                    }
                    handled = true;
                } else if (streamVolume == streamMaxVolume) {
                    // Volume di sistema al massimo: si passa al guadagno applicativo
                    progress++;
                    speakerSeekBar.setProgress(progress);
                    handled = true;
                } else {
                    handled = false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume down mirrors this and stops at 0. At the start, it moves into attenuation
                // when the system volume is 0, or when it is below maximum and equals the previous
                // reading. For example, with maximum 7, readings of 2 and then 2 step into
                // attenuation.
                if (progress != speakerSeekBar.getProgressStart()) {
                    if (progress > 0) {
                        progress--;
                        speakerSeekBar.setProgress(progress);
                    }
                    handled = true;
                } else if (streamVolume == 0 || streamVolume != streamMaxVolume && streamVolume == previousCallVolume) {
                    // Volume di sistema al minimo: si passa all'attenuazione applicativa
                    progress--;
                    speakerSeekBar.setProgress(progress);
                    handled = true;
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
            String direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "UP" : "DOWN";
            org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag,
                    "Volume VOICE_CALL [" + direction + "]: currentVolume=" + streamVolume + " - precCallVolume=" + previousCallVolume
                    + " - currentProgress=" + progress);
            // Handled presses show the speaker panel for 3000 ms. Other presses close the dialog
            // and adjust the voice stream with the system volume UI. The key is consumed either
            // way, since true is returned.
            if (handled) {
                showSettings(2, 3000L);
            } else {
                dismiss();
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
            }
            // Stored after every press for the next comparison.
            previousCallVolume = streamVolume;
            return true;
        }

        @Override
        protected void onStart() {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "AudioSettingsDialog.onStart()");
            super.onStart();
            // Progress is reloaded from storage each time the dialog starts, so outside changes to
            // the stored levels show up.
            speakerSeekBar.setProgress(getSpeakerProgress());
            int micGain = configStore.getInt(NgnConfigurationEntry.MEDIA_AUDIO_PRODUCER_GAIN, 0);
            micSeekBar.setProgress(micGain);
        }

        @Override
        protected void onStop() {
            // The pending auto-dismiss is cancelled and dropped, so it does not carry over to a
            // later showing.
            if (dismissTimer != null) {
                dismissTimer.cancel();
                dismissTimer = null;
            }
            super.onStop();
            shownMode = -1;
        }

        private void showMicSettings() {
            // Acts only while hidden; if another panel is showing, it is left in place.
            if (!isShowing()) {
                ((TextView) findViewById(R.id.frag_audio_settings_dlg_title))
                        .setText(CallFragment.this.getString(R.string.string_mic_settings_title));
                ImageView speakerImage = (ImageView) findViewById(R.id.frag_audio_settings_dlg_speaker_img);
                ImageView micImage = (ImageView) findViewById(R.id.frag_audio_settings_dlg_mic_img);
                speakerImage.setVisibility(View.GONE);
                micImage.setVisibility(View.VISIBLE);
                speakerSeekBar.setVisibility(View.GONE);
                micSeekBar.setVisibility(View.VISIBLE);
                micSeekBar.setEnabled(true);
                show();
                shownMode = 1;
            }
        }

        private void setDismissTimer(long delay) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "setDismissTimer(" + delay + ")");
            if (dismissTimer != null) {
                dismissTimer.cancel();
                dismissTimer = null;
            }
            // A new call always replaces the old timer. A delay of zero or less leaves the dialog
            // open with no timer.
            if (delay > 0L) {
                dismissTimer = new DismissTimer(this, delay, delay).start();
            }
        }

        public void showSettings(int mode) {
            showSettings(mode, 0L);
        }

        // mode: 1 = microfono, 2 = speaker, altro = dialogo completo
        public void showSettings(int mode, long dismissDelay) {
            // The dismiss timer is reset before a panel is chosen, even when the dialog is already
            // showing.
            setDismissTimer(dismissDelay);
            switch (mode) {
                case 1:
                    showMicSettings();
                    break;
                case 2:
                    showSpeakerSettings();
                    break;
                default:
                    if (!isShowing()) {
                        show();
                        shownMode = 0;
                    }
                    break;
            }
        }

        /**
         * Stores the step chosen by progress. Above the start, the gain is gainLevels[progress]
         * and attenuation is 0; progress 5 stores gain 2. Below the start, attenuation is the
         * negated level and gain is 0; progress 1 stores attenuation 2. At the start, both are 0.
         * The session receives the gain only when it exists, and the commit result is returned.
         */
        final boolean applySpeakerProgress(int progress) {
            org.fenvavia.ngn.c.c_2 store = TiEngine.getInstance().b();
            if (progress > speakerSeekBar.getProgressStart()) {
                if (session != null) {
                    session.d(gainLevels.get(progress).intValue());
                    store.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN, gainLevels.get(progress).intValue());
                }
                store.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_ATTENUATION, 0);
            } else if (progress < speakerSeekBar.getProgressStart()) {
                store.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_ATTENUATION, -gainLevels.get(progress).intValue());
                store.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN, 0);
                if (session != null) {
                    session.d(0L);
                }
            } else {
                store.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_ATTENUATION, 0);
                store.putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN, 0);
                if (session != null) {
                    session.d(0L);
                }
            }
            return store.commit();
        }

        /**
         * Inverts applySpeakerProgress by looking up gain minus attenuation in gainLevels.
         * Attenuation 2 with gain 0 gives -2, which is at index 1.
         */
        final int getSpeakerProgress() {
            org.fenvavia.ngn.c.c_2 store = TiEngine.getInstance().b();
            int progress = 0;
            int gain = store.getInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN, 0);
            int attenuation = store.getInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_ATTENUATION, 0);
            // Accepts attenuation alone, gain alone, or neither. When both are set, progress stays
            // 0. A value not in gainLevels, such as gain 5, makes indexOf return -1.
            if (attenuation != 0 && gain == 0 || gain != 0 && attenuation == 0 || gain == 0 && attenuation == 0) {
                progress = gainLevels.indexOf(-attenuation + gain);
            } else {
                org.fenvavia.ngn.utils.NgnLogger.logError(logTag, "Audio Consumer Gain and Attenuation both set!");
            }
            org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag,
                    "Volume VOICE: Consumer audio settings: gain=" + gain + " - attenuation=" + attenuation
                    + " - progress_indeterminate_spinner=" + progress);
            return progress;
        }
    }

    /**
     * toString returns the label: "incoming", "outgoing" or "Undefined".
     */
    private enum CallDirection {
        Undefined("Undefined"),
        IncomingCall("incoming"),
        OutgoingCall("outgoing");

        private final String label;

        CallDirection(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Records which layout is in the container; each loader returns early when its own type is
     * already current.
     */
    private enum ViewType {
        ViewNone,
        ViewIncoming,
        ViewTrying,
        ViewInCall,
        ViewTermwait
    }
}
