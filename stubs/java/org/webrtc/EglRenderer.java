// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
  public interface FrameListener {
    void onFrame(Bitmap frame);
  }
}
