package hu.galneto.otpdirekt.functions.other.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Profile picture: the picture chosen in the gallery or taken comes back cropped and stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCropActivityTest {

    private static ImageCropActivity start(String action) {
        return Robolectric.buildActivity(ImageCropActivity.class, new Intent().putExtra("ACTION", action)).setup().get();
    }

    @Test
    public void aGalleryPictureIsCroppedToItsCentreSquare() {
        ImageCropActivity a = start("action-gallery");
        ShadowActivity s = shadowOf(a);
        Intent asked = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());

        Bitmap wide = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        s.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        String path = s.getResultIntent().getStringExtra("image-path");
        assertNotNull(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals(o.outWidth, o.outHeight);
    }

    @Test
    public void backingOutOfTheCameraCancels_andAnUnreadablePictureIsAnError() {
        ImageCropActivity a = start("action-camera");
        ShadowActivity s = shadowOf(a);
        Intent asked = s.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        s.receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, s.getResultCode());

        ImageCropActivity b = start("action-gallery");
        ShadowActivity t = shadowOf(b);
        Intent asked2 = t.getNextStartedActivityForResult().intent;
        t.receiveResult(asked2, Activity.RESULT_OK, new Intent()); // no picture in the answer
        assertEquals(ImageCropActivity.RESULT_ERROR, t.getResultCode());
        assertNotNull(t.getResultIntent().getStringExtra("error_msg"));
    }
}
