package org.fenvavia.ngn.events;

/**
 * The outcome of an OPTIONS request.
 */
public enum j {
    SUCCESS
}
