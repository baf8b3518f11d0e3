// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
  public final List<AudioTrack> audioTracks = new ArrayList<>();
  public final List<VideoTrack> videoTracks = new ArrayList<>();
  private final String id;
  public MediaStream(String id) { this.id = id; }
  public String getId() { return id; }
  public boolean addTrack(AudioTrack track) { return track != null && audioTracks.add(track); }
  public boolean addTrack(VideoTrack track) { return track != null && videoTracks.add(track); }
  public boolean removeTrack(AudioTrack track) { return audioTracks.remove(track); }
  public boolean removeTrack(VideoTrack track) { return videoTracks.remove(track); }
  public void dispose() { audioTracks.clear(); videoTracks.clear(); }
  @Override public String toString() { return "[" + id + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]"; }
}
