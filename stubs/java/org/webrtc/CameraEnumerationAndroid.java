// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import java.util.List;

public class CameraEnumerationAndroid {
  public static class CaptureFormat {
    public final int width;
    public final int height;
    public CaptureFormat(int width, int height) { this.width = width; this.height = height; }
  }
  /** The size with the smallest sum of width and height differences. */
  public static Size getClosestSupportedSize(List<Size> supportedSizes, int requestedWidth, int requestedHeight) {
    Size best = null;
    int bestDiff = Integer.MAX_VALUE;
    for (Size s : supportedSizes) {
      int diff = Math.abs(requestedWidth - s.width) + Math.abs(requestedHeight - s.height);
      if (diff < bestDiff) { bestDiff = diff; best = s; }
    }
    return best;
  }
}
