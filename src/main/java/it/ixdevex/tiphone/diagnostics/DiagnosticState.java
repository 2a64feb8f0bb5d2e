/*
 * Lifecycle of a test: IDLE, then RUNNING, then one of four end states.
 */
package it.ixdevex.tiphone.diagnostics;

public enum DiagnosticState {
    IDLE,
    RUNNING,
    COMPLETED_OK,
    COMPLETED_ERROR,
    COMPLETED_WARNING,
    ABORTED
}
