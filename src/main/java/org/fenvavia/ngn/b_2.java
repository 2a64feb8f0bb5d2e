package org.fenvavia.ngn;

import org.fenvavia.ngn.c.c_2;

/**
 * The engine singleton. The app's engine (TiEngine) extends it and stores itself in {@link #b_3}.
 */
public abstract class b_2 {

    /** The singleton, set by the subclass's getInstance(). */
    protected static b_2 b_3;

    private final c_2 configurationService = new c_2();

    /** The engine instance. */
    public static b_2 e() {
        return b_3;
    }

    /** The configuration store. */
    public c_2 b() {
        return configurationService;
    }

    /** The native service class that the engine runs. */
    public abstract Class<? extends NgnNativeService> g();
}
