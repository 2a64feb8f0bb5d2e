package org.fenvavia.ngn.contacts;

import android.database.ContentObserver;
import android.os.Handler;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The Class AddressBookObserver.
 */
class AddressBookObserver extends ContentObserver {

    /** The registrar. */
    private final ObserverRegistrar registrar;

    /**
     * Instantiates a new address book observer.
     *
     * @param registrar the registrar
     * @param handler the handler
     */
    AddressBookObserver(ObserverRegistrar registrar, Handler handler) {
        // The handler's looper decides which thread receives onChange calls.
        super(handler);
        this.registrar = registrar;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        NgnLogger.logInfo(NativeContactProvider.TAG, "Native address book changed");

        // Each notification starts a new full reload thread, so a burst of changes causes a burst
        // of reloads.
        this.registrar.looperTask.provider.reloadAsync();
    }
}
