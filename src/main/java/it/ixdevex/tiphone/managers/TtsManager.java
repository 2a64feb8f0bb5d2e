/*
 * Singleton wrapper around Android TextToSpeech that binds to the device's default engine in
 * Italian, publishes availability over local broadcasts, and speaks messages on the ring stream
 * with optional repetition. initEngine creates the engine and registers receivers for stop signals
 * and package changes; onInit then sets the language and attaches SpeechProgressListener, whose
 * onDone drives repetition back through startSpeaking. Messages are posted to a main-thread
 * Handler after a silent test utterance that calibrates speech rate. checkTtsData and
 * handleTtsDataResult form a separate check-and-install path through activities, and shutdown
 * releases the engine and both receivers.
 */
package it.ixdevex.tiphone.managers;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Classe di utility per la gestione di text-to-speech.
 *
 * <p>
 * Nota: la classe è Singleton
 */
public class TtsManager implements TextToSpeech.OnInitListener {
    @SuppressLint("StaticFieldLeak")
    private static TtsManager instance;
    /**
     * Always the application context from getInstance, also used by SpeechProgressListener for
     * audio lookups, so no activity is held.
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    static final String TAG = TtsManager.class.getCanonicalName();

    /* Serve per utilizzare la variabile nelle classi nested. */
    long speechStartTime;
    /**
     * Package of the engine chosen by the last initEngine; PackageChangeReceiver compares changed
     * packages against it.
     */
    String engineName;
    /**
     * Null before initEngine, after releaseEngine, or when no default engine exists; startSpeaking
     * and scheduleSpeech check it.
     */
    TextToSpeech tts;

    /**
     * Bound to the main looper, so SpeakingRunnables run on the main thread.
     */
    private Handler handler;
    /**
     * Only the most recently scheduled runnable is tracked, and cancelScheduledSpeech removes just
     * that one.
     */
    private Runnable pendingSpeech;
    private BroadcastReceiver packageReceiver;
    /**
     * Both receivers are registered once by initEngine and survive re-initialisation; only
     * shutdown unregisters them.
     */
    private BroadcastReceiver stopReceiver;

    private int repeatCount = 0;

    private AudioManager audioManager;

    /* Serve per utilizzare la variabile nelle classi nested. */
    int savedVolume;

    /* Serve per utilizzare la variabile nelle classi nested. */
    AtomicBoolean stopRequested;

    /* Esito dell'ultima inizializzazione notificata. */
    private boolean available;

    /**
     * savedVolume starts at -1 until speakMessage stores a real ring volume.
     */
    private TtsManager(Context context) {
        savedVolume = -1;
        tts = null;
        stopReceiver = null;
        packageReceiver = null;
        pendingSpeech = null;
        handler = new Handler(Looper.getMainLooper());
        appContext = context;
        stopRequested = new AtomicBoolean(false);
        engineName = null;
        available = false;
    }

    /**
     * Mirrors the last value given to broadcastAvailability, which can turn false after onInit
     * reports a failure.
     */
    public boolean isAvailable() {
        return this.available;
    }

    /**
     * Restituisce l'istanza singleton.
     *
     * @param context the context
     */
    public static synchronized TtsManager getInstance(Context context) {
        // Synchronized so concurrent first calls create one instance; context arguments on later
        // calls are ignored.
        if (instance == null) {
            instance = new TtsManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Handler task that speaks one message; exceptions are logged here so a failure, such as the
     * engine having been released, does not escape the main-thread callback.
     */
    private class SpeakingRunnable implements Runnable {
        private String text;
        private int messageId;

        SpeakingRunnable(String text, int mid) {
            this.text = text;
            messageId = mid;
        }

        public void run() {
            try {
                TtsManager.this.speakMessage(this.text, this.messageId);
            } catch (Exception e) {
                NgnLogger.logException(TAG, e);
            }
        }
    }

    /**
     * Sent by name in the TTS_INIT_RESULT_EXTRA extra and turned back into a value by
     * showInitResult.
     */
    public enum TTSInitResult {
        OK,
        GENERIC_ERROR,
        LANGUAGE_UNAVAILABLE,
        MISSING_DATA,
        ENGINE_DISABLED,
        ENGINE_NOT_INSTALLED
    }

    public TextToSpeech initEngine() {
        if (tts != null) {
            // Passing false keeps both receivers registered, so the null checks below do not
            // register them twice.
            releaseEngine(false);
        }

        engineName = getDefaultEngineName();

        if (!TextUtils.isEmpty(engineName)) {
            tts = new TextToSpeech(appContext, this, engineName);
            // Availability is announced as soon as the engine object exists; onInit may follow
            // with a false broadcast if startup or the language fails.
            broadcastAvailability(true, TTSInitResult.OK);
        } else {
            broadcastAvailability(false, TTSInitResult.ENGINE_NOT_INSTALLED);
        }

        if (stopReceiver == null) {
            stopReceiver = new StopSpeechReceiver(this);

            LocalBroadcastManager.getInstance(appContext).registerReceiver(
                    stopReceiver, new IntentFilter("TTS_STOP_SPEECH_SIGNAL"));
        }

        if (packageReceiver == null) {
            packageReceiver = new PackageChangeReceiver(this);

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
            // Package broadcasts carry a package: URI, and the filter must declare that scheme to
            // match them.
            intentFilter.addDataScheme("package");

            appContext.registerReceiver(packageReceiver, intentFilter);
        }

        return tts;
    }

    public void shutdown() {
        // Unlike the release inside initEngine, this also unregisters both receivers; a later
        // initEngine registers them again.
        releaseEngine(true);
    }


    public void checkTtsData(AppCompatActivity appActivity, int requestCode) {
        Intent checkIntent = new Intent();
        checkIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");

        // Targets the default engine's check activity when found; otherwise the intent stays
        // implicit.
        ComponentName componentName = findEngineComponent(checkIntent);

        if (componentName != null) {
            checkIntent.setComponent(componentName);
        }

        /* se non gestito, appActivity.startActivityForResult può generare un'eccezione */
        try {
            appActivity.startActivityForResult(checkIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            broadcastAvailability(false, TTSInitResult.ENGINE_NOT_INSTALLED);
            showMissingEngineDialog(appActivity);
        }
    }

    private String getDefaultEngineName() {
        // A throwaway instance with no init listener, used only to read the default engine package
        // and shut down at once; the result can be null or empty.
        TextToSpeech tempTts = new TextToSpeech(appContext, null);
        String defaultEngine = tempTts.getDefaultEngine();
        tempTts.shutdown();
        return defaultEngine;
    }

    public void handleTtsDataResult(AppCompatActivity appActivity, int resultCode, boolean startActivityForResultExpected) {
        // Passing data still needs a default engine; without one the outcome is ENGINE_DISABLED.
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            if (getDefaultEngineName() != null) {
                broadcastAvailability(true, TTSInitResult.OK);
            } else {
                broadcastAvailability(false, TTSInitResult.ENGINE_DISABLED);
            }
        } else {
            broadcastAvailability(false, TTSInitResult.MISSING_DATA);

            // The install-data activity is launched only when the caller asks for it; otherwise
            // MISSING_DATA is just broadcast.
            if (startActivityForResultExpected) {
                // richiede l'installazione dei dati vocali
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

                try {
                    appActivity.startActivity(installIntent);
                } catch (ActivityNotFoundException ex) {
                    broadcastAvailability(false, TTSInitResult.ENGINE_NOT_INSTALLED);
                    showMissingEngineDialog(appActivity);
                }
            }
        }
    }

    public void showInitResult(Context context, Intent intent) {
        try {
            // Reads the name written by broadcastAvailability; an unknown name throws
            // IllegalArgumentException, logged below, and OK shows nothing.
            TTSInitResult result = TTSInitResult.valueOf(intent.getStringExtra("TTS_INIT_RESULT_EXTRA"));
            switch (result) {
                case GENERIC_ERROR:
                    Toast.makeText(context,
                            context.getString(R.string.tts_error_initialization_failed), Toast.LENGTH_LONG).show();
                    break;
                case LANGUAGE_UNAVAILABLE:
                    Toast.makeText(context,
                            context.getString(R.string.tts_error_language_not_supported), Toast.LENGTH_LONG).show();
                    break;
                case MISSING_DATA:
                    Toast.makeText(context,
                            context.getString(R.string.tts_error_missing_data), Toast.LENGTH_LONG).show();
                    break;
                case ENGINE_NOT_INSTALLED:
                    Toast.makeText(context,
                            context.getString(R.string.tts_error_not_installed), Toast.LENGTH_LONG).show();
                    break;
                case ENGINE_DISABLED:
                    Toast.makeText(context,
                            context.getString(R.string.tts_error_disabled), Toast.LENGTH_LONG).show();
                    // A disabled engine also opens the system TTS settings after the toast.
                    openTtsSettings(context);
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            NgnLogger.logException(TAG, e);
        }
    }

    private void openTtsSettings(Context context) {
        try {
            Intent in = new Intent();
            in.setAction("com.android.settings.TTS_SETTINGS");
            // NEW_TASK lets this start from a non-activity context such as the application
            // context.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        } catch (ActivityNotFoundException ex) {
            NgnLogger.logException(TAG, ex);
        }
    }

    private void showMissingEngineDialog(AppCompatActivity appActivity) {
        // Both GooglePlayClickListener and TtsDialogClickListener are handed to
        // AppUtils.showYesNoDialog, and each opens the Play Store page for com.google.android.tts.
        AppUtils.showYesNoDialog(appActivity, a_2.d().getString(R.string.avviso),
                appActivity.getString(R.string.tts_error_not_installed), new GooglePlayClickListener(this, appActivity), null,
                appActivity.getString(R.string.go_to_google_play), appActivity.getString(android.R.string.cancel),
                false, new TtsDialogClickListener(this, appActivity));
    }

    /**
     * Returns the first activity handling the check intent whose package matches the default
     * engine ignoring case; null when none matches or no default engine is set.
     */
    private ComponentName findEngineComponent(Intent checkIntent) {
        ComponentName componentName = null;
        String engine = getDefaultEngineName();

        List<ResolveInfo> interList = appContext.getPackageManager().queryIntentActivities(checkIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (interList != null && !interList.isEmpty()) {
            for (ResolveInfo eachResolveInfo : interList) {
                ActivityInfo activityInfo = eachResolveInfo.activityInfo;
                String packageName = activityInfo.packageName;

                NgnLogger.logInfo(TAG, "TTS engine installed: " + packageName);

                if (packageName != null && packageName.equalsIgnoreCase(engine)) {
                    componentName = new ComponentName(packageName, activityInfo.name);
                    break;
                }
            }
        }

        return componentName;
    }

    /**
     * Funzione per l'invio in broadcast dello stato di inizializzazione.
     *
     * @param v Evento (true inizializzazione ok; false inizializzazione fallita).
     * @param r Esito dell'inizializzazione (OK se esito positivo).
     */
    private void broadcastAvailability(boolean v, TTSInitResult r) {
        Intent intent;

        // Stored before sending, so isAvailable already agrees with what receivers are told.
        available = v;

        intent = new Intent("TTS_AVAILABILITY_CHANGED_EVENT");
        intent.putExtra("TTS_AVAILABILITY_EXTRA", v);
        intent.putExtra("TTS_INIT_RESULT_EXTRA", r.name());
        // Local broadcast, so only receivers registered with LocalBroadcastManager in this process
        // get TTS_AVAILABILITY_CHANGED_EVENT.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Called before tts.stop() by releaseEngine, StopSpeechReceiver and SpeechProgressListener so
     * a queued message does not start after a stop.
     */
    final void cancelScheduledSpeech() {
        if (pendingSpeech != null) {
            handler.removeCallbacks(pendingSpeech);
            pendingSpeech = null;
        }
    }

    /**
     * The flag governs both receivers, not only the stop receiver; false releases just the engine,
     * as initEngine needs.
     */
    private void releaseEngine(boolean destroyStopReceiver) {
        if (tts != null) {
            // Pending speech is cancelled first so a queued runnable does not reach an engine
            // being shut down.
            cancelScheduledSpeech();
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        if (stopReceiver != null && destroyStopReceiver) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }

        if (packageReceiver != null && destroyStopReceiver) {
            appContext.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        tts = null;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if (tts != null) {
                Locale loc = new Locale("it", "IT");

                // check language
                int result = tts.setLanguage(loc);

                // Any setLanguage result other than missing data or not supported counts as
                // usable; only then is SpeechProgressListener attached, on which repetition and
                // volume restore depend.
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED ||
                        (tts.isLanguageAvailable(loc) == TextToSpeech.LANG_COUNTRY_AVAILABLE && tts.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE)) {
                    tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
                } else {
                    broadcastAvailability(false, TTSInitResult.LANGUAGE_UNAVAILABLE);
                }
            }
        } else {
            broadcastAvailability(false, TTSInitResult.GENERIC_ERROR);
        }
    }

    /**
     * Funzione per la lettura del messaggio di prova, usata per misurare la durata della parlata.
     */
    public void speakTestMessage() {
        //creo un messaggio di prova
        HashMap<String, String> myHashAlarm = new HashMap();
        // The "test" prefix routes onDone to rate calibration instead of repetition, and volume 0
        // keeps the probe silent.
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test:test");
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "0");
        // Rate is reset to 1 so the measured duration reflects normal speed; tts must be non-null
        // here.
        tts.setSpeechRate(1);
        //salvo il tempo di inizio parlata
        speechStartTime = System.currentTimeMillis();
        tts.speak("lettura di un messaggio di prova per la sintesi vocale", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
    }

    private void speakMessage(String message, int _id_message) {
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        // Speech happens only in normal ringer mode; silent, vibrate and any other mode speak
        // nothing and leave the ring volume alone.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                // Saved so onDone or onError can restore the ring stream after it is lowered to
                // level 1.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, 0);

                // Creo un messaggio
                HashMap<String, String> myHashAlarm = new HashMap();
                // SpeechProgressListener splits this id to repeat the text, so 2 and "Ciao" give
                // "2:Ciao".
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(_id_message) + ":" + message);

                // Passo il messaggio a speak
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                break;
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
            default:
                break;
        }
    }

    public void startSpeaking(String text, int delay, int can_repeat) {
        // A new series with a positive repeat count clears any earlier stop request.
        if (can_repeat > 0)
            stopRequested.set(false);

        // The silent test utterance is started first, and the real message is posted after delay
        // milliseconds.
        if (tts != null)
            speakTestMessage();

        scheduleSpeech(text, delay, can_repeat);
    }

    private void scheduleSpeech(String text, int delay, int can_repeat) {
        if (tts != null) {
            // can_repeat becomes the runnable's message id and therefore the count prefix of the
            // utterance id.
            pendingSpeech = new SpeakingRunnable(text, can_repeat);
            handler.postDelayed(pendingSpeech, delay);
        }
    }

    /**
     * Verifica presenza engine.
     *
     * <p>
     * Utilizzato per capire quando ri-inizializzare il TTS in seguito a un cambiamento
     * di un package nel device.
     *
     * @param engine Engine da ricercare.
     * @return v Presenza o meno dell'engine nel device.
     */
    boolean isEngineInstalled(String engine) {
        boolean v;

        if (TextUtils.isEmpty(engine)) {
            v = false;
        } else {
            v = false;
            // A throwaway instance lists installed engines and is shut down before the scan; names
            // match ignoring case, and empty input returns false without creating one.
            TextToSpeech tempTts = new TextToSpeech(appContext, null);
            List<TextToSpeech.EngineInfo> engines = tempTts.getEngines();
            tempTts.shutdown();

            for (TextToSpeech.EngineInfo eachEngineInfo : engines) {
                if (eachEngineInfo.name.equalsIgnoreCase(engine)) {
                    v = true;
                }
            }
        }

        return v;
    }
}
