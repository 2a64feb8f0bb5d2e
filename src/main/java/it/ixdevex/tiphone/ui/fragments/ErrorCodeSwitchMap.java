/*
 * Lookup tables that turn ErrorCode and ConfigState enum ordinals into small case numbers. Eight
 * error codes map to 1 to 8, and CONFIGURED and AVAILABLE map to 1 and 2. Constants with no entry
 * stay at the int array default of 0.
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.model.ErrorCode;
import it.ixdevex.tiphone.model.ConfigState;

class ErrorCodeSwitchMap {
    /**
     * The array is sized to the enum's current constant count, so any ordinal indexes it without
     * going out of bounds.
     */
    static final int[] $SwitchMap$it$ixdevex$tiphone$model$ErrorCode = new int[ErrorCode.values().length];
    static final int[] $SwitchMap$it$ixdevex$tiphone$model$ServiceStatus;

    static {
        try {
            // Each entry is set on its own and catches NoSuchFieldError, so a constant missing at
            // run time leaves only that slot at 0 instead of failing class loading.
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.USER_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.WRONG_PIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.WEAK_PIN_SET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.WEAK_PIN_USED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.IP2CLI_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.SERVER_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.NETWORK_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ErrorCode[ErrorCode.MESSAGE_NOT_FOUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        // The second table is created in the static block, after the error code entries are
        // filled.
        $SwitchMap$it$ixdevex$tiphone$model$ServiceStatus = new int[ConfigState.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ServiceStatus[ConfigState.CONFIGURED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$model$ServiceStatus[ConfigState.AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
