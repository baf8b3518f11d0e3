// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public class RendererCommon {
  public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
  public interface RendererEvents {
    void onFirstFrameRendered();
    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
  }
}
