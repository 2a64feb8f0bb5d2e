/*
 * Supplies the app's engine singleton, names NativeService as its service class, and adds
 * app-level setup and teardown around the base class's n() and o(). n() sets up text-to-speech and
 * notifications, enables audio codecs and registers RemoteConfigReceiver for REMOTE_CONFIG_EVENT
 * before calling super.n(). o() shuts TTS down, unregisters that receiver and cancels call
 * notifications before calling super.o(). broadcastRegistration sends the registration state as a
 * local broadcast.
 */
package it.ixdevex.tiphone.ngn;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.status.ApplicationConfigurationUpdater;
import it.ixdevex.tiphone.utils.AppUtils;

import org.fenvavia.ngn.NgnNativeService;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.b_2;
import org.fenvavia.ngn.utils.NgnLogger;

public class TiEngine extends b_2 {

    static final String LOG_TAG = TiEngine.class.getCanonicalName();

    private NotificationHelper notifier;
    private BroadcastReceiver configReceiver = null;
    private TextToSpeech textToSpeech = null;


    /**
     * Creates the instance on the first call and stores it in b_2.b_3. The cast assumes that slot
     * holds a TiEngine.
     */
    public static TiEngine getInstance() {
        if (b_2.b_3 == null) {
            b_2.b_3 = new TiEngine();
        }
        return (TiEngine) b_2.b_3;
    }

    @Override
    public Class<? extends NgnNativeService> g() {
        return NativeService.class;
    }

    @Override
    public boolean n() {
        // create TTS engine
        textToSpeech = TtsManager.getInstance(a_2.d()).initEngine();

        notifier = NotificationHelper.getInstance(a_2.d());

        //abilitiamo i codec in base al settaggio della configurazione
        AppUtils.enableAudioCodecs();

    /** RemoteConfig Receiver setting **/
        if (configReceiver == null) {
            // The receiver object is reused across calls, while registration happens on every call
            // of n().
            configReceiver = new RemoteConfigReceiver(this);
        }
        IntentFilter iFCfg = new IntentFilter(ApplicationConfigurationUpdater.REMOTE_CONFIG_EVENT);
        LocalBroadcastManager.getInstance(a_2.d()).registerReceiver(configReceiver, iFCfg);
    /** End RemoteConfig Receiver setting*/

        return super.n();
    }

    @Override
    public boolean o() {
        NgnLogger.logInfo(LOG_TAG, "Stopping Engine...");

        TtsManager.getInstance(a_2.d()).shutdown();

        // Nulling the field after unregistering lets the next n() create a fresh receiver.
        if (configReceiver != null) {
            LocalBroadcastManager.getInstance(a_2.d()).unregisterReceiver(configReceiver);
            configReceiver = null;
        }

        if (notifier != null) {
            notifier.cancelCallNotifications();
        }

        // The app-level teardown above runs before the base stop.
        return super.o();
    }

    public void broadcastRegistration(boolean registered)
    {
        // NativeService sends false here right after a successful engine start; listeners read the
        // "registered" extra.
        Intent iEvent = new Intent(NativeService.REGISTRATION_CHANGE_ACTION);
        iEvent.putExtra("registered", registered);
        LocalBroadcastManager.getInstance(a_2.d()).sendBroadcast(iEvent);
    }
}
