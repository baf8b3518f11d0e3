// Stand-ins for three pieces of the phone's graphics that Robolectric's default (legacy) graphics leaves out, as
// cheque scanning needs them; registered for every run in src/test/resources/robolectric.properties. Each has a
// picker, so a test in native graphics (@GraphicsMode(NATIVE): real text sizes) keeps Robolectric's native bitmaps and paths.
package hu.galneto.otpdirekt.server.device;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Path;
import android.graphics.Rect;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowNativeBitmapRegionDecoder;
import org.robolectric.shadows.ShadowNativePath;
import org.robolectric.util.ReflectionHelpers;

public final class LegacyGraphics {

    private LegacyGraphics() {
    }

    /** Path.offset moves the path (the legacy one collapses it). */
    @Implements(value = Path.class, shadowPicker = MovablePath.Picker.class)
    public static class MovablePath extends ShadowLegacyPath {
        public static class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(MovablePath.class, ShadowNativePath.class);
            }
        }

        @Implementation
        protected void offset(float dx, float dy) {
            Path2D path = ReflectionHelpers.getField(this, "mPath");
            path.transform(AffineTransform.getTranslateInstance(dx, dy));
            ReflectionHelpers.callInstanceMethod(this, "resetLastPointFromPath");
        }
    }

    /** BitmapRegionDecoder decodes the picture's pixels (the legacy one gives blank bitmaps of the region's size). */
    @Implements(value = BitmapRegionDecoder.class, shadowPicker = DecodingRegionDecoder.Picker.class)
    public static class DecodingRegionDecoder extends ShadowBitmapRegionDecoder {
        public static class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(DecodingRegionDecoder.class, ShadowNativeBitmapRegionDecoder.class);
            }
        }

        private BufferedImage image;

        @Implementation
        protected static BitmapRegionDecoder newInstance(byte[] data, int offset, int length, boolean isShareable) throws IOException {
            BitmapRegionDecoder decoder = ShadowBitmapRegionDecoder.newInstance(data, offset, length, isShareable);
            ((DecodingRegionDecoder) Shadow.extract(decoder)).image = ImageIO.read(new ByteArrayInputStream(data, offset, length));
            return decoder;
        }

        @Implementation
        protected Bitmap decodeRegion(Rect rect, android.graphics.BitmapFactory.Options options) {
            int[] pixels = image.getRGB(rect.left, rect.top, rect.width(), rect.height(), null, 0, rect.width());
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        }
    }

    /** Bitmap.copyPixelsToBuffer gives an ARGB_8888 bitmap's bytes in the phone's order, R G B A (legacy: A R G B). */
    @Implements(value = Bitmap.class, shadowPicker = RgbaBitmap.Picker.class)
    public static class RgbaBitmap extends ShadowLegacyBitmap {
        public static class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(RgbaBitmap.class, ShadowNativeBitmap.class);
            }
        }

        @RealObject
        Bitmap bitmap;

        @Implementation
        protected void copyPixelsToBuffer(Buffer dst) {
            if (!(dst instanceof ByteBuffer) || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                super.copyPixelsToBuffer(dst);
                return;
            }
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int c : pixels) {
                ((ByteBuffer) dst).put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
            }
        }
    }
}
