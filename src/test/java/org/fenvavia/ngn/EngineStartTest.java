package org.fenvavia.ngn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.ngn.TiEngine;

import org.fenvavia.ngn.c.c_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's engine is the one engine singleton, and its configuration store keeps values in the
 * engine's SharedPreferences file once they are committed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class EngineStartTest {

    @Test
    public void engineIsTiEngineAndConfigStorePersistsOnCommit() {
        // TelefonoDiCasa.onCreate has already made the engine.
        b_2 engine = b_2.e();
        assertTrue(engine instanceof TiEngine);
        assertSame(engine, TiEngine.getInstance());

        SharedPreferences file = a_2.d().getSharedPreferences(NgnConfigurationEntry.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        c_2 store = engine.b();
        store.putString(NgnConfigurationEntry.IDENTITY_IMPI, "0612345678");
        store.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 5060);
        assertNull(file.getString(NgnConfigurationEntry.IDENTITY_IMPI, null));

        assertTrue(store.commit());
        assertEquals("0612345678", file.getString(NgnConfigurationEntry.IDENTITY_IMPI, null));
        assertEquals(5060, file.getInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 0));
        assertEquals("0612345678", engine.b().getString(NgnConfigurationEntry.IDENTITY_IMPI, ""));
    }
}
