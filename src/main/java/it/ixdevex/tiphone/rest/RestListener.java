/*
 * Callbacks for RestRequest: onResponse receives the finished RestResponse, and onError receives a
 * numeric code.
 */
package it.ixdevex.tiphone.rest;

public interface RestListener {
    public void onResponse(RestResponse response);
    public void onError(int error);
}
