// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
  private double volume = 1.0;
  public AudioTrack(String id) { super(id); }
  @Override public String kind() { return "audio"; }
  public void setVolume(double volume) { this.volume = volume; }
}
