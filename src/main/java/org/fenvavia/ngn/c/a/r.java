package org.fenvavia.ngn.c.a;

/**
 * Extra keys of the INVITE TERMINATED event, beside the "mediaReport" list.
 */
public class r {

    /** ArrayList&lt;Integer&gt; of the call's audio gains in dB: output (speaker) at 0, input (microphone) at 1. */
    public static final String c = "org.fenvavia.ngn.c.a.r.GAINS";

    /**
     * ArrayList&lt;BigInteger&gt; of the call's QoS totals: RTT sum and samples, jitter sum and samples,
     * interarrival sum and samples, received, lost, remote expected, remote lost, discarded and
     * jitter-buffer-reset packets.
     */
    public static final String d = "org.fenvavia.ngn.c.a.r.QOS_STATS";
}
