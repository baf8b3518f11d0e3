// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public class Size {
  public int width;
  public int height;
  public Size(int width, int height) { this.width = width; this.height = height; }
  @Override public String toString() { return width + "x" + height; }
  @Override public boolean equals(Object o) { return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height; }
  @Override public int hashCode() { return 1 + 65537 * width + height; }
}
