// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public abstract class MediaStreamTrack {
  private final String id;
  private boolean enabled = true;
  protected MediaStreamTrack(String id) { this.id = id; }
  public String id() { return id; }
  public abstract String kind();
  public boolean enabled() { return enabled; }
  public boolean setEnabled(boolean enable) { enabled = enable; return true; }
  public void dispose() { }
}
