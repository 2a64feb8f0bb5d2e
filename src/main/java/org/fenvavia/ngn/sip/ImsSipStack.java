/*
 * Extends the tinyWRAP SipStack with a tracked lifecycle state, a set of default SIP headers added
 * at construction, and a single SigComp compartment. start and stop consult the StackController
 * before recording STARTING or STOPPING and delegating to the base stack. Moving to STARTED,
 * STOPPED or DISCONNECTED happens only through setState, and getLocalAddress yields a value only
 * once the state is STARTED.
 */
package org.fenvavia.ngn.sip;

import org.fenvavia.ngn.b_2;
import org.fenvavia.ngn.c.c_2;
import org.fenvavia.ngn.services.StackController;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.StringUtils;
import org.fenvavia.tinyWRAP.SipCallback;
import org.fenvavia.tinyWRAP.SipStack;

public class ImsSipStack extends SipStack {
    private String compartment;
    private STACK_STATE state = STACK_STATE.NONE;

    private final StackController lifecycle;
    private final c_2 settings;

    public ImsSipStack(SipCallback _cb, String realm, String impi, String impu) {
        super(_cb, realm, impi, impu);
        // Both collaborators are fetched before the headers are added, because the User-Agent
        // value below is read from settings.
        this.lifecycle = b_2.e().h();
        this.settings = b_2.e().b();

        /* ADD HEADERS */
        super.addHeader("Allow", "INVITE, ACK, CANCEL, BYE, MESSAGE, OPTIONS, NOTIFY, PRACK, UPDATE");
        super.addHeader("Privacy", "none");
        super.addHeader("P-Access-Network-Info", "ADSL;utran-cell-id-3gpp=00000000"); // Add ThreeGPP Header
        super.addHeader("User-Agent", settings.getString(NgnConfigurationEntry.USER_AGENT_HEADER, NgnConfigurationEntry.DEFAULT_USER_AGENT_HEADER));
    }

    public void setState(STACK_STATE _state){
        this.state = _state;
    }

    public String getCompartment() {
        return compartment;
    }

    public STACK_STATE getState() {
        return this.state;
    }

    @Override
    public boolean start() {
        // If the controller refuses, the state stays as it was and the base stack is never
        // started.
        if(lifecycle.prepareStart()){
            state = STACK_STATE.STARTING;
            return super.start();
        }
        return false;
    }

    @Override
    public boolean stop(boolean setBackToStarting) {
        // prepareStop runs unconditionally, and the state becomes STOPPING whatever the base stop
        // returns.
        lifecycle.prepareStop();
        state = STACK_STATE.STOPPING;
        return super.stop(setBackToStarting);
    }

    /**
     * Keeps the preferred identity up to and including its last '@' and appends the local IP and
     * the first port slot; for example, identity "sip:u@d" with IP "x" and port 5060 gives
     * "sip:u@x:5060". An identity without '@' yields just "x:5060". When the stack is not STARTED
     * or the identity is empty, the result is an empty string.
     */
    public String getLocalAddress(){
        String address = "";
        if (state == STACK_STATE.STARTED){
            int[] port = new int[4];
            String ip = getLocalIPnPort(b_2.e().b().getString(NgnConfigurationEntry.NETWORK_TRANSPORT, "udp"), port);

            String localIP = "";
            String impu = getPreferredIdentity();
            if(!StringUtils.isEmpty(impu)) {
                localIP = impu.substring(0, impu.lastIndexOf('@') + 1) + ip + ":" + port[0];
                address = localIP;
            }
        }
        return address;
    }

    public void setCompartment(String compartmentId){
        // The old compartment is removed only when it is non-null and a different reference from
        // the new id; passing null just clears the field without adding anything.
        if(compartment != null && compartment != compartmentId){
            super.removeSigCompCompartment(compartment);
        }
        compartment = compartmentId;
        if(compartment != null){
            super.addSigCompCompartment(compartment);
        }
    }

    public enum STACK_STATE{
        NONE,
        STARTING,
        STARTED,
        STOPPING,
        STOPPED,
        DISCONNECTED
    }

}
