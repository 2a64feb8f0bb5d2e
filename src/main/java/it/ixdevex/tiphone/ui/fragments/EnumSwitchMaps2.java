/*
 * Holds four lookup tables. Each one turns an enum constant's ordinal into a small case number
 * starting at 1, for sort orders, selection animation transitions, error codes and configuration
 * states. Each array is sized to its enum's constant count and filled once in the static
 * initializer, the first time the class is used. Ordinals not listed keep the default 0. A reader
 * indexes an array with a constant's ordinal() and branches on the number it gets, so any such
 * branch must follow the numbering set here.
 */
package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.model.ErrorCode;
import it.ixdevex.tiphone.model.ConfigState;
import it.ixdevex.tiphone.data.SortOrder;
import it.ixdevex.tiphone.utils.SelectionStateMachine;

/**
 * Package-private and holding only static state, so every reader in this package shares the same
 * four tables.
 */
class EnumSwitchMaps2 {
    /**
     * Allocated at declaration, before the static block runs, so the block's first writes find an
     * array already there. The other three arrays are allocated inside the block just before their
     * first write.
     */
    static final int[] $SwitchMap$it$ixdevex$tiphone$data$SortOrder = new int[SortOrder.values().length];
    /**
     * Indexed by SelectionStateMachine.AnimationValues ordinals despite the AnimationHelper in its
     * name. Ten transitions map to 1 through 10.
     */
    static final int[] $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues;
    /**
     * Indexed by ErrorCode ordinals despite the ApiError in its name. Eight codes map to 1 through
     * 8, for example WRONG_PIN to 2.
     */
    static final int[] $SwitchMap$it$ixdevex$tiphone$api$ApiError;
    /**
     * Indexed by ConfigState ordinals. CONFIGURED maps to 1, AVAILABLE to 2, and any other state
     * stays 0.
     */
    static final int[] $SwitchMap$it$ixdevex$tiphone$api$ServiceState;

    static {
        // Each write sits in its own try, so a NoSuchFieldError for one constant skips only that
        // entry and leaves its slot 0. Without it, the error would fail initialization of the
        // whole class.
        try {
            $SwitchMap$it$ixdevex$tiphone$data$SortOrder[SortOrder.ALPHABETICAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$data$SortOrder[SortOrder.ALPHABETICAL_REVERSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$data$SortOrder[SortOrder.RECENT_FIRST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$data$SortOrder[SortOrder.RECENT_LAST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues = new int[SelectionStateMachine.AnimationValues.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.FILTER_TO_DELETE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.FILTER_TO_SHARE_DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // The case number comes from the order of listing here, not from the ordinal. For
            // example, if FILTER_TO_ADD_DELETE had ordinal 7, slot 7 would still receive 3.
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.FILTER_TO_ADD_DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.FILTER_TO_ADD_SHARE_DELETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.DELETE_TO_SHARE_DELETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.DELETE_TO_ADD_DELETE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.DELETE_TO_ADD_SHARE_DELETE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.ADD_SHARE_DELETE_TO_DELETE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.ADD_DELETE_TO_DELETE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[SelectionStateMachine.AnimationValues.SHARE_DELETE_TO_DELETE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$it$ixdevex$tiphone$api$ApiError = new int[ErrorCode.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.USER_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.WRONG_PIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.WEAK_PIN_SET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.WEAK_PIN_USED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.IP2CLI_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.SERVER_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.NETWORK_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ErrorCode.MESSAGE_NOT_FOUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$it$ixdevex$tiphone$api$ServiceState = new int[ConfigState.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ServiceState[ConfigState.CONFIGURED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ServiceState[ConfigState.AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
