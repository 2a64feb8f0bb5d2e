package org.fenvavia.ngn;

/**
 * The engine configuration's keys and defaults.
 */
public class NgnConfigurationEntry {

    /** The SharedPreferences file of the engine's configuration store. */
    public static final String SHARED_PREF_NAME = "NgnConfiguration";
}
