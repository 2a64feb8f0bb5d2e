/*
 * Declares an empty package-private class with no members or behavior.
 */
package it.ixdevex.tiphone.ui.views;

class EmptyMarker {}
