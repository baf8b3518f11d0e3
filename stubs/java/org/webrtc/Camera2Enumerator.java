// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import java.util.ArrayList;
import java.util.List;

/** Lists the cameras CameraManager reports. */
public class Camera2Enumerator implements CameraEnumerator {
  protected final Context context;
  protected final CameraManager cameraManager;

  public Camera2Enumerator(Context context) {
    this.context = context;
    this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
  }

  @Override public String[] getDeviceNames() {
    try {
      return cameraManager.getCameraIdList();
    } catch (Exception e) {
      return new String[0];
    }
  }

  private Integer facing(String deviceName) {
    try {
      return cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
    } catch (Exception e) {
      return null;
    }
  }

  @Override public boolean isFrontFacing(String deviceName) {
    Integer f = facing(deviceName);
    return f != null && f == CameraCharacteristics.LENS_FACING_FRONT;
  }

  @Override public boolean isBackFacing(String deviceName) {
    Integer f = facing(deviceName);
    return f != null && f == CameraCharacteristics.LENS_FACING_BACK;
  }

  @Override public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    return new Camera2Capturer(context, deviceName, eventsHandler);
  }

  public static boolean isSupported(Context context) {
    return context.getSystemService(Context.CAMERA_SERVICE) != null;
  }

  public static List<Size> convertSizes(android.util.Size[] cameraSizes) {
    List<Size> sizes = new ArrayList<>();
    if (cameraSizes != null) for (android.util.Size s : cameraSizes) sizes.add(new Size(s.getWidth(), s.getHeight()));
    return sizes;
  }
}
