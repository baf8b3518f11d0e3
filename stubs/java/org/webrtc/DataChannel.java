// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public class DataChannel {
  private final String label;
  public DataChannel(String label) { this.label = label; }
  public String label() { return label; }
}
