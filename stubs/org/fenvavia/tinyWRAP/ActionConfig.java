// Stand-in for the SWIG proxy ActionConfig of the native tinyWRAP library, which cannot be had here.
// It keeps the response line and the headers to use when a session is rejected or hung up.
package org.fenvavia.tinyWRAP;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionConfig {

  private short responseCode;
  private String responsePhrase;
  private final Map<String, String> headers = new LinkedHashMap<>();

  public ActionConfig() {
  }

  public boolean addHeader(String name, String value) {
    headers.put(name, value);
    return true;
  }

  public ActionConfig setResponseLine(short code, String phrase) {
    this.responseCode = code;
    this.responsePhrase = phrase;
    return this;
  }

  short getResponseCode() {
    return responseCode;
  }

  String getResponsePhrase() {
    return responsePhrase;
  }

  public synchronized void delete() {
  }
}
