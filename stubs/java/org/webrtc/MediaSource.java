// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public class MediaSource {
  public enum State { INITIALIZING, LIVE, ENDED, MUTED }
  private State state = State.LIVE;
  public State state() { return state; }
  public void dispose() { state = State.ENDED; }
}
