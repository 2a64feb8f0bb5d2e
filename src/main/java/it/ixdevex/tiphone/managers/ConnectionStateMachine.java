/*
 * Keeps one connection and call state for the app as an ordinal into MachineState and moves it
 * through a fixed transition table. Callers pass an AccountMessage command to doTransition, which
 * dispatches to one action method. Each action picks a table column, often by checking the current
 * state, the previous state or the requested destination, and applyTransition reads the next state
 * from the current row. Because one column means different commands in different rows, the table
 * and the action methods must be changed together. A Wi-Fi state is stored beside the machine, and
 * transitions never touch it.
 */
package it.ixdevex.tiphone.managers;

import it.ixdevex.tiphone.data.AccountMessage;
import org.fenvavia.ngn.utils.NgnLogger;

public class ConnectionStateMachine {
	public static final String tag = ConnectionStateMachine.class.getCanonicalName();
	public enum WifiConnectionState { UNKNOWN, CONNECTED, DISCONNECTED }

	private static ConnectionStateMachine instance = null;
	/**
	 * Each cell holds the ordinal of the next state, so a 0 cell sends the machine to BOOTSTRAP;
	 * there are rows only for ordinals 0 to 13.
	 */
	private int[][] transitionTable;
	/**
	 * Both fields hold MachineState ordinals rather than enum values, so reordering MachineState
	 * changes the meaning of every table cell.
	 */
	private int previousState;
	private int state;

	/**
	 * Created on first call; every caller shares this one machine and its state.
	 */
	public static ConnectionStateMachine getInstance() {
		if ( instance == null ) {
			instance = new ConnectionStateMachine();
		}
		return instance;
	}

	private ConnectionStateMachine() {
		// Rows are indexed by the current state, columns by the action number.
		transitionTable = new int[][] { //
				{ 1, 3, 0, 0, 0, 0, 0, 0 }, //
				{ 2, 0, 0, 0, 0, 0, 0, 0 }, //
				{ 3, 1, 3, 5, 1, 3, 5, 0 }, //
				{ 1, 3, 2, 0, 4, 0, 0, 0 }, //
				{ 3, 5, 1, 0, 0, 0, 0, 0 }, //
				{ 4, 6, 10, 13, 11, 9, 2, 3 }, //
				{ 1, 3, 0, 0, 0, 0, 0, 0 }, //
				{ 0, 0, 0, 0, 0, 0, 0, 0 }, //
				{ 12, 5, 13, 9, 0, 0, 0, 0 }, //
				{ 5, 5, 0, 8, 0, 5, 0, 0 }, //
				{ 0, 5, 13, 0, 11, 0, 0, 0 }, //
				{ 8, 5, 13, 6, 0, 0, 0, 0 }, //
				{ 8, 3, 13, 0, 0, 0, 0, 0 }, //
				{ 12, 5, 0, 9, 8, 11, 0, 0 } //
		};
		previousState = MachineState.UNKNOWN.ordinal();
		// BOOTSTRAP's row leads anywhere other than BOOTSTRAP only through columns 0 and 1, which
		// onInit uses.
		state = MachineState.BOOTSTRAP.ordinal();
	}

	/**
	 * Applies a transition command without a destination state.
	 *
	 * @param command the transition command.
	 */
	public MachineState doTransition(AccountMessage.MessageType command) {
		return doTransition( command, null );
	}

	/**
	 * Applies a transition command, using the destination state where the command needs one.
	 */
	public MachineState doTransition(AccountMessage.MessageType command, MachineState dstState) {
		// When an action's guard does not match, nothing changes, but the command is still logged
		// and the unchanged state is returned.
		switch ( command ) {
			case init:
				onInit( dstState );
				break;
			case addAssociationInitialize:
				onInitializeAssociation();
				break;
			case removeAssociation:
				onRemoveAssociation( dstState );
				break;
			case activateAssociation:
				onActivateAssociation();
				break;
			case unregistering:
				onUnregistering();
				break;
			case unregistrationCompleted:
			case unregistrationFailed:
				onUnregistrationResult( dstState );
				break;
			case registrationSucceeded:
				onRegistrationSucceeded();
				break;
			case registrationFailed:
				onRegistrationFailed();
				break;
			case provisioningFailed:
				onProvisioningFailed( dstState );
				break;
			case validationFailed:
				onValidationFailed( dstState );
				break;
			case addAssociationFinalize:
				onAddAssociationFinalize( dstState );
				break;
			case addAssociationAbort:
				onAbortAssociation();
				break;
			case holdByeCall:
				onHoldByeCall();
				break;
			case localHoldFailed:
				onLocalHoldFailed();
				break;
			case makeCall:
				onMakeCall();
				break;
			case callConnecting:
				onCallConnecting( dstState );
				break;
			case callInProgress:
				onCallInProgress();
				break;
			case gsmCallInProgress:
				onGsmCallInProgress();
				break;
			case gsmCallTerminated:
				onGsmCallTerminated( dstState );
				break;
			case callTerminated:
				onCallTerminated();
				break;
			case callSuspended:
				onCallSuspended();
				break;
			case changeState:
				changeState( dstState );
				break;
			default:
				NgnLogger.logError( tag, "doTransition(): Transition command not known." );
		}
		// Runs after every command, including ones that applied no transition, so the previous
		// state it shows may come from an earlier step.
		logTransition( command.name() );

		return getState();
	}


	/**
	 * Log transition:
	 */
	private void logTransition(String command) {
		NgnLogger.logDebug( tag, "State transition [" + getPreviousState().name() + "]x[" + command + "]=>" + getState().name() );
	}

	public MachineState getState() {
		return MachineState.values()[ state ];
	}

	public MachineState getPreviousState() {
		return MachineState.values()[ previousState ];
	}

	public WifiConnectionState getWifiState() {
		return wifiState;
	}

	public void setWifiState(WifiConnectionState wifiState) {
		this.wifiState = wifiState;
	}

	/**
	 * Call phase derived from the machine state; IDLE when no call is under way.
	 */
	public enum CallState { IDLE, PREPARING, CONNECTING, IN_PROGRESS, HOLD_TO_BYE, SUSPENDED, GSM_IN_PROGRESS }

	/**
	 * RINGING and every non-call state fall through to IDLE.
	 */
	public CallState getCallState() {
		switch ( getState() ) {
			case CALL_PREPARING: return CallState.PREPARING;
			case CALL_CONNECTING: return CallState.CONNECTING;
			case CALL_IN_PROGRESS: return CallState.IN_PROGRESS;
			case HOLD_TO_BYE: return CallState.HOLD_TO_BYE;
			case CALL_SUSPENDED: return CallState.SUSPENDED;
			case GSM_IN_PROGRESS: return CallState.GSM_IN_PROGRESS;
			default: return CallState.IDLE;
		}
	}

	/**
	 * Definition of for the MachineState list.
	 */
	public enum MachineState {
		BOOTSTRAP,
		IDLE,
		PROVISIONING,
		PROVISIONED,
		REGISTERING,
		REGISTERED,
		UNREGISTERING,
		RINGING,
		CALL_IN_PROGRESS,
		HOLD_TO_BYE,
		CALL_PREPARING,
		CALL_CONNECTING,
		CALL_SUSPENDED,
		GSM_IN_PROGRESS,
		UNKNOWN
	}

	/**
	 * Apply the transition and update the state of the CSM.
	 * @param action column of the transition table
	 */
	private void applyTransition(int action) {
		previousState = state;
		// previousState is overwritten even when the cell keeps the same state. Example: from
		// REGISTERING (row 4), action 1 reads cell 5, REGISTERED. The lookup stays in range only
		// for a state from 0 to 13 and an action from 0 to 7.
		state = transitionTable[ state ][ action ];
	}

	/*
	 * Action procedures definition. *
	 */

	private void onInit(MachineState dst) {
		// From BOOTSTRAP, column 0 gives 1 (IDLE) and column 1 gives 3 (PROVISIONED); any other
		// destination only logs an error.
		if ( dst == MachineState.IDLE ) {
			applyTransition( 0 );
		}
		else if (dst == MachineState.PROVISIONED) {
			applyTransition(1);
		}
		else {
			NgnLogger.logError(tag, "init action0() failed.");
		}
	}

	private void onRemoveAssociation(MachineState dst) {
		if ( dst == MachineState.IDLE ) {
			applyTransition( 0 );
		}
		else if ( dst == MachineState.PROVISIONED ) {
			applyTransition( 1 );
		}
		else {
			NgnLogger.logError( tag, "init action14() failed." );
		}
	}

	private void onUnregistrationResult(MachineState dst) {
		// From UNREGISTERING (row 6), column 0 gives IDLE and column 1 gives PROVISIONED; both
		// unregistration results share this handling.
		if ( dst == MachineState.IDLE ) {
			applyTransition( 0 );
		}
		else if ( dst == MachineState.PROVISIONED ) {
			applyTransition( 1 );
		}
		else {
			NgnLogger.logError(tag, "init action6() failed.");
		}
	}

	private void onRegistrationSucceeded() {
		// The column is applied in any state; from REGISTERING it gives REGISTERED (5).
		applyTransition(1);
	}

	private void onRegistrationFailed() {
		// Both branches lead to PROVISIONED (3); in any other state nothing changes.
		if (state == MachineState.REGISTERED.ordinal()) {
			applyTransition(7);
		}
		else if (state == MachineState.REGISTERING.ordinal()) {
			applyTransition(0);
		}
	}

	private void onProvisioningFailed(MachineState dst) {
		// From PROVISIONING (row 2), columns 4, 5 and 6 give IDLE, PROVISIONED and REGISTERED.
		if (dst == MachineState.IDLE) {
			applyTransition(4);
		}
		else if (dst == MachineState.PROVISIONED) {
			applyTransition(5);
		}
		else if (dst == MachineState.REGISTERED) {
			applyTransition(6);
		}
		else {
			NgnLogger.logError(tag, "init action9() failed.");
		}
	}

	private void onValidationFailed(MachineState dst) {
		// From PROVISIONED only IDLE is handled, through column 0. From REGISTERING, column 2
		// gives IDLE and column 0 gives PROVISIONED. Other destinations change nothing and log no
		// error.
		if ( state == MachineState.PROVISIONED.ordinal() ) {
			if (dst == MachineState.IDLE) {
				applyTransition(0);
			}
		}
		else if ( state == MachineState.REGISTERING.ordinal() ) {
			if (dst == MachineState.IDLE) {
				applyTransition(2);
			}
			else if (dst == MachineState.PROVISIONED) {
				applyTransition(0);
			}
		}
		else {
			NgnLogger.logError( tag, "init action13() failed." );
		}
	}

	private void onAddAssociationFinalize(MachineState dst) {
		// From PROVISIONING, column 0 gives PROVISIONED and column 6 gives REGISTERED; any other
		// destination is ignored.
		if ( dst == MachineState.PROVISIONED ) {
			applyTransition( 0 );
		}
		else if ( dst == MachineState.REGISTERED ) {
			applyTransition( 6 );
		}
	}

	// Goes back according to the state held before the association started.
	private void onAbortAssociation() {
		// Entering PROVISIONING stores the old state in previousState, and this method relies on
		// it; columns 1, 2 and 3 of row 2 lead back to IDLE, PROVISIONED and REGISTERED.
		if ( previousState == MachineState.IDLE.ordinal() ) {
			applyTransition(1);
		}
		else if ( previousState == MachineState.PROVISIONED.ordinal() ) {
			applyTransition(2);
		}
		else if ( previousState == MachineState.REGISTERED.ordinal() ) {
			applyTransition(3);
		}
	}

	private void onInitializeAssociation() {
		// All three entry states lead to PROVISIONING (2): row 3 column 2, row 1 column 0 and row
		// 5 column 6.
		if ( state == MachineState.PROVISIONED.ordinal() ) {
			applyTransition(2);
		}
		else if ( state == MachineState.IDLE.ordinal() ) {
			applyTransition(0);
		}
		else if ( state == MachineState.REGISTERED.ordinal() ){
			applyTransition(6);
		}
	}

	private void onActivateAssociation() {
		// PROVISIONED through column 4 and REGISTERED through column 0 both lead to REGISTERING
		// (4).
		if ( state == MachineState.PROVISIONED.ordinal() ) {
			applyTransition(4);
		}
		else if ( state == MachineState.REGISTERED.ordinal() ){
			applyTransition(0);
		}
	}

	private void onUnregistering() {
		// REGISTERED through column 1 and CALL_CONNECTING through column 3 both lead to
		// UNREGISTERING (6).
		if (state == MachineState.REGISTERED.ordinal()) {
			applyTransition(1);
		}
		else if (state == MachineState.CALL_CONNECTING.ordinal()) {
			applyTransition(3);
		}
	}

	private void onMakeCall() {
		// From REGISTERED, column 2 gives CALL_PREPARING (10).
		applyTransition(2);
	}

	private void onCallConnecting(MachineState dst) {
		// From REGISTERED, column 4 gives CALL_CONNECTING and column 3 gives GSM_IN_PROGRESS.
		if ( dst == MachineState.CALL_CONNECTING ) {
			applyTransition(4);
		}
		else if ( dst == MachineState.GSM_IN_PROGRESS ) {
			applyTransition(3);
		}
		else {
			NgnLogger.logError( tag, "init action16() failed." );
		}
	}

	private void onCallSuspended() {
		// Column 0 toggles: CALL_IN_PROGRESS gives CALL_SUSPENDED, and CALL_SUSPENDED gives
		// CALL_IN_PROGRESS.
		applyTransition( 0 );
	}

	private void onCallInProgress() {
		// From CALL_CONNECTING, column 0 gives CALL_IN_PROGRESS (8).
		applyTransition(0);
	}

	private void onGsmCallInProgress() {
		// From CALL_IN_PROGRESS or CALL_CONNECTING, column 2 gives GSM_IN_PROGRESS (13).
		applyTransition( 2 );
	}

	private void onGsmCallTerminated(MachineState dst) {
		// From GSM_IN_PROGRESS (row 13), column 4 resumes CALL_IN_PROGRESS and column 5 resumes
		// CALL_CONNECTING.
		if ( dst == MachineState.CALL_IN_PROGRESS ) {
			applyTransition(4);
		}
		else if ( dst == MachineState.CALL_CONNECTING ) {
			applyTransition(5);
		}
		else {
			NgnLogger.logError(tag, "init action19() failed.");
		}
	}

	private void onCallTerminated() {
		// From CALL_IN_PROGRESS, column 1 returns to REGISTERED.
		applyTransition(1);
	}

	private void onHoldByeCall() {
		// From CALL_IN_PROGRESS, column 3 gives HOLD_TO_BYE (9), and onLocalHoldFailed uses the
		// same column to come back.
		applyTransition(3);
	}

	private void onLocalHoldFailed() {
		applyTransition(3);
	}

	/**
	 * Only the setter changes this field; no transition reads or writes it.
	 */
	private WifiConnectionState wifiState = WifiConnectionState.UNKNOWN;

	/**
	 *  Change the intermediate states.
	 */
	public void changeState(MachineState targetState) {
		if ( targetState == null ) {
			NgnLogger.logError(tag, "Errore: null state change request!");
			return;
		}

		NgnLogger.logInfo(tag, "actionChangeState() to state: " + targetState.name());
		// Bypasses the table, so any target is accepted whatever the current state; previousState
		// is still updated, so the log and onAbortAssociation see this step.
		previousState = state;
		state = targetState.ordinal();
	}

}
