package org.fenvavia.ngn.contacts;

import android.os.Handler;
import android.provider.ContactsContract;

import org.fenvavia.ngn.a_2;

/**
 * The Class ObserverRegistrar.
 */
class ObserverRegistrar implements Runnable {

    /** The handler. */
    private final Handler handler;

    /** The looper task. */
    final ObserverLooperTask looperTask;

    /**
     * Instantiates a new observer registrar.
     *
     * @param looperTask the looper task
     * @param handler the handler
     */
    ObserverRegistrar(ObserverLooperTask looperTask, Handler handler) {
        this.looperTask = looperTask;
        this.handler = handler;
    }

    @Override
    public void run() {
        // This runs on the observer looper thread. The observer is stored on the provider so
        // stop() can unregister it. Passing true also reports changes under descendant URIs.
        this.looperTask.provider.contentObserver = new AddressBookObserver(this, this.handler);
        a_2.d()
                .getContentResolver()
                .registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, this.looperTask.provider.contentObserver);
    }
}
