/*
 * Declares a package-private class with no fields or methods.
 */
package org.fenvavia.ngn.utils;

class EmptyHolder {
}
