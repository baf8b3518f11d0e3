// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.content.Context;

/** Public here: runs one CameraSession at a time and forwards its frames to the capturer observer. */
public abstract class CameraCapturer implements CameraVideoCapturer {
  private final CameraEnumerator cameraEnumerator;
  private final CameraEventsHandler eventsHandler;
  private String cameraName;
  private Context applicationContext;
  private SurfaceTextureHelper surfaceHelper;
  private CapturerObserver capturerObserver;
  private CameraSession currentSession;
  private int width, height, framerate;
  private boolean firstFrame;

  public CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator cameraEnumerator) {
    this.cameraName = cameraName;
    this.eventsHandler = eventsHandler;
    this.cameraEnumerator = cameraEnumerator;
  }

  protected abstract void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events,
      Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width, int height, int framerate);

  public CameraSession getCurrentSession() { return currentSession; }
  public String getCameraName() { return cameraName; }

  private final CameraSession.CreateSessionCallback createCallback = new CameraSession.CreateSessionCallback() {
    @Override public void onDone(CameraSession session) {
      currentSession = session;
      firstFrame = true;
      if (capturerObserver != null) capturerObserver.onCapturerStarted(true);
    }
    @Override public void onFailure(CameraSession.FailureType failureType, String error) {
      if (capturerObserver != null) capturerObserver.onCapturerStarted(false);
      if (eventsHandler != null) eventsHandler.onCameraError(error);
    }
  };

  private final CameraSession.Events sessionEvents = new CameraSession.Events() {
    @Override public void onCameraOpening() { if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName); }
    @Override public void onCameraError(CameraSession session, String error) { if (eventsHandler != null) eventsHandler.onCameraError(error); }
    @Override public void onCameraDisconnected(CameraSession session) { if (eventsHandler != null) eventsHandler.onCameraDisconnected(); }
    @Override public void onCameraClosed(CameraSession session) { if (eventsHandler != null) eventsHandler.onCameraClosed(); }
    @Override public void onFrameCaptured(CameraSession session, VideoFrame frame) {
      if (firstFrame) { firstFrame = false; if (eventsHandler != null) eventsHandler.onFirstFrameAvailable(); }
      if (capturerObserver != null) capturerObserver.onFrameCaptured(frame);
    }
  };

  @Override public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
    this.surfaceHelper = surfaceTextureHelper;
    this.applicationContext = applicationContext;
    this.capturerObserver = capturerObserver;
  }

  @Override public void startCapture(int width, int height, int framerate) {
    this.width = width; this.height = height; this.framerate = framerate;
    createCameraSession(createCallback, sessionEvents, applicationContext, surfaceHelper, cameraName, width, height, framerate);
  }

  @Override public void stopCapture() {
    if (currentSession != null) { currentSession.stop(); currentSession = null; }
    if (capturerObserver != null) capturerObserver.onCapturerStopped();
  }

  @Override public void changeCaptureFormat(int width, int height, int framerate) { stopCapture(); startCapture(width, height, framerate); }

  @Override public void dispose() { stopCapture(); }

  @Override public boolean isScreencast() { return false; }

  /** Moves to the next camera of the enumerator. */
  @Override public void switchCamera(CameraSwitchHandler switchEventsHandler) {
    String[] names = cameraEnumerator.getDeviceNames();
    if (names.length < 2) {
      if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError("No camera to switch to.");
      return;
    }
    int index = java.util.Arrays.asList(names).indexOf(cameraName);
    cameraName = names[(index + 1) % names.length];
    boolean running = currentSession != null;
    if (running) { currentSession.stop(); currentSession = null; startCapture(width, height, framerate); }
    if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(cameraEnumerator.isFrontFacing(cameraName));
  }
}
