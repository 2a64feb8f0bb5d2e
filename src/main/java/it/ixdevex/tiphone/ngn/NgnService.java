package it.ixdevex.tiphone.ngn;

import it.ixdevex.tiphone.utils.PhoneNumberFilter;

/**
 * The app's event bus. TelecomDatabase posts a PhoneNumberFilter for a line it has removed; the
 * engine's history service then drops that line's calls.
 */
public class NgnService {

    private static final NgnService instance = new NgnService();

    private final EventBus eventBus = new EventBus();

    public static NgnService getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public static class EventBus {

        public void post(PhoneNumberFilter removedLine) {
            TiEngine.getInstance().getHistoryService().deleteEvents(removedLine);
        }
    }
}
