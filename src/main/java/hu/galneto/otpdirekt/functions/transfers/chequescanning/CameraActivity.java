/*
 * Runs a full-screen landscape camera viewfinder for reading a cheque, once camera and storage
 * permissions are granted and the device has a camera with autofocus. onCreate calls afterOnCreate
 * either directly or after onRequestPermissionsResult. afterOnCreate sets deviceSupported, which
 * onResume needs before it takes a wake lock and calls openCamera. openCamera rebuilds the preview
 * and overlay with a fresh CameraProcessor, and onPause releases the camera and the wake lock. The
 * processor reports back through setGood and handleOutOfMemoryError, and each exit path shown
 * hands a null result to ProcessImageTask.returnWithResult.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;

/**
 * Controller of the camera preview used as a real-time viewfinder for cheque scanning.
 *
 * @see Preview
 */
public class CameraActivity extends Activity {

    public static final boolean DEBUG = false;
    /**
     * Intent extra key read in onCreate to fill tablet; it defaults to false when the extra is
     * absent.
     */
    public static final String CAMERA_ACTIVITY_IS_TABLET = "CAMERA_ACTIVITY_IS_TABLET";
    public static final int SETTINGS_ACTIVITY_REQUEST = 6565;

    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult ignores any other code.
     */
    public static final int CHEQUE_CAMERA_REQUEST = 3333;
    private Preview mPreview;

    private Button torchButton;
    private TextView title;

    /**
     * Replaced on every reCreateViews call, so it always refers to the processor wired to the
     * current Preview and overlay.
     */
    private CameraProcessor cameraProcessor = null;

    private boolean tablet = false;

    public boolean isTablet() {
        return tablet;
    }

    int defaultCameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features and flags are set before super.onCreate and before any content view
        // exists, because requestWindowFeature cannot be applied once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        PiwikHelper.getInstance().trackScreen(this, "csekkbeolvasas", "kamera_nezet");

        Intent intent = getIntent();
        tablet = intent
                .getBooleanExtra(CameraActivity.CAMERA_ACTIVITY_IS_TABLET, false);
        // Runtime permissions exist only from API 23. Below that they are granted at install time,
        // so the checks are skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                afterOnCreate();
            } else {
                // afterOnCreate is deferred to onRequestPermissionsResult here. Until it runs,
                // deviceSupported stays false and onResume returns before touching the camera.
                ActivityCompat.requestPermissions(CameraActivity.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, CHEQUE_CAMERA_REQUEST);
            }
        } else {
            afterOnCreate();
        }
    }

    /**
     * Gate read by onResume. It becomes true only in afterOnCreate, when both the camera and
     * autofocus features are present.
     */
    boolean deviceSupported = false;

    /**
     * Autofocus is required because CameraProcessor waits for an autoFocus callback before taking
     * the picture. If either feature is missing, a dialog is shown whose button returns a null
     * result, and deviceSupported stays false.
     */
    public void afterOnCreate() {

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)

                ||

                !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            // Create an alert
            PiwikHelper.getInstance().trackScreen(this, "csekkbeolvasas", "kamera_nezet");
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.menu.checkReading"));
            alert.setMessage(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.checkReading.noautofocus"));
            // Add a button
            alert.setButton(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.checkReading.ok"), // Yes is positive action
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ProcessImageTask.returnWithResult(null, CameraActivity.this);
                        }
                    });
            alert.show();
        } else {
            deviceSupported = true;
        }
    }

    /**
     * Builds a new processor and overlay panel on each call. The same panel is given to both the
     * processor, which reports found squares to it, and the Preview. setContentView discards any
     * earlier views, including those added by setButtonsSection. The panel is then added with
     * addContentView so that it draws above the preview.
     */
    private void reCreateViews() {
        cameraProcessor = new CameraProcessor(this);
        PanelOverPreview panelOverPreview = new PanelOverPreview(CameraActivity.this);
        cameraProcessor.setPanel(panelOverPreview);
        mPreview = new Preview(this, cameraProcessor, panelOverPreview);
        setContentView(mPreview);


        addContentView(panelOverPreview, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHEQUE_CAMERA_REQUEST) {
            // The rationale flags are read after the user has answered. A false value after a
            // denial means further prompts are suppressed, so the settings dialog is shown instead
            // of the rationale.
            boolean shouldShowCameraPermissionRatio = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            boolean showShowStoragePermissionRatio = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Success requires both results granted, indexed in the order the permissions were
            // requested: camera first, then storage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                afterOnCreate();
            } else {
                // Only the first denied permission found produces a dialog; the break stops the
                // loop, so at most one dialog appears.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowCameraPermissionRatio) {
                            showRationale("",
                                    GUIUtil.getValue("mobilalkalmazas.ui.permission.camera.checque.declined", "A csekk OCR sávjának beolvasásához a kamera funkció engedélyezése szükséges."),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ProcessImageTask.returnWithResult(null, CameraActivity.this);
                                        }
                                    }
                            );
                        } else {
                            showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.camera.checque.neverAsk", "A csekk OCR sávjának beolvasásához a kamera funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni."));
                        }
                        break;
                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (showShowStoragePermissionRatio) {
                            showRationale("",
                                    GUIUtil.getValue("mobilalkalmazas.ui.permission.storage.checque.declined", "A csekk megfelelő beolvasásához a tárhely funkció engedélyezése szükséges."),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ProcessImageTask.returnWithResult(null, CameraActivity.this);
                                        }
                                    }
                            );
                        } else {
                            showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.storage.checque.neverAsk", "A csekk megfelelő beolvasásához a tárhely funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni."));
                        }
                        break;
                    }
                }

            }
        }
    }

    /**
     * Shows a non-cancelable dialog with a single button that hands a null result to
     * ProcessImageTask.returnWithResult. The Material alert theme is used from API 21 on. The
     * message is parsed as HTML, and null title or message is simply left out.
     */
    @SuppressWarnings("deprecation")
    private void showGoToSettingDialog(String title, String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }


        if (message != null) {
            builder.setMessage(Html.fromHtml(message));
        }
        if (title != null) {
            builder.setTitle(title);
        }


        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProcessImageTask.returnWithResult(null, CameraActivity.this);
            }
        });

        // Because the dialog cannot be cancelled, dismissing it always goes through the button and
        // therefore through returnWithResult.
        AlertDialog dialog = builder.setCancelable(false).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });
        dialog.show();
    }

    /**
     * Same construction as showGoToSettingDialog, except that the single positive button runs the
     * listener supplied by the caller.
     */
    @SuppressWarnings("deprecation")
    private void showRationale(String title, String message, DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        if (message != null) {
            builder.setMessage(Html.fromHtml(message));
        }
        if (title != null) {
            builder.setTitle(title);
        }


        builder.setPositiveButton("OK", positiveClickListener);

        AlertDialog dialog = builder.setCancelable(false).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * Places the torch button and title strip above the cheque guide lines. w is the combined
     * height of the top and bottom lines and serves as the button side and the title height. y
     * centres them at rec3.top / 2.5. Example: beneficiary top 500 and w 60 give y = 200 - 30 =
     * 170 (w / 2 is integer division).
     */
    @SuppressWarnings("deprecation")
    public void setButtonsSection(CheckRects checkRects) {
        RectF r = new RectF();
        checkRects.topLine.computeBounds(r, true);
        RectF rec2 = new RectF();
        checkRects.bottomLine.computeBounds(rec2, true);
        // After the union, rec2 covers both guide lines, while r still holds only the top line,
        // whose right edge is used below.
        rec2.union(r);
        RectF rec3 = new RectF();
        checkRects.beneficiaryRect.computeBounds(rec3, true);


        int w = (int) rec2.height();
        int y = (int) (rec3.top / 2.5f - w / 2);


        AbsoluteLayout myLayout = new AbsoluteLayout(CameraActivity.this);
        // Full-screen AbsoluteLayout stacked over the existing content, so the x and y values set
        // below are in content coordinates.
        addContentView(myLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The button exists only on devices with flash. The immediate changeTorch call flips
        // torchOn from false to true on success, so the torch starts lit. mCamera must already be
        // open here.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Button aButton = new Button(this);
            aButton.setBackgroundResource(R.drawable.piros_vaku_off);
            myLayout.addView(aButton, new LayoutParams(w, w));
            aButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cameraProcessor.changeTorch(mCamera);
                }
            });
            cameraProcessor.changeTorch(mCamera);
            torchButton = aButton;
        }
        // The torch button sits flush with the top line's right edge, and the title ends w/3
        // further left. Example: r.right 1000 and w 60 put the button at x 940 and end the title
        // at 920.
        int _w = (int) r.right;


        if (torchButton != null) {
            _w = _w - w;
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) torchButton.getLayoutParams();

            lp.x = _w;
            lp.height = w;
            lp.width = w;
            lp.y = y;


            torchButton.setLayoutParams(lp);

            _w = _w - w / 3;
        }

        // Created only here, so setTitleTextView and setGood need setButtonsSection to have run
        // first.
        title = new TextView(this);

        title.setTextSize(25f);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(PanelOverPreview.STROKE_COLOR);
        title.setBackgroundResource(R.drawable.piros_check_bg);

        // The title spans from the left edge of the guide lines to _w, whether or not a torch
        // button took space.
        int x = (int) rec2.left;
        int ww = _w - x;
        myLayout.addView(title, new LayoutParams(ww, w));
        // addView converts the generic LayoutParams into AbsoluteLayout.LayoutParams, which start
        // at x 0 and y 0. This makes the cast valid, and the position is then set on that object.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) title.getLayoutParams();

        lp.height = w;
        lp.width = ww;
        lp.x = x;
        lp.y = y;

        myLayout.refreshDrawableState();


    }

    public void setTitleTextView(String _title) {
        title.setText(_title);
    }

    /**
     * Torch icons are chosen by two flags. Green is used when isgood and red otherwise. With the
     * torch on, the *_vaku_off drawables are used; with it off, the *_vaku drawables. The title
     * background follows isgood alone.
     */
    public void setGood(boolean isgood) {
        if (torchButton != null) {
            int res = -1;
            if (cameraProcessor.isTorchOn()) {
                if (isgood) {
                    res = R.drawable.zold_vaku_off;
                } else {
                    res = R.drawable.piros_vaku_off;
                }
            } else {
                if (isgood) {
                    res = R.drawable.zold_vaku;
                } else {
                    res = R.drawable.piros_vaku;
                }
            }
            torchButton.setBackgroundResource(res);
        }
        int res = -1;
        if (isgood) {
            res = R.drawable.zold_check_bg;
        } else {
            res = R.drawable.piros_check_bg;
        }

        title.setBackgroundResource(res);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // finish() only schedules closing, so execution continues to the checks below.
        if (!Identity.isLoggedIn()) {
            finish();
        }
        if (!deviceSupported) {
            return;
        }
        // A new lock is taken on each resume and released in onPause. FULL_WAKE_LOCK keeps the
        // screen on and bright while scanning.
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WAKELOCK");
        wakeLock.acquire();
        openCamera();

    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
        // wakeLock is still null if onResume returned early before its first acquisition.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    private Camera mCamera;
    /**
     * Pairs openCamera with releaseCamera so that neither runs twice in a row.
     */
    boolean cameraOpened = false;

    /**
     * The views are rebuilt even when the camera is already open. Camera.open() opens the first
     * back-facing camera. Flash starts off, and auto focus mode is set so that CameraProcessor's
     * autoFocus calls work. Any failure shows an alert whose button acts like Back.
     */
    public void openCamera() {
        reCreateViews();
        if (cameraOpened) {
            return;
        }
        Log.e("CAMERA", "camera setting!!!");
        try {
            mCamera = Camera.open();

            Camera.Parameters params = mCamera.getParameters();
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(params);
            mPreview.setCamera(mCamera);
            cameraOpened = true;
        } catch (Exception e) {
            GUIUtil.showAlert(this, "Smartbank",
                    "A kamera nem érhető el, kérjük ellenőrizze, hogy a használat engedélyezve van-e ennél az alkalmazásnál!", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });

        }
    }

    /**
     * The camera is detached from the preview and its preview callback cleared before stopping and
     * releasing it. This keeps the processor from receiving frames from a released camera.
     */
    public void releaseCamera() {
        if (!cameraOpened) {
            return;
        }
        Log.e("CAMERA", "camera release!!!");
        if (mCamera != null) {
            mPreview.setCamera(null);
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        }
        cameraOpened = false;
    }

    PowerManager.WakeLock wakeLock;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void handleOutOfMemoryError() {
        handleOutOfMemoryError(null);
    }

    /**
     * Clearing previewAvaiable stops further frame analysis. The calling thread then runs garbage
     * collection and sleeps one second before a dialog is shown that returns a null result.
     */
    public void handleOutOfMemoryError(Throwable e) {
        cameraProcessor.previewAvaiable = false;
        System.gc();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        EQLLogger.logError("Out of memory, we return to last view");
        if (e != null) {
            e.printStackTrace();
        }

        // Create an alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.menu.checkReading"));
        alert.setMessage(GUIUtil.getValue("mobilalkalmazas.ui.checkReading.badread", "A csekk beolvasása sikertelen volt, kérjük, próbálja meg újra!"));
        // Add a button
        alert.setButton(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.checkReading.ok"), // Yes is positive action
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ProcessImageTask.returnWithResult(null, CameraActivity.this);
                    }
                });
        alert.show();
    }

    /**
     * Back returns a null result through ProcessImageTask instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        ProcessImageTask.returnWithResult(null, this);
    }
}
