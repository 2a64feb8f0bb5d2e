package org.fenvavia.ngn.contacts;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The Class LoadTask.
 */
class LoadTask implements Runnable {

    /** The provider. */
    private final NativeContactProvider provider;

    /**
     * Instantiates a new load task.
     *
     * @param provider the provider
     */
    LoadTask(NativeContactProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        NgnLogger.logInfo(NativeContactProvider.TAG, "***** Inizio load() *****");
        // Runs on a thread started by reloadAsync. The listeners fire on this thread, and the
        // shared list changes only when loading succeeds.
        this.provider.loadContacts();
        NgnLogger.logInfo(NativeContactProvider.TAG, "***** Fine load() *****");
    }
}
