// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;

/** Keeps the last frame; frame listeners get it as a Bitmap (scaled). */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
  private final List<Object[]> frameListeners = new ArrayList<>();
  private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
  private boolean mirror;
  private boolean initialized;
  private RendererCommon.RendererEvents events;
  private boolean firstFrame = true;
  private Bitmap lastFrame;
  public SurfaceViewRenderer(Context context) { super(context); }
  public SurfaceViewRenderer(Context context, AttributeSet attrs) { super(context, attrs); }
  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) { initialized = true; events = rendererEvents; firstFrame = true; }
  public void release() { initialized = false; lastFrame = null; synchronized (frameListeners) { frameListeners.clear(); } }
  public void setMirror(boolean mirror) { this.mirror = mirror; }
  public boolean getMirror() { return mirror; }
  public void setScalingType(RendererCommon.ScalingType scalingType) { this.scalingType = scalingType; }
  public void setEnableHardwareScaler(boolean enabled) { }
  public void clearImage() { lastFrame = null; }
  public Bitmap getLastFrame() { return lastFrame; }
  public void addFrameListener(EglRenderer.FrameListener listener, float scale) { synchronized (frameListeners) { frameListeners.add(new Object[] {listener, scale}); } }
  public void removeFrameListener(EglRenderer.FrameListener listener) { synchronized (frameListeners) { frameListeners.removeIf(e -> e[0] == listener); } }
  @Override public void onFrame(VideoFrame frame) {
    Bitmap bitmap = frame.getBitmap();
    lastFrame = bitmap;
    if (firstFrame && events != null) { firstFrame = false; events.onFirstFrameRendered(); }
    List<Object[]> copy;
    synchronized (frameListeners) { copy = new ArrayList<>(frameListeners); }
    for (Object[] e : copy) {
      float scale = (Float) e[1];
      Bitmap out = scale == 1f ? bitmap : Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
      ((EglRenderer.FrameListener) e[0]).onFrame(out);
    }
  }
}
