package org.fenvavia.ngn.services;

/**
 * What the SIP stack asks of the engine around its own start and stop (ImsSipStack).
 */
public interface StackController {

    /** Readies what the stack needs before it starts; false stops the stack from starting. */
    boolean prepareStart();

    /** Gives back what prepareStart took, before the stack stops. */
    void prepareStop();
}
