/*
 * Identifies which check a test performs. Each constant carries a numeric code, and NONE is -1.
 */
package it.ixdevex.tiphone.diagnostics;

public enum DiagnosticType {
    NONE(-1),
    WIFI_STATUS(0),
    PROVISIONING_DONE(1),
    REGISTRATION_DONE(2),
    SPEAKER_SETTINGS(3),
    MIC_SETTINGS(4),
    WIFI_ENCRYPTION_LEVEL(5),
    WIFI_BAND(6);

    private int value;
    DiagnosticType(int value) {
        this.value = value;
    }
}
