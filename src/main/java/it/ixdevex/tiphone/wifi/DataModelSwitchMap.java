/*
 * Declares an empty package-private class with no fields or methods.
 */
package it.ixdevex.tiphone.wifi;

class DataModelSwitchMap {
}
