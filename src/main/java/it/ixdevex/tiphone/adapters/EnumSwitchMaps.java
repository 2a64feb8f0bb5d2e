/*
 * Builds lookup arrays that turn an enum constant's ordinal into a fixed case number counting from
 * 1, for switches over d_2.StatusType, b_2 and RecentsFragment.RecentiTipo. Each array is sized to
 * its enum's value count and filled once in the static initializer. Constants not listed keep the
 * default 0.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.ui.fragments.RecentsFragment;

import org.fenvavia.ngn.a.b_2;
import org.fenvavia.ngn.b.d_2;

// Ordinal lookup tables used by enum switches
class EnumSwitchMaps {
	
	static final int[] $SwitchMap$org$fenvavia$ngn$b$d_2$StatusType = new int[d_2.StatusType.values().length];
	/**
	 * Unlike the first array, these two final fields are assigned inside the static block, so they
	 * are set before any switch can read them.
	 */
	static final int[] $SwitchMap$org$fenvavia$ngn$a$b_2;
	static final int[] $SwitchMap$it$ixdevex$tiphone$ui$fragments$ha$RecentiTipo;
	
	static {
		// Each assignment has its own try, so a constant missing at run time raises
		// NoSuchFieldError only for its own slot. That slot stays 0, matches no case number, and
		// the class still loads.
		try {
			$SwitchMap$org$fenvavia$ngn$b$d_2$StatusType[d_2.StatusType.Blocked.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$org$fenvavia$ngn$b$d_2$StatusType[d_2.StatusType.Outgoing.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$org$fenvavia$ngn$b$d_2$StatusType[d_2.StatusType.Incoming.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$org$fenvavia$ngn$b$d_2$StatusType[d_2.StatusType.Failed.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$org$fenvavia$ngn$b$d_2$StatusType[d_2.StatusType.Missed.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
		// Sized from values() at class load, so any constant beyond the four listed keeps slot
		// value 0.
		$SwitchMap$org$fenvavia$ngn$a$b_2 = new int[b_2.values().length];
		try {
			$SwitchMap$org$fenvavia$ngn$a$b_2[b_2.Audio.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$org$fenvavia$ngn$a$b_2[b_2.AudioVideo.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$org$fenvavia$ngn$a$b_2[b_2.FileTransfer.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$org$fenvavia$ngn$a$b_2[b_2.SMS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
		$SwitchMap$it$ixdevex$tiphone$ui$fragments$ha$RecentiTipo = new int[RecentsFragment.RecentiTipo.values().length];
		try {
			$SwitchMap$it$ixdevex$tiphone$ui$fragments$ha$RecentiTipo[RecentsFragment.RecentiTipo.PERSE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$it$ixdevex$tiphone$ui$fragments$ha$RecentiTipo[RecentsFragment.RecentiTipo.TUTTE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
		try {
			$SwitchMap$it$ixdevex$tiphone$ui$fragments$ha$RecentiTipo[RecentsFragment.RecentiTipo.BLOCCATE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
	}
}
