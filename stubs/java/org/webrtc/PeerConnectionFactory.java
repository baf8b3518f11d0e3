// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
  private static boolean initialized;

  public static class InitializationOptions {
    final Context applicationContext;
    final boolean enableInternalTracer;
    private InitializationOptions(Context c, boolean tracer) { applicationContext = c; enableInternalTracer = tracer; }
    public static Builder builder(Context applicationContext) { return new Builder(applicationContext); }
    public static class Builder {
      private final Context context;
      private boolean tracer;
      Builder(Context context) { this.context = context; }
      public Builder setEnableInternalTracer(boolean enable) { tracer = enable; return this; }
      public InitializationOptions createInitializationOptions() { return new InitializationOptions(context, tracer); }
    }
  }

  public static class Options {
    public int networkIgnoreMask;
    public boolean disableEncryption;
    public boolean disableNetworkMonitor;
  }

  public static class Builder {
    private Options options;
    private VideoEncoderFactory encoderFactory;
    private VideoDecoderFactory decoderFactory;
    public Builder setOptions(Options options) { this.options = options; return this; }
    public Builder setVideoEncoderFactory(VideoEncoderFactory f) { encoderFactory = f; return this; }
    public Builder setVideoDecoderFactory(VideoDecoderFactory f) { decoderFactory = f; return this; }
    public PeerConnectionFactory createPeerConnectionFactory() {
      if (!initialized) throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
      return new PeerConnectionFactory();
    }
  }

  public static void initialize(InitializationOptions options) { initialized = true; }
  public static Builder builder() { return new Builder(); }

  public VideoSource createVideoSource(boolean isScreencast) { return new VideoSource(isScreencast); }
  public VideoTrack createVideoTrack(String id, VideoSource source) { VideoTrack t = new VideoTrack(id); if (source != null) source.attach(t); return t; }
  public AudioSource createAudioSource(MediaConstraints constraints) { return new AudioSource(constraints); }
  public AudioTrack createAudioTrack(String id, AudioSource source) { return new AudioTrack(id); }
  public MediaStream createLocalMediaStream(String label) { return new MediaStream(label); }
  public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) { return new PeerConnection(rtcConfig, observer); }
  public void dispose() { }
}
