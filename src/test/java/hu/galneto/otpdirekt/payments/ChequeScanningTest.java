package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.chequescanning.CameraActivity;
import hu.galneto.otpdirekt.server.device.Tessdata;

/**
 * The cheque scanner reads the sample cheque (src/test/resources/cheque.jpg, made by
 * tools/ChequePicture.java) from the camera's frames and picture; its answer prefills the forint
 * transfer, which is then sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu", shadows = ChequeScanningTest.PictureCamera.class) // the app speaks Hungarian (its language follows the device's)
public class ChequeScanningTest {

    /** The camera's picture is the cheque (Robolectric's camera takes empty ones). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] picture;
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shutter.onShutter();
            jpeg.onPictureTaken(picture, camera);
        }
    }

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void scannedChequePrefillsTheTransfer() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/cheque.jpg")) {
            PictureCamera.picture = in.readAllBytes();
        }
        Tessdata.point();
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        a.startChequeScanning(); // as the menu's cheque scanning item does
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // a phone with an autofocus camera, held landscape, the permissions given
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        RuntimeEnvironment.setQualifiers("+land");
        CameraActivity scanner = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        InnerApp.waitFor(() -> false, 200);
        SurfaceView surface = surface(scanner.getWindow().getDecorView());
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);
        byte[] frame = hu.galneto.otpdirekt.server.device.CameraStandIn.nv21(ImageIO.read(new ByteArrayInputStream(PictureCamera.picture)), 640, 480);
        for (int i = 0; i < 5; i++) {
            shadowCamera.invokePreviewCallback(frame); // five good frames: focus
        }
        assertTrue(shadowCamera.hasRequestedAutoFocus());
        shadowCamera.invokeAutoFocusCallback(true, camera);
        for (int i = 0; i < 5; i++) {
            shadowCamera.invokePreviewCallback(frame); // five more: the picture, then its recognition
        }
        assertTrue(InnerApp.waitFor(scanner::isFinishing, 60000));
        shadowOf(a).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
        InnerApp.waitFor(() -> false, 500);
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(InnerApp.texts(a.getWindow().getDecorView()).contains("Teszt Tamás"));
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("14200").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
    }

    private static SurfaceView surface(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SurfaceView found = surface(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
