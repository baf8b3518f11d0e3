// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public class EglBase {
  public interface Context { }
  private final Context context = new Context() { };
  public static EglBase create() { return new EglBase(); }
  public Context getEglBaseContext() { return context; }
  public void release() { }
}
