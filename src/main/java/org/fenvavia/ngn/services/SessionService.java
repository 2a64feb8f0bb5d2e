package org.fenvavia.ngn.services;

import java.util.UUID;

import org.fenvavia.ngn.c.c_2;

/**
 * The identity of this installation towards the servers (the "DeviceId" of the REST calls): a
 * random UUID made on first use and kept in the engine's configuration store.
 */
public class SessionService {

    private static final String SESSION_IDENTITY = "SESSION_IDENTITY";

    private final c_2 configStore;

    public SessionService(c_2 configStore) {
        this.configStore = configStore;
    }

    public synchronized String getIdentity() {
        String identity = configStore.getString(SESSION_IDENTITY, null);
        if (identity == null) {
            identity = UUID.randomUUID().toString();
            configStore.putString(SESSION_IDENTITY, identity);
            configStore.commit();
        }
        return identity;
    }
}
