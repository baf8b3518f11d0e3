// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.graphics.Bitmap;

/** A frame of the stand-in: the picture is a Bitmap. */
public class VideoFrame {
  private final Bitmap bitmap;
  private final int rotation;
  private final long timestampNs;
  public VideoFrame(Bitmap bitmap, int rotation, long timestampNs) { this.bitmap = bitmap; this.rotation = rotation; this.timestampNs = timestampNs; }
  public Bitmap getBitmap() { return bitmap; }
  public int getRotation() { return rotation; }
  public long getTimestampNs() { return timestampNs; }
  public int getRotatedWidth() { return bitmap.getWidth(); }
  public int getRotatedHeight() { return bitmap.getHeight(); }
  public void retain() { }
  public void release() { }
}
