// Stand-in for the SWIG proxy SipUri of the native tinyWRAP library, which cannot be had here.
// It parses the URI string in plain Java: [display-name] [<]scheme:[user@]host[:port][;params][>]
// for sip/sips, and tel:number[;params].
package org.fenvavia.tinyWRAP;

public class SipUri {

  private final String uriString;
  private String userName;
  private String host;
  private String displayName;
  private boolean valid;

  public SipUri(String uriString) {
    this.uriString = uriString;
    parse(uriString);
  }

  private void parse(String s) {
    if (s == null) {
      return;
    }
    s = s.trim();
    final int lt = s.indexOf('<');
    if (lt >= 0) {
      final int gt = s.indexOf('>', lt);
      String name = s.substring(0, lt).trim();
      if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
        name = name.substring(1, name.length() - 1);
      }
      displayName = name.isEmpty() ? null : name;
      s = s.substring(lt + 1, gt > lt ? gt : s.length());
    }
    final int colon = s.indexOf(':');
    if (colon <= 0) {
      return;
    }
    final String scheme = s.substring(0, colon).toLowerCase();
    String rest = s.substring(colon + 1);
    final int q = rest.indexOf('?');
    if (q >= 0) {
      rest = rest.substring(0, q);
    }
    if ("tel".equals(scheme)) {
      final int semi = rest.indexOf(';');
      userName = semi >= 0 ? rest.substring(0, semi) : rest;
      valid = !userName.isEmpty();
      return;
    }
    if (!"sip".equals(scheme) && !"sips".equals(scheme)) {
      return;
    }
    final int at = rest.lastIndexOf('@');
    if (at >= 0) {
      userName = rest.substring(0, at);
      final int userParams = userName.indexOf(';');
      if (userParams >= 0) {
        userName = userName.substring(0, userParams);
      }
      final int password = userName.indexOf(':');
      if (password >= 0) {
        userName = userName.substring(0, password);
      }
      rest = rest.substring(at + 1);
    }
    final int semi = rest.indexOf(';');
    String hostPort = semi >= 0 ? rest.substring(0, semi) : rest;
    final int portSep = hostPort.startsWith("[") ? hostPort.indexOf(':', hostPort.indexOf(']')) : hostPort.lastIndexOf(':');
    if (portSep > 0) {
      try {
        Integer.parseInt(hostPort.substring(portSep + 1));
      } catch (NumberFormatException e) {
        return;
      }
      hostPort = hostPort.substring(0, portSep);
    }
    host = hostPort;
    valid = !host.isEmpty();
  }

  public boolean isValid() {
    return valid;
  }

  public String getUserName() {
    return userName;
  }

  public String getHost() {
    return host;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getUriString() {
    return uriString;
  }

  /** Frees the native object in the real library; nothing to free here. */
  public synchronized void delete() {
  }
}
