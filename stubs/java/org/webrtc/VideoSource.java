// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {
  private final boolean isScreencast;
  private final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<>();
  private int width, height, fps;
  private final CapturerObserver capturerObserver = new CapturerObserver() {
    @Override public void onCapturerStarted(boolean success) { }
    @Override public void onCapturerStopped() { }
    @Override public void onFrameCaptured(VideoFrame frame) { for (VideoTrack t : tracks) t.deliver(frame); }
  };
  public VideoSource(boolean isScreencast) { this.isScreencast = isScreencast; }
  public void adaptOutputFormat(int width, int height, int fps) { this.width = width; this.height = height; this.fps = fps; }
  public CapturerObserver getCapturerObserver() { return capturerObserver; }
  void attach(VideoTrack track) { tracks.add(track); }
}
