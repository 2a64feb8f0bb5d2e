/*
 * Gives NativeContactProvider a looper on its own thread. It prepares a looper, stores it in the
 * provider and posts an ObserverRegistrar to register the observer. It then blocks in Looper.loop
 * until stop quits the looper.
 */
package org.fenvavia.ngn.contacts;

import android.os.Handler;
import android.os.Looper;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The Class ObserverLooperTask.
 */
class ObserverLooperTask implements Runnable {

    /** The provider. */
    final NativeContactProvider provider;

    /**
     * Instantiates a new observer looper task.
     *
     * @param provider the provider
     */
    ObserverLooperTask(NativeContactProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        NgnLogger.logInfo(NativeContactProvider.TAG, "Observer Looper enter()");
        Looper.prepare();
        this.provider.looper = Looper.myLooper();
        // Created after Looper.prepare, so it binds to this thread's looper.
        final Handler handler = new Handler();
        handler.post(new ObserverRegistrar(this, handler));
        Looper.loop();
        NgnLogger.logInfo(NativeContactProvider.TAG, "Observer Looper exit()");
    }
}
