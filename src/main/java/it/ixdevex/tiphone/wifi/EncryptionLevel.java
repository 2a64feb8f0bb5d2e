/*
 * Ranks Wi-Fi encryption on a numeric scale from UNKNOWN (0) to STRONG (3), so callers can compare
 * levels through getStrength.
 */
package it.ixdevex.tiphone.wifi;

public enum EncryptionLevel {
    UNKNOWN(0), NONE(1), WEAK(2), STRONG(3);
    private int strength;
    EncryptionLevel(int strength) {
        this.strength = strength;
    }

    public int getStrength() {
        return strength;
    }
}
