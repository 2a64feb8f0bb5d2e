package it.ixdevex.tiphone.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A fetched remote configuration reaches the ApplicationConfiguration getters: the updater stores the
 * "tiphone_" values under their unprefixed keys, which is where the getters read them. The remote
 * side is the Firebase stand-in's local JSON file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = org.fenvavia.ngn.a_2.class)
public class RemoteConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fetchedValuesReachTheGetters() throws Exception {
        File remote = folder.newFile("remote_config.json");
        try (FileWriter writer = new FileWriter(remote)) {
            writer.write("{\"tiphone_MAX_NUM_ACCOUNTS\": \"3\", \"tiphone_AUDIO_CODECS\": \"PCMA\","
                    + " \"tiphone_ENABLE_WIFI_ENCRYPTION_CHECK\": \"true\"}");
        }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.getPath());

        assertEquals(6, ApplicationConfiguration.Preferences.maxNumAccounts());
        assertEquals("G722,PCMA", ApplicationConfiguration.Preferences.getAudioCodecsCsv());
        assertFalse(ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled());
        assertEquals("0", ApplicationConfiguration.getVersion());

        ApplicationConfigurationUpdater.getInstance().downloadRemoteConfiguration();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ApplicationConfiguration.Preferences.maxNumAccounts());
        assertEquals("PCMA", ApplicationConfiguration.Preferences.getAudioCodecsCsv());
        assertTrue(ApplicationConfiguration.Preferences.isWifiEncryptionCheckEnabled());
        assertEquals(12, ApplicationConfiguration.getVersion().length());
    }
}
