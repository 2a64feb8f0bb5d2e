/*
 * Empty package-private marker interface that declares no methods or constants.
 */
package it.ixdevex.tiphone.peers;

interface PeerMarker {
}
