// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A local peer connection without transport: offers/answers carry a minimal SDP of the local
 * streams, descriptions are stored and acknowledged, candidates are kept.
 */
public class PeerConnection {
  public enum IceGatheringState { NEW, GATHERING, COMPLETE }
  public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
  public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
  public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
  public enum TcpCandidatePolicy { ENABLED, DISABLED }
  public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }
  public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }
  public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }
  public enum CandidateNetworkPolicy { ALL, LOW_COST }
  public enum KeyType { RSA, ECDSA }
  public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }
  public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

  public interface Observer {
    void onSignalingChange(SignalingState newState);
    void onIceConnectionChange(IceConnectionState newState);
    void onIceConnectionReceivingChange(boolean receiving);
    void onIceGatheringChange(IceGatheringState newState);
    void onIceCandidate(IceCandidate candidate);
    void onIceCandidatesRemoved(IceCandidate[] candidates);
    void onAddStream(MediaStream stream);
    void onRemoveStream(MediaStream stream);
    void onDataChannel(DataChannel dataChannel);
    void onRenegotiationNeeded();
  }

  public static class IceServer {
    public final List<String> urls;
    public final String username;
    public final String password;
    private IceServer(List<String> urls, String username, String password) { this.urls = urls; this.username = username; this.password = password; }
    public static Builder builder(String uri) { return new Builder(Collections.singletonList(uri)); }
    public static Builder builder(List<String> urls) { return new Builder(urls); }
    @Override public String toString() { return urls + " [" + username + ":" + password + "]"; }
    public static class Builder {
      private final List<String> urls;
      private String username = "";
      private String password = "";
      Builder(List<String> urls) { this.urls = urls; }
      public Builder setUsername(String username) { this.username = username; return this; }
      public Builder setPassword(String password) { this.password = password; return this; }
      public IceServer createIceServer() { return new IceServer(urls, username, password); }
    }
  }

  public static class RTCConfiguration {
    public List<IceServer> iceServers;
    public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
    public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
    public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
    public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
    public CandidateNetworkPolicy candidateNetworkPolicy = CandidateNetworkPolicy.ALL;
    public KeyType keyType = KeyType.ECDSA;
    public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
    public IceTransportsType iceTransportsType = IceTransportsType.ALL;
    public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
  }

  private final RTCConfiguration config;
  private final Observer observer;
  private final List<MediaStream> localStreams = new ArrayList<>();
  private final List<IceCandidate> remoteCandidates = new ArrayList<>();
  private SessionDescription localDescription;
  private SessionDescription remoteDescription;
  private SignalingState signalingState = SignalingState.STABLE;
  private IceConnectionState iceConnectionState = IceConnectionState.NEW;

  PeerConnection(RTCConfiguration config, Observer observer) { this.config = config; this.observer = observer; }

  private String localSdp() {
    StringBuilder sb = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
    for (MediaStream s : localStreams) {
      for (AudioTrack a : s.audioTracks) sb.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:").append(s.getId()).append(' ').append(a.id()).append("\r\n");
      for (VideoTrack v : s.videoTracks) sb.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:").append(s.getId()).append(' ').append(v.id()).append("\r\n");
    }
    return sb.toString();
  }

  public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) { sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, localSdp())); }
  public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
    if (remoteDescription == null) { sdpObserver.onCreateFailure("CreateAnswer called without remote description"); return; }
    sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, localSdp()));
  }
  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    localDescription = sdp;
    setSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
    sdpObserver.onSetSuccess();
  }
  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    remoteDescription = sdp;
    setSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
    sdpObserver.onSetSuccess();
  }
  private void setSignaling(SignalingState s) { if (s != signalingState) { signalingState = s; if (observer != null) observer.onSignalingChange(s); } }
  public SessionDescription getLocalDescription() { return localDescription; }
  public SessionDescription getRemoteDescription() { return remoteDescription; }
  public boolean addIceCandidate(IceCandidate candidate) { return remoteCandidates.add(candidate); }
  public boolean addStream(MediaStream stream) { return stream != null && localStreams.add(stream); }
  public void removeStream(MediaStream stream) { localStreams.remove(stream); }
  public SignalingState signalingState() { return signalingState; }
  public IceConnectionState iceConnectionState() { return iceConnectionState; }
  public void close() {
    iceConnectionState = IceConnectionState.CLOSED;
    setSignaling(SignalingState.CLOSED);
  }
  public void dispose() { localStreams.clear(); remoteCandidates.clear(); }
}
