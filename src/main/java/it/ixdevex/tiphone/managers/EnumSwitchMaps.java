/*
 * Builds three lookup tables, each an int array indexed by enum ordinal, that turn an InviteState,
 * an AccountMessage.MessageType or a ConnectionStateMachine.MachineState value into a small fixed
 * number. Each listed constant gets its number by its place in the list, starting at 1, whatever
 * its ordinal is. Any slot not written keeps the int default 0, so 0 means "no number assigned".
 * The tables are filled once, in the static initializer, when the class is first loaded. A lookup
 * is table[value.ordinal()].
 */
package it.ixdevex.tiphone.managers;

import it.ixdevex.tiphone.data.AccountMessage;

// Ordinal lookup tables for switches over enum types; constants missing at runtime are skipped
/* package */class EnumSwitchMaps {
    /**
     * The length comes from values() at load time, so every ordinal of the enum as loaded has a
     * slot, even for constants this list does not name. Only five states get numbers here: INCALL
     * through EARLY_MEDIA map to 1 through 5.
     */
    static final int[] inviteStateSwitchMap = new int[org.fenvavia.ngn.sip.d_2.InviteState.values().length];
    /**
     * This and the next table are final with no initializer, so the static block below must assign
     * each exactly once. It does so only after the invite-state entries.
     */
    static final int[] messageTypeSwitchMap;
    static final int[] machineStateSwitchMap;

    static {
        // Each write sits in its own try. A NoSuchFieldError for one constant skips only that
        // slot, which stays 0, and the following writes still run. Without this, one missing
        // constant would make the class fail to initialize.
        try {
            inviteStateSwitchMap[org.fenvavia.ngn.sip.d_2.InviteState.INCALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            inviteStateSwitchMap[org.fenvavia.ngn.sip.d_2.InviteState.INCOMING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            inviteStateSwitchMap[org.fenvavia.ngn.sip.d_2.InviteState.INPROGRESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            inviteStateSwitchMap[org.fenvavia.ngn.sip.d_2.InviteState.REMOTE_RINGING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            inviteStateSwitchMap[org.fenvavia.ngn.sip.d_2.InviteState.EARLY_MEDIA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // There are 32 message types, numbered 1 to 32 in the order below, not in enum order. For
        // example, registrationSucceeded gets 9 whatever its ordinal is, so
        // messageTypeSwitchMap[registrationSucceeded.ordinal()] reads 9.
        messageTypeSwitchMap = new int[AccountMessage.MessageType.values().length];
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.init.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.addAssociationInitialize.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.addAssociationFinalize.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.addAssociationAbort.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.activateAssociation.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Two constants, activateAssociationNoBSSID_InternalUseOnly here and
        // validateAssociation_InternalUseOnly below, are numbered like the others. Their names
        // give them no special handling in this table.
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.activateAssociationNoBSSID_InternalUseOnly.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.removeAssociation.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.cleanupAssociations.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.registrationSucceeded.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.registrationFailed.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.validateAssociation_InternalUseOnly.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // localHoldSucceded is spelled as the enum constant is. Correcting the spelling here alone
        // would refer to a constant the enum lacks and fail to compile.
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.localHoldSucceded.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.localHoldFailed.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.holdByeCall.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.callTerminated.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.unregistrationCompleted.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.silentUnregister.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.makeCall.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.callConnecting.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.callInProgress.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.gsmCallInProgress.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.gsmCallTerminated.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.callAccepted.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.hangupCall.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.callSuspended.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.sendDTMF.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.cleanup.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.isVoipLine.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.OTPReceived.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.updateNotificationId.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.checkWifiEncryptionLevel.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            messageTypeSwitchMap[AccountMessage.MessageType.forceValidation.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        // Thirteen machine states are numbered 1 to 13. If IDLE had ordinal 0, then
        // machineStateSwitchMap[0] would hold 2, and a lookup on IDLE would yield case number 2.
        machineStateSwitchMap = new int[ConnectionStateMachine.MachineState.values().length];
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.BOOTSTRAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.IDLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.PROVISIONED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.REGISTERED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.REGISTERING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.PROVISIONING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.HOLD_TO_BYE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // CALL_IN_PROGRESS gets 8 and GSM_IN_PROGRESS gets 9 because of their place in this list.
        // Adding or moving enum constants shifts their ordinals but not these numbers.
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.CALL_IN_PROGRESS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.GSM_IN_PROGRESS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.CALL_PREPARING.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.CALL_CONNECTING.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            machineStateSwitchMap[ConnectionStateMachine.MachineState.CALL_SUSPENDED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // UNREGISTERING takes the last number, 13. A MachineState constant not listed here,
            // such as one added later to the enum, keeps 0 in its slot and so matches no nonzero
            // case number.
            machineStateSwitchMap[ConnectionStateMachine.MachineState.UNREGISTERING.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
    }
}
