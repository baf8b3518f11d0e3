/*
 * Analyses camera preview frames to decide when a cheque is framed well, then takes the picture
 * and hands the JPEG to ProcessImageTask. onPreviewFrame handles one frame at a time, gated by
 * previewAvaiable: it crops the left and right regions given by PanelOverPreview, looks for a red
 * square in each, and counts consecutive good frames. At five, it photographs if a requested
 * autofocus has succeeded and asks for autofocus otherwise; onAutoFocus resets the count and
 * reopens the gate. Torch state is kept here and shown by CameraActivity.setGood, and setPanel
 * must be called before frames arrive.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Vibrator;
import android.util.Log;

import hu.galneto.otpdirekt.util.EQLLogger;

import java.io.File;
import java.io.FileOutputStream;

public class CameraProcessor implements PreviewCallback, PictureCallback, ShutterCallback, AutoFocusCallback {

    /**
     * After this many milliseconds with no good frame, an autofocus is started and marked as
     * self-tried. Success of such an attempt does not set autoFocused.
     */
    private static long SELF_TRY_AUTOFOCUS_TIME = 6000;

    /**
     * Set only by a successful autofocus that followed five good frames. It is never cleared on
     * this instance.
     */
    boolean autoFocused = false;
    /**
     * Frame gate. It is cleared when analysis starts and stays false while an autofocus or picture
     * is pending, until onAutoFocus, changeTorch or the final branch sets it again.
     */
    boolean previewAvaiable = true;

    boolean selfTriedAutofocus = false;
    /**
     * Zero means the timer has not started; the next analysed frame starts it.
     */
    long lastFocusTime = 0;

    /**
     * Number of consecutive frames in which both squares were found and accepted by the panel.
     */
    int good = 0;
    CameraActivity cameraActivity = null;


    public CameraProcessor(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    boolean torchOn = false;

    public boolean isTorchOn() {
        return torchOn;
    }

    boolean changingtorchnow = true;

    /**
     * The preview is stopped while the flash mode changes. torchOn flips only after setParameters
     * and startPreview succeed; on failure the preview is restarted and torchOn is left unchanged.
     * Both paths reopen the frame gate.
     */
    public void changeTorch(Camera mCamera) {
        try {
            Log.e("FLASH", "Change begin");
            mCamera.stopPreview();
            Camera.Parameters params = mCamera.getParameters();
            if (torchOn == false) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            mCamera.setParameters(params);

            mCamera.startPreview();
            torchOn = !torchOn;
            // setGood runs after torchOn flips, so it picks icons from the current torch state.
            cameraActivity.setGood(good > 0);
            Log.e("FLASH", "Change ended");
            previewAvaiable = true;
        } catch (Exception e) {
            Log.e("FLASH", "Turning on torch failed. You have to retry it!");
            try {
                mCamera.startPreview();
            } catch (Exception ignored) {
            }
            previewAvaiable = true;
        }


    }

    PanelOverPreview panel = null;

    public void setPanel(PanelOverPreview panel) {
        this.panel = panel;
    }

    /**
     * Resets the count and timer, so scanning starts over after focusing. Example: after five good
     * frames autofocus is requested; on success autoFocused becomes true, good returns to 0, and
     * five further good frames are needed before the picture is taken.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        good = 0;
        lastFocusTime = 0;
        previewAvaiable = true;
        if (success && !selfTriedAutofocus) {
            autoFocused = true;
        }
        selfTriedAutofocus = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            cameraActivity.handleOutOfMemoryError();
        }
        try {
            if (previewAvaiable) {
                panel.setRefreshCanvas(true);
                if (lastFocusTime == 0) {
                    lastFocusTime = System.currentTimeMillis();
                }
                previewAvaiable = false;
                int width = camera.getParameters().getPreviewSize().width;
                int height = camera.getParameters().getPreviewSize().height;

                // Squares are found in the cropped bitmaps and shifted by the crop origin, so the
                // panel receives full-frame coordinates.
                Rect leftRect = panel.getLeftRedRect(width, height);
                Bitmap leftframe = ImageUtil.getBitmapFromYUV(data, width, height, leftRect);
                Rect rectL = ImageUtil.getRedSquare(leftframe);
                if (rectL != null) {
                    rectL.offset(leftRect.left, leftRect.top);
                }


                Rect rightRect = panel.getRightRedRect(width, height);
                Bitmap rightframe = ImageUtil.getBitmapFromYUV(data, width, height, rightRect);
                Rect rectR = ImageUtil.getRedSquare(rightframe);
                if (rectR != null) {
                    rectR.offset(rightRect.left, rightRect.top);
                }

                panel.setFoundRects(rectL, rectR);

                // Any frame lacking either square, or rejected by the panel, resets the streak to
                // zero.
                if (rectR != null && rectL != null && panel.isGoodFoundRects()) {
                    good++;
                    lastFocusTime = System.currentTimeMillis();
                } else {
                    good = 0;
                }
                cameraActivity.setGood(good > 0);

                // Exactly five is checked. On the picture path, clearing the preview callback
                // stops further frames, and on the autofocus path onAutoFocus resets good.
                if (good == 5) {
                    if (autoFocused) {
                        Camera.Parameters params = camera.getParameters();
                        // With the torch on, the still capture uses FLASH_MODE_ON. takePicture
                        // receives this object as the shutter and JPEG callback, with no raw
                        // callback.
                        if (torchOn) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        }
                        camera.setParameters(params);
                        camera.setPreviewCallback(null);
                        panel.setRefreshCanvas(false);
                        camera.takePicture(this, null, this);
                    } else {
                        camera.autoFocus(this);
                    }
                } else if (good == 0 && System.currentTimeMillis() - lastFocusTime > SELF_TRY_AUTOFOCUS_TIME) {
                    lastFocusTime = 0;
                    selfTriedAutofocus = true;
                    camera.autoFocus(this);
                } else {
                    // No action is pending, so the gate reopens for the next frame.
                    previewAvaiable = true;
                }

            }
        } catch (Throwable e) {
            cameraActivity.handleOutOfMemoryError(e);
        }
    }

    static int fnum = 0;

    /**
     * A null square returns the input bitmap itself. Otherwise the result is a mutable ARGB_4444
     * copy with a green outline, and the input is left unchanged.
     */
    public static Bitmap drawRectOnImage(Bitmap bitmap, Rect square) {
        if (square == null) {
            return bitmap;
        }
        EQLLogger.logError("drawing on canvas++++");
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(2.5F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        canvas.drawRect(square, paint);
        return mutableBitmap;
    }


    @Override
    public void onShutter() {
        Log.e("CAMERA", "SHUTTER");
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data == null) {
            cameraActivity.handleOutOfMemoryError();
            return;
        }
        try {

            Log.e("CAMERA", "callback method for picture");
            Vibrator v = (Vibrator) cameraActivity.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 100, pause for 50, vibrate for 100
            long[] pattern = {0, 100, 50, 100};
            v.vibrate(pattern, -1);

            new ProcessImageTask(cameraActivity, panel).execute(new CleverBitmapHolder[]{new CleverBitmapHolder(data)});
        } catch (Throwable e) {
            cameraActivity.handleOutOfMemoryError(e);
        }
    }

    /**
     * Runs the same processing on a fixed image file instead of a camera capture.
     */
    public void testData() {

        new ProcessImageTask(cameraActivity, panel).execute(new CleverBitmapHolder[]{new CleverBitmapHolder("/mnt/sdcard/tesseract/tessdata/testpic_36.jpg")});

    }


    /**
     * Counts up from 0 until a numbered file name does not yet exist, creates that file and writes
     * data into it. Write errors are printed and the loop ends.
     */
    private void savePic(byte[] data) {
        int counter = -1;
        boolean go = true;
        while (go) {
            counter++;
            String url = "/mnt/sdcard/tesseract/tessdata/testpic_" + counter + ".jpg";
            File file = new File(url);
            if (!file.isFile()) {
                go = false;
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.close();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
