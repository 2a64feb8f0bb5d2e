package it.ixdevex.tiphone.data;

/**
 * Snapshot of the account state machine, built by AccountManager2.getNetworkState(). The states
 * are kept as enum ordinals (ConnectionStateMachine.MachineState and CallState).
 */
public class NetworkState {
    private final int state;
    private final int callState;
    private final boolean wifiConnected;

    public NetworkState(int state, int callState, boolean wifiConnected) {
        this.state = state;
        this.callState = callState;
        this.wifiConnected = wifiConnected;
    }

    /**
     * @return the ordinal of the machine state
     */
    public int getState() {
        return state;
    }
}
