package org.fenvavia.ngn.services;

/**
 * A service of the engine, started by the engine's start and stopped by its stop.
 */
public interface ManagedService {

    boolean start();

    boolean stop();
}
