/*
 * Two tariff kinds with a private value string; PPU is the default.
 */
package it.ixdevex.tiphone.model;

public enum TariffType {
	FLAT("memvoipabb"), PPU("memvoipppu");
	private String value;

	private TariffType(String value) {
		this.value = value;
	}

	public static TariffType getDefault() {
		return PPU;
	}
}
