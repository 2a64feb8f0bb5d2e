/*
 * Generic callback receiving a target value and varargs Object arrays.
 */
package org.fenvavia.ngn.utils;

public interface ArgsCallback<T> {
    void invoke(T p, Object[] ... args);
}
