// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.hardware.Camera;

/** Lists the cameras android.hardware.Camera reports; names read "Camera N, Facing front|back". */
public class Camera1Enumerator implements CameraEnumerator {
  private final boolean captureToTexture;
  public Camera1Enumerator(boolean captureToTexture) { this.captureToTexture = captureToTexture; }

  @Override public String[] getDeviceNames() {
    int n = Camera.getNumberOfCameras();
    String[] names = new String[n];
    for (int i = 0; i < n; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      names[i] = "Camera " + i + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
    }
    return names;
  }
  @Override public boolean isFrontFacing(String deviceName) { return deviceName.contains("front"); }
  @Override public boolean isBackFacing(String deviceName) { return deviceName.contains("back"); }
  @Override public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) { return null; }
}
