// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
  void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);
  void startCapture(int width, int height, int framerate);
  void stopCapture() throws InterruptedException;
  void changeCaptureFormat(int width, int height, int framerate);
  void dispose();
  boolean isScreencast();
}
