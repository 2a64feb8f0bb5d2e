package it.ixdevex.tiphone.ui.fragments;

import it.ixdevex.tiphone.api.ApiError;
import it.ixdevex.tiphone.api.ServiceState;
import it.ixdevex.tiphone.data.SortOrder;
import it.ixdevex.tiphone.utils.AnimationHelper;

/**
 * Lookup tables from an enum ordinal to a small case number, one array per enum. Slots never
 * assigned stay 0, so a constant without a mapping reads as 0 and is told apart from the mapped
 * cases 1..n.
 */
class EnumSwitchMaps2 {
    /**
     * Every array is sized by values().length at class load, so each existing constant's ordinal
     * is a valid index, including constants that have no mapping.
     */
    static final int[] $SwitchMap$it$ixdevex$tiphone$data$SortOrder = new int[SortOrder.values().length];
    static final int[] $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues;
    static final int[] $SwitchMap$it$ixdevex$tiphone$api$ApiError;
    static final int[] $SwitchMap$it$ixdevex$tiphone$api$ServiceState;

    static {
        // Each assignment has its own guard: if a referenced constant no longer exists,
        // NoSuchFieldError is swallowed, that slot stays 0 and the remaining mappings are still
        // filled.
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
        // Numbering restarts at 1 for each enum; a value only means something within its own
        // array.
        $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues = new int[AnimationHelper.AnimationValues.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.FILTER_TO_DELETE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.FILTER_TO_SHARE_DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.FILTER_TO_ADD_DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.FILTER_TO_ADD_SHARE_DELETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.DELETE_TO_SHARE_DELETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.DELETE_TO_ADD_DELETE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.DELETE_TO_ADD_SHARE_DELETE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.ADD_SHARE_DELETE_TO_DELETE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.ADD_DELETE_TO_DELETE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$utils$AnimationHelper$AnimationValues[AnimationHelper.AnimationValues.SHARE_DELETE_TO_DELETE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$it$ixdevex$tiphone$api$ApiError = new int[ApiError.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.USER_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.WRONG_PIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.WEAK_PIN_SET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.WEAK_PIN_USED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.IP2CLI_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.SERVER_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.NETWORK_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ApiError[ApiError.MESSAGE_NOT_FOUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // Only CONFIGURED and AVAILABLE are mapped; every other ServiceState reads 0.
        $SwitchMap$it$ixdevex$tiphone$api$ServiceState = new int[ServiceState.values().length];
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ServiceState[ServiceState.CONFIGURED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$it$ixdevex$tiphone$api$ServiceState[ServiceState.AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
