/*
 * Snapshot type that clone fills with copied fields; its step returns null and its cancel does
 * nothing.
 */
package it.ixdevex.tiphone.diagnostics;

class ClonedDiagnosticTest extends DiagnosticTest {

    final DiagnosticTest source;

    ClonedDiagnosticTest(DiagnosticTest source) {
        this.source = source;
    }

    @Override
    protected void cancel() {
        // Do nothing
    }

    @Override
    protected DiagnosticTest createNextStep() {
        return null;
    }

}
