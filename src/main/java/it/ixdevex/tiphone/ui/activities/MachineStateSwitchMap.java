/*
 * Maps ConnectionStateMachine.MachineState ordinals to case numbers 1 to 4 for IDLE, PROVISIONED,
 * REGISTERED and REGISTERING, so switch code can index the array by ordinal(). States not listed
 * keep 0. Each entry sits in its own try block, so a constant missing at runtime
 * (NoSuchFieldError) skips only that entry.
 */
package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.managers.ConnectionStateMachine;

class MachineStateSwitchMap {
    static final int[] $SwitchMap$it$ixdevex$tiphone$managers$AppStateMachine$MachineState;

    static {
        // Sized from values(), so every ordinal has a slot.
        int[] iArr = new int[ConnectionStateMachine.MachineState.values().length];
        $SwitchMap$it$ixdevex$tiphone$managers$AppStateMachine$MachineState = iArr;
        try {
            iArr[ConnectionStateMachine.MachineState.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$managers$AppStateMachine$MachineState[ConnectionStateMachine.MachineState.PROVISIONED.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$managers$AppStateMachine$MachineState[ConnectionStateMachine.MachineState.REGISTERED.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$managers$AppStateMachine$MachineState[ConnectionStateMachine.MachineState.REGISTERING.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
    }
}
