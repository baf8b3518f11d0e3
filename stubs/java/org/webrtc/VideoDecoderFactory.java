// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

public interface VideoDecoderFactory { }
