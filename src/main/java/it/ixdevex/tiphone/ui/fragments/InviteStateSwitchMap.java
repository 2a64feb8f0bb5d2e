/*
 * Holds a lookup table from each InviteState constant's ordinal to a fixed case number from 1 to
 * 8, so code can switch on call state by those numbers rather than on the enum's ordinals
 * directly.
 */
package it.ixdevex.tiphone.ui.fragments;

// Maps invite states to the case indices used when switching on call state.
class InviteStateSwitchMap {

    /**
     * Sized to the enum's current constant count; a slot left at 0 matches none of the numbers 1
     * to 8.
     */
    static final int[] $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState = new int[org.fenvavia.ngn.sip.d_2.InviteState.values().length];

    static {
        // Each assignment is guarded on its own: if a constant does not exist at run time,
        // NoSuchFieldError is swallowed and only that slot stays 0, while the others are still
        // filled.
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.INCOMING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.INPROGRESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.REMOTE_RINGING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.EARLY_MEDIA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.INCALL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.NONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.TERMINATING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$fenvavia$ngn$sip$d_2$InviteState[org.fenvavia.ngn.sip.d_2.InviteState.TERMINATED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
