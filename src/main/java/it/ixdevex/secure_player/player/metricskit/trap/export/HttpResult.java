/*
 * Holds an HTTP status that starts as the network-error sentinel, so until it is set, and for any
 * value other than 200, it reports an error.
 */
package it.ixdevex.secure_player.player.metricskit.trap.export;

public class HttpResult {
    public static final int ERROR_MANIFEST_URL_EMPTY = -1010;
    public static final int ERROR_NETWORK_ERROR = -1009;
    public static final int ERROR_REDIRECTION = -1011;

    public int httpCode = ERROR_NETWORK_ERROR;

    public boolean hasHttpError() {
        return httpCode != 200;
    }
}
