// Stand-in for the phone's cameras (a device), on Robolectric's ShadowCamera: a picture held in front of them.
package hu.galneto.otpdirekt.server.device;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The old Camera API's cameras (back 0, front 1, autofocus present): while a picture is in front
 * ({@link #show}), each open camera with a preview callback gets it as NV21 frames of its preview
 * size, ten a second on the main looper's clock; autofocus succeeds; takePicture hands it on as a
 * JPEG (a JPEG file's own bytes). The WebRTC stand-in's capturer (org.webrtc.Camera2Session.scene) gets it as a bitmap.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static final List<Camera> open = new ArrayList<>();
    private static BufferedImage scene;
    private static byte[] file; // the scene's own JPEG bytes when it came from a JPEG file: the picture taken is them
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Runnable frames = new Runnable() {
        @Override public void run() {
            if (scene == null) return;
            deliver();
            main.postDelayed(this, 100);
        }
    };

    @RealObject private Camera real;

    @Implementation
    protected static Camera open() { return open(0); }

    @Implementation
    protected static Camera open(int id) {
        Camera c = ShadowCamera.open(id);
        open.add(c);
        return c;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        main.post(() -> invokeAutoFocusCallback(true, real));
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        byte[] picture = picture();
        main.post(() -> {
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(picture, real);
        });
    }

    /** Puts a picture in front of the cameras (null: nothing) and hands the first frame on. */
    public static void show(BufferedImage picture) {
        scene = picture;
        file = null;
        main.removeCallbacks(frames);
        org.webrtc.Camera2Session.scene = picture == null ? null : bitmap(picture);
        if (picture != null) frames.run();
    }

    public static void show(File file) throws IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        BufferedImage picture = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (picture == null) throw new IOException("not an image: " + file);
        show(picture);
        if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8) CameraStandIn.file = bytes; // a JPEG (re-encoding would blur the cheque's small print)
    }

    /** The picture a camera takes now (a JPEG; empty: nothing in front). */
    public static byte[] picture() { return file != null ? file : jpeg(); }

    /** Each open camera that previews into a callback gets the picture as a frame. */
    static void deliver() {
        open.removeIf(c -> ((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(c)).isReleased());
        for (Camera c : new ArrayList<>(open)) {
            ShadowCamera s = org.robolectric.shadow.api.Shadow.extract(c);
            if (!s.isPreviewing()) continue;
            Camera.Size size = c.getParameters().getPreviewSize();
            s.invokePreviewCallback(nv21(scene, size.width, size.height));
        }
    }

    /** The picture as a w x h NV21 frame: luminance, then V and U of each 2x2 block. */
    public static byte[] nv21(BufferedImage picture, int w, int h) {
        byte[] yuv = new byte[w * h * 3 / 2];
        int[] rgb = fitted(picture, w, h);
        for (int i = 0; i < w * h; i++) {
            int p = rgb[i], r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff, x = i % w, y = i / w;
            yuv[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            if (x % 2 == 0 && y % 2 == 0 && x + 1 < w) {
                yuv[w * h + y / 2 * w + x] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                yuv[w * h + y / 2 * w + x + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            }
        }
        return yuv;
    }

    /** The picture over the whole frame, as the taken picture shows it (a frame's point is the same fraction of both). */
    private static int[] fitted(BufferedImage picture, int w, int h) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                out[y * w + x] = picture.getRGB(x * picture.getWidth() / w, y * picture.getHeight() / h);
        return out;
    }

    private static Bitmap bitmap(BufferedImage picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        return Bitmap.createBitmap(picture.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
    }

    private static byte[] jpeg() {
        if (scene == null) return new byte[0];
        BufferedImage rgb = new BufferedImage(scene.getWidth(), scene.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(scene, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(rgb, "jpg", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
