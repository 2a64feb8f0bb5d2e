package org.fenvavia.ngn.model;

import org.fenvavia.ngn.b.d_2;
import org.fenvavia.ngn.services.ManagedService;
import org.fenvavia.ngn.utils.HistoryStore;
import org.fenvavia.ngn.utils.NgnLogger;
import org.fenvavia.ngn.utils.ObservableList;
import org.fenvavia.ngn.utils.Predicate;

/**
 * The engine's history service: the call events in memory, loaded from the HistoryStore table
 * when the engine starts, and written back to it after each change.
 */
public class EventSink implements ManagedService {
    private static final String TAG = EventSink.class.getCanonicalName();

    private final ObservableList<d_2> events = new ObservableList<>(true);
    private boolean loaded;
    private boolean loading;

    @Override
    public synchronized boolean start() {
        if (!loaded) {
            loading = true;
            int count = HistoryStore.getInstance().readEvents2(this);
            loading = false;
            loaded = true;
            NgnLogger.logInfo(TAG, count + " history events loaded");
        }
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    public ObservableList<d_2> getObservableEvents() {
        return events;
    }

    /** Adds an event at the top (the store loads the oldest first); outside the initial load it is stored at once. */
    public synchronized void addEvent(d_2 event) {
        events.insert(0, event);
        if (!loading) {
            save();
        }
    }

    public synchronized void deleteEvent(d_2 event) {
        if (events.remove(event)) {
            save();
        }
    }

    public synchronized void deleteEvents(Predicate<d_2> predicate) {
        events.removeAll(events.filter(predicate));
        save();
    }

    private void save() {
        HistoryStore.getInstance().clearHistory();
        HistoryStore.getInstance().writeEvents2(this);
    }
}
