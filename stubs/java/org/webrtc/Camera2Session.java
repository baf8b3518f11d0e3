// Stand-in for the WebRTC library (native, not served): only the members the SDK calls; no real media transport.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Public and open here (package-private in the library): opens the camera through CameraManager and
 * delivers plain frames (one solid colour, or the picture held in front of the camera) at the frame rate while running.
 */
public class Camera2Session implements CameraSession {
  protected final CreateSessionCallback callback;
  protected final Events events;
  protected final Context applicationContext;
  protected final CameraManager cameraManager;
  protected final SurfaceTextureHelper surfaceTextureHelper;
  protected final String cameraId;
  protected final int width;
  protected final int height;
  protected final int framerate;
  protected final boolean mirror;
  public CameraCharacteristics cameraCharacteristics;
  public CameraDevice cameraDevice;
  public CameraCaptureSession captureSession;
  public CaptureRequest.Builder captureRequestBuilder;
  public ImageReader mImageReader;
  private final Handler handler;
  private volatile boolean running;
  /** The picture in front of the cameras (set by the device stand-in); null: none. */
  public static volatile Bitmap scene;

  public Camera2Session(CreateSessionCallback callback, Events events, Context context, CameraManager cameraManager,
      SurfaceTextureHelper surfaceTextureHelper, String cameraId, int width, int height, int framerate, boolean mirror) {
    this.callback = callback;
    this.events = events;
    this.applicationContext = context;
    this.cameraManager = cameraManager;
    this.surfaceTextureHelper = surfaceTextureHelper;
    this.cameraId = cameraId;
    this.width = width;
    this.height = height;
    this.framerate = framerate;
    this.mirror = mirror;
    this.handler = surfaceTextureHelper != null ? surfaceTextureHelper.getHandler() : new Handler(Looper.getMainLooper());
  }

  public void start() {
    if (events != null) events.onCameraOpening();
    try {
      cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
    } catch (Exception e) {
      reportFailure("getCameraCharacteristics: " + e.getMessage());
      return;
    }
    openCamera();
  }

  public void openCamera() {
    try {
      cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
        @Override public void onOpened(CameraDevice camera) {
          cameraDevice = camera;
          try {
            captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
          } catch (Exception ignored) {
            // the device may not build requests (no real camera): frames still flow
          }
          running = true;
          if (callback != null) callback.onDone(Camera2Session.this);
          handler.post(frameLoop);
        }
        @Override public void onDisconnected(CameraDevice camera) { if (events != null) events.onCameraDisconnected(Camera2Session.this); stop(); }
        @Override public void onError(CameraDevice camera, int error) { reportFailure("Camera device error " + error); }
      }, handler);
    } catch (Exception e) {
      reportFailure("openCamera: " + e.getMessage());
    }
  }

  private void reportFailure(String error) {
    if (callback != null) callback.onFailure(FailureType.ERROR, error);
    if (events != null) events.onCameraError(this, error);
  }

  private final Runnable frameLoop = new Runnable() {
    @Override public void run() {
      if (!running) return;
      Bitmap bitmap = scene;
      if (bitmap == null) {
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
      }
      if (events != null) events.onFrameCaptured(Camera2Session.this, new VideoFrame(bitmap, 0, SystemClock.elapsedRealtimeNanos()));
      handler.postDelayed(this, 1000L / Math.max(1, framerate));
    }
  };

  @Override public void stop() {
    running = false;
    handler.removeCallbacks(frameLoop);
    if (captureSession != null) { try { captureSession.close(); } catch (Exception ignored) { } captureSession = null; }
    if (cameraDevice != null) { cameraDevice.close(); cameraDevice = null; }
    if (mImageReader != null) { mImageReader.close(); mImageReader = null; }
    if (events != null) events.onCameraClosed(this);
  }
}
