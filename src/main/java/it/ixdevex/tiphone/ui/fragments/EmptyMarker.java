/*
 * Declares a package-private class that has no fields or methods.
 */
package it.ixdevex.tiphone.ui.fragments;

class EmptyMarker {
}
