package it.ixdevex.tiphone.calls;

import it.ixdevex.tiphone.status.AppPreferences;

/**
 * Call checks shared by the screens that place calls.
 */
public class CallHelper {

    /**
     * False while the user has turned the app off for calls in the settings
     * (DisableAppForCall), so numbers handed over by other apps are not dialled.
     */
    public static boolean canCall() {
        return !AppPreferences.DisableAppForCall.getDisableAppForCall();
    }
}
