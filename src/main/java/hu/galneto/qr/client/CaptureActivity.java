package hu.galneto.qr.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import hu.galneto.qr.client.camera.CameraManager;

/**
 * QR code scanner. Shows the camera preview with the title, helper frame, back and lamp buttons
 * given in CaptureActivityParams (extra PARAMS_INTENT_STRING) and decodes the preview frames with
 * zxing. Returns RESULT_OK with SCAN_RESULT (the text of the first QR code found),
 * RESULT_CANCELED on back, or RESULT_ENTER_PIN when the user asks for the PIN page.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	public static final String PARAMS_INTENT_STRING = "CaptureActivity_PARAMS_INTENT_STRING";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	/** Result code: the user chose to enter (or change) the QR PIN instead of scanning. */
	public static final int RESULT_ENTER_PIN = 910;

	private CaptureActivityParams params;
	private CameraManager cameraManager;
	private BeepManager beepManager;
	private AmbientLightManager ambientLightManager;
	private LampButton lampButton;
	private ImageView helperView;
	private SurfaceView surfaceView;
	private boolean hasSurface;
	private boolean finished;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean decoding;
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = (CaptureActivityParams) getIntent().getSerializableExtra(PARAMS_INTENT_STRING);
		if (params == null)
			params = new CaptureActivityParams();
		if (params.isOrientationOnlyPortrait() || params.isOrientationOnly0())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

		beepManager = new BeepManager(this);
		ambientLightManager = new AmbientLightManager(this);
		setContentView(buildLayout());
	}

	private View buildLayout() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		helperView = new ImageView(this);
		if (params.getHelperImage() != null)
			helperView.setImageResource(params.getHelperImage());
		root.addView(helperView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		LinearLayout top = new LinearLayout(this);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setBackgroundColor(Colors.result_view);
		Button back = new Button(this);
		if (params.getBack() != null)
			back.setBackgroundResource(params.getBack());
		else
			back.setText("<");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		top.addView(back);
		TextView title = new TextView(this);
		title.setText(params.getTitle());
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		if (params.getImageLampOn() != null && params.getImageLampOff() != null) {
			lampButton = new LampButton(this, params.getImageLampOn(), params.getImageLampOff(), null, null);
			lampButton.changeState(false);
			ambientLightManager.setLampButton(lampButton);
			top.addView(lampButton);
		}
		root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		Button pin = new Button(this);
		pin.setText("PIN");
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(RESULT_ENTER_PIN, new Intent());
			}
		});
		root.addView(pin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return root;
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("qr-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		cameraManager = new CameraManager(getApplication());
		try {
			cameraManager.openDriver(hasSurface ? surfaceView.getHolder() : null);
			cameraManager.setPreviewCallback(this);
			cameraManager.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "camera cannot be opened", e);
			cancel();
			return;
		}
		ambientLightManager.start(cameraManager);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		ambientLightManager.stop();
		if (cameraManager != null)
			cameraManager.closeDriver();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decoding = false;
		}
		if (lampButton != null)
			lampButton.changeState(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// the scan is given up when the app goes to the background
		if (params.isFinishesAtBackground() && !isChangingConfigurations() && !finished)
			cancel();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	/** Lamp button: switches the camera's torch. */
	public void setLampState(boolean on) {
		if (cameraManager != null)
			cameraManager.setTorch(on);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		try {
			if (cameraManager != null && cameraManager.isOpen()) {
				cameraManager.openDriver(holder);
				cameraManager.startPreview();
			}
		} catch (IOException e) {
			Log.w(TAG, "preview surface cannot be used", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** A preview frame (NV21): decoded on the decode thread unless one is being decoded. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding || finished || decodeHandler == null || data == null)
			return;
		Camera.Size size = cameraManager.getPreviewSize();
		if (size == null)
			return;
		final int width = size.width;
		final int height = size.height;
		decoding = true;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decodeFrame(data, width, height);
				decoding = false;
				if (text != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handleDecode(text);
						}
					});
				}
			}
		});
	}

	/** The text of the QR code in a luminance-first (NV21/YUV) frame, or null when none is found. */
	public String decodeFrame(byte[] yuv, int width, int height) {
		if (yuv == null || yuv.length < width * height)
			return null;
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap, hints);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/** A code was found: beep, show the found frame and return it to the caller. */
	public void handleDecode(String text) {
		if (finished)
			return;
		if (params.getFoundHelperImage() != null)
			helperView.setImageResource(params.getFoundHelperImage());
		try {
			beepManager.playBeepSoundAndVibrate();
		} catch (RuntimeException e) {
			// no vibrator
		}
		Intent data = new Intent();
		data.putExtra(SCAN_RESULT, text);
		finishWith(RESULT_OK, data);
	}

	private void cancel() {
		finishWith(RESULT_CANCELED, new Intent());
	}

	private void finishWith(int resultCode, Intent data) {
		if (finished)
			return;
		finished = true;
		setResult(resultCode, data);
		finish();
	}
}
