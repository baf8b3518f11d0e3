package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * The camera viewfinder of cheque scanning: a SurfaceView centred in this group, sized to the
 * aspect ratio of the chosen preview size. Frames go to the CameraProcessor; the overlay panel is
 * told the preview size and the on-screen rectangle of the preview.
 */
public class Preview extends ViewGroup implements SurfaceHolder.Callback {

    private static final String TAG = "Preview";

    private final SurfaceView surfaceView;
    private final SurfaceHolder holder;
    private final CameraProcessor cameraProcessor;
    private final PanelOverPreview panel;

    private Camera camera;
    private Camera.Size previewSize;
    private boolean surfaceReady = false;

    public Preview(CameraActivity activity, CameraProcessor cameraProcessor, PanelOverPreview panel) {
        super(activity);
        this.cameraProcessor = cameraProcessor;
        this.panel = panel;
        surfaceView = new SurfaceView(activity);
        addView(surfaceView);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    /** Attaches the opened camera (or detaches with null) and starts its preview when the surface exists. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera == null) {
            return;
        }
        previewSize = chooseSize(camera.getParameters().getSupportedPreviewSizes());
        if (previewSize != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            panel.setPreviewSize(previewSize);
        }
        requestLayout();
        if (surfaceReady) {
            startPreview();
        }
    }

    /** The largest supported size (the panel's analysis works on preview pixels). */
    private static Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(cameraProcessor);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview display failed", e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int childWidth = width;
        int childHeight = height;
        if (previewSize != null && width > 0 && height > 0) {
            // The camera's long side lies along the screen's long side; keep its aspect ratio.
            int previewLong = Math.max(previewSize.width, previewSize.height);
            int previewShort = Math.min(previewSize.width, previewSize.height);
            int previewW = width >= height ? previewLong : previewShort;
            int previewH = width >= height ? previewShort : previewLong;
            if (width * previewH > height * previewW) {
                childWidth = height * previewW / previewH;
            } else {
                childHeight = width * previewH / previewW;
            }
        }
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        surfaceView.layout(left, top, left + childWidth, top + childHeight);
        if (previewSize != null && childWidth > 0 && childHeight > 0) {
            panel.setPreviewRect(new Rect(left, top, left + childWidth, top + childHeight));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        requestLayout();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
