/*
 * Builds three int lookup tables, one each for FetchMode, ErrorCode and ConfigState. Each table
 * maps a listed constant's ordinal to a case number counting from 1, so switch code can branch on
 * that number. Each table is sized to its enum's value count and filled once in the static
 * initializer, and unlisted constants keep 0.
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.model.ErrorCode;
import it.ixdevex.tiphone.model.FetchMode;
import it.ixdevex.tiphone.model.ConfigState;

// Ordinal lookup tables used by switch statements over these enums
class EnumSwitchMaps {
    /**
     * Sized by FetchMode.values().length, so any FetchMode ordinal is a valid index.
     * NEXT_UNREAD_MESSAGES gets 1 and ALL_RECEVEID_MESSAGES gets 2.
     */
    static final int[] $SwitchMap$it$ixdevex$tiphone$a$k = new int[FetchMode.values().length];
    static final int[] $SwitchMap$it$ixdevex$tiphone$a$e;
    static final int[] $SwitchMap$it$ixdevex$tiphone$a$a_2;

    static {
        // Each store sits in its own try. If the enum lacks a constant at run time, the
        // NoSuchFieldError skips only that entry and leaves its slot at 0, while the other entries
        // still fill.
        try {
            $SwitchMap$it$ixdevex$tiphone$a$k[FetchMode.NEXT_UNREAD_MESSAGES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$k[FetchMode.ALL_RECEVEID_MESSAGES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // The ErrorCode table is created here rather than at its declaration, so it must be
        // assigned before the stores below. The eight codes map to 1 through 8 in the order
        // listed, e.g. WRONG_PIN gives 2 and MESSAGE_NOT_FOUND gives 8.
        $SwitchMap$it$ixdevex$tiphone$a$e = new int[ErrorCode.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.USER_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.WRONG_PIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.WEAK_PIN_SET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.WEAK_PIN_USED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.IP2CLI_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.SERVER_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.NETWORK_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$e[ErrorCode.MESSAGE_NOT_FOUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        // CONFIGURED gives 1 and AVAILABLE gives 2; every other ConfigState reads 0.
        $SwitchMap$it$ixdevex$tiphone$a$a_2 = new int[ConfigState.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$a$a_2[ConfigState.CONFIGURED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$it$ixdevex$tiphone$a$a_2[ConfigState.AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
