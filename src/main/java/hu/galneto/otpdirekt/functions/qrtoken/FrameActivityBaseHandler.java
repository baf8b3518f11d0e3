/*
 * Runs QR-code scanning for a host activity: it asks for the camera permission where needed,
 * starts CaptureActivity and turns the scan result, passed in through onActivityResult, into an
 * approval flow. processQrCodeData first tries to read the code as Base64 RSA data. When that
 * throws, it pulls a task name out of the text and, based on that name and the authenticate flag
 * saved when the scan started, either runs a PIN or fingerprint check before QRApprovalTask, hands
 * web-shop codes to the inner frame, or shows an alert. When a permission prompt is shown,
 * scanning starts only once something calls afterQRPermissionCheck, because this class receives no
 * permission result.
 */
package hu.galneto.otpdirekt.functions.qrtoken;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.security.PublicKey;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationCallback;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationManager;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.profilechooser.SBProfileChooser;
import hu.galneto.otpdirekt.framework.customGUI.helpers.ActivationNotificationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.functions.other.settings.TouchIdSharedPreferences;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.Base64Util;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;
import hu.galneto.otpdirekt.util.PiwikHelper;
import hu.galneto.otpdirekt.util.QRUtil;
import hu.galneto.otpdirekt.util.RSAUtil;
import hu.galneto.qr.client.CaptureActivity;
import hu.galneto.qr.client.CaptureActivityParams;

public class FrameActivityBaseHandler {

	/**
	 * Request code for the camera permission prompt; Android delivers the answer to the parent
	 * activity's own permission callback, not to this class.
	 */
	public static final int QR_CAMERA_REQUEST = 5884;
	/**
	 * False by default and changed only through the setter; processQrCodeData reads it on every
	 * scan to decide whether some request-style codes are dropped.
	 */
	private boolean isNonSecretPaymentQREnabled = false;

	private AppCompatActivity parent = null;
	// frameActivity interface
	private FrameActivityBaseInterface frameActivityBaseInterface = null;

	/**
	 * Set by the start methods and read later inside authentication callbacks and by
	 * QRApprovalTask; it stays null after startQrAndAuthenticate() with no argument, so every use
	 * must allow null.
	 */
	public LoginFragment loginFragment = null;

	/**
	 * Kept as a field because the scan result arrives in a later onActivityResult call, not in the
	 * call that chose whether to authenticate.
	 */
	public boolean authenticate = false;

	/**
	 * Optional host callback; onActivityResult checks it for null, so passing null to the
	 * constructor is allowed.
	 */
	public interface FrameActivityBaseInterface {
		/** Meghívódik, mikor a QR beolvasás megszakad */
		void afterCancelQr();
	}

	public FrameActivityBaseHandler(AppCompatActivity parent, FrameActivityBaseInterface frameActivityBaseInterface) {
		this.parent = parent;
		this.frameActivityBaseInterface = frameActivityBaseInterface;
	}

	/**
	 * Logs in and goes to Settings; the same id is also put in the "menuAfterLogin" extra so the
	 * login flow knows where to go.
	 */
	public void startNuanceAuthenticate(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
		Bundle b = new Bundle();
		b.putString("menuAfterLogin", MenuEnum.Settings.getId());
		loginFragment.loginAndNavigate(MenuEnum.Settings.getId(), b);
	}

	/**
	 * args must not be null; its SCAN_RESULT is copied into the login bundle so the scanned code
	 * is still there after login finishes.
	 */
	public void startDeeplinkAuthenticate(LoginFragment loginFragment, String activityName, Bundle args) {
		this.loginFragment = loginFragment;
		Bundle b = new Bundle();

		String targetActivity = MenuEnum.getMenuById(activityName).getId();
		b.putString("menuAfterLogin", targetActivity);
		// SCAN_RESULT TAG
		b.putString("SCAN_RESULT", args.getString("SCAN_RESULT"));
		loginFragment.loginAndNavigate(targetActivity, b);
	}

	/**
	 * A metodus QR beolvasasra hasznalhato, autentikacio nelkul.
	 */
	public void startQrReaderActivityForQRApproval() {
		startQrReaderActivityForQRApproval(false);
	}

	/**
	 * Reads the selected profile's PIN limit, PIN length and fingerprint option, then starts
	 * AuthenticationManager with them.
	 */
	public void startWebSop(final LoginFragment fragment) {
		final String haz = Identity.getSelectedProfile().getHaz();
		final int maxWrongPIN = MobilePropertiesSharePreferences.getMaxWrongPin(parent, haz);
		final int pinlength = RegistrationSharedPreferences.getPinLength(parent, haz);
		// Fingerprint is offered only when all three hold: the device supports it, the user
		// enabled it in settings, and the stored mobile properties allow Touch ID.
		final boolean isFingerprintLoginEnabled = AppUtil.isFingerprintEnabled(parent) && TouchIdSharedPreferences.isTouchEnabledInSettings(Identity
				.getSelectedProfile().getHaz())
				&& MobilePropertiesSharePreferences.isTouchIdEnabled(parent, haz);
		AuthenticationManager autenticationManager = new AuthenticationManager(parent, haz, maxWrongPIN, isFingerprintLoginEnabled, pinlength, new AuthenticationCallback() {
			@Override
			public void onAuthenticationSuccess(String pinOrToken, boolean isTouchId) {
				RegistrationSharedPreferences.getAppId(parent);
				Identity.getSelectedProfile().getAccessToken();
			}

			@Override
			public void onTooMuchPINTry() {
				// nem shat
			}

			@Override
			public void onCloseWithoutAuthentication() {
				// nem shat
			}

			@Override
			public void onFingerPrintDeleted() {
				// nem shat
			}
		});
		autenticationManager.authenticate();
	}

	public void startQrReaderActivityForQRApproval(boolean authenticate) {
		this.authenticate = authenticate;

		// Before Android 6 the camera permission is granted at install time, so scanning starts at
		// once; from Android 6 on, a missing permission only triggers the prompt and this call
		// returns without scanning.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(parent, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(parent, new String[]{Manifest.permission.CAMERA}, QR_CAMERA_REQUEST);
			} else {
				afterQRPermissionCheck();
			}
		} else {
			afterQRPermissionCheck();
		}
	}

	public void afterQRPermissionCheck() {

		PiwikHelper.getInstance().trackScreen(parent, "qr", "beolvasas_kamera");

		// The scan result comes back to the parent's onActivityResult under
		// QRREQUESTCODE_APPROVAL, the only request code the method below handles.
		CaptureActivityParams params = QRUtil.generateDefaultActivityParams(parent);
		Intent intent = new Intent(parent, CaptureActivity.class);
		intent.putExtra("CaptureActivity_PARAMS_INTENT_STRING", params);
		parent.startActivityForResult(intent, Constants.QRREQUESTCODE_APPROVAL);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other request code is ignored.
		switch (requestCode) {

			case Constants.QRREQUESTCODE_APPROVAL:
				if (resultCode == Activity.RESULT_OK) {
					// processQrCodeData calls startsWith on this value, so a missing SCAN_RESULT
					// extra would throw there.
					String qrCode = intent.getStringExtra("SCAN_RESULT");
					processQrCodeData(qrCode, authenticate);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					GUIUtil.hideProgressDialog();
					if (null != frameActivityBaseInterface) {
						frameActivityBaseInterface.afterCancelQr();
					}
				} else if (resultCode == CaptureActivity.RESULT_ENTER_PIN) {
					GUIUtil.hideProgressDialog();
					// The outer frame would switch to the login page over the PIN page.
					if (parent instanceof SBOuterFrameActivity) {
						((SBOuterFrameActivity) parent).showLoginAfterActivityResult = false;
					}
					// The PIN page opens after the outer frame's flag is cleared; in the reverse
					// order the outer frame could still switch to the login page on top of it.
					EnterPinView.showEnterPinFragment(parent);
				}
				break;
		}
	}

	// QR autentikáció
	public void startQrAndAuthenticate() {
		startQrAndAuthenticate(null);
	}

	/**
	 * authenticate is true here, so approval and QR-login codes need a PIN or fingerprint before
	 * they are sent.
	 */
	public void startQrAndAuthenticate(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
		startQrReaderActivityForQRApproval(true);
	}

	/**
	 * Returns true only when registrationActivatorChecker reports true. Otherwise it shows one of
	 * two alerts, chosen by whether a day has passed since registration, and returns false either
	 * way, which stops the QR authentication in processQrCodeData.
	 */
	private boolean checkingActivationAndQrAuthenticate(final String haz, Context context) {
		boolean containsHaz = ActivationNotificationHelper.getInstance().registrationActivatorChecker();
		boolean isAfterOneExpire = ActivationNotificationHelper.getInstance().hasOneDayExpiredSinceRegistration(context);
		String regInActiveStr = GUIUtil.getValue("mobilalkalmazas.ui.activation.qr.inactive",
				"A SmartBank regisztr\u00e1ci\u00f3 m\u00e9g nem akt\u00edv, ez\u00e9rt a QR k\u00f3ddal t\u00f6rt\u00e9n\u0151 j\u00f3v\u00e1hagy\u00e1s nem enged\u00e9lyezett. Az aktiv\u00e1l\u00e1st legkor\u00e1bban a regisztr\u00e1ci\u00f3 ut\u00e1n 24 \u00f3ra eltelt\u00e9vel kezdem\u00e9nyezheti  a Be\u00e1ll\u00edt\u00e1sok men\u00fcben.");
		String regActivateStr = GUIUtil.getValue("mobilalkalmazas.ui.activation.qr.activate.warn",
				"A QR k\u00f3ddal t\u00f6rt\u00e9n\u0151 j\u00f3v\u00e1hagy\u00e1shoz el\u0151bb aktiv\u00e1lja SmartBank regisztr\u00e1ci\u00f3j\u00e1t!");
		String okStr = GUIUtil.getValue("mobilalkalmazas.ui.settings.buttonok", "Rendben");


		if (!containsHaz) {

			if (!isAfterOneExpire) {
				//QR NEM AKTIV, TILTOTT BEOLVASAS
				GUIUtil.showAlert(context, "", regInActiveStr, okStr, navigateToLoginScreen());
				return false;
			} else {
				//24 ORA ELTELT, AKTIVALNI KELL, ADDIG TILTOTT BEOLVASAS
				GUIUtil.showAlert(context, "", regActivateStr, okStr, navigateToSettingsForUserActivation());
				return false;
			}
		}
		return true;
	}

	// Aktival menjunk a settings-re
	private DialogInterface.OnClickListener navigateToSettingsForUserActivation() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SBOuterFrameActivity.setIsActivate(true);
				if (parent instanceof SBOuterFrameActivity) {
					((SBOuterFrameActivity) parent).afterLoginQR();
				} else if (parent instanceof SBInnerFrameActivity) {
					((SBInnerFrameActivity) parent).switchToPage(MenuEnum.Settings);
				}
			}
		};
		return listener;
	}

	private DialogInterface.OnClickListener navigateToLoginScreen() {
		return null;
	}

	public void processQrCodeData(final String origQrCode, boolean authenticate) {
		// These values are read once, as finals, before any callback, so the later authentication
		// callbacks use the profile and tokens from the time of the scan.
		final String haz = Identity.getSelectedProfile().getHaz();
		final String appId = RegistrationSharedPreferences.getAppId(parent);
		final String accessToken = Identity.getSelectedProfile().getAccessToken();
		// Legacy QR kod, nem kezeljuk
		if (origQrCode.startsWith(Constants.POSTA_QR_PREFIX)) {
			return;
		}

		if (isNonSecretPaymentQREnabled() && origQrCode.toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_1)
				|| origQrCode.toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_2)) {
			return;
		}

		// Titkositott (RSA) QR kod
		try {
			// An exception in any of these four steps (Base64 decode, key parse, RSA decrypt,
			// UTF-8 conversion) moves processing to the plain-text handling in the catch block.
			byte[] qrBytes = Base64Util.decode(origQrCode, Base64.DEFAULT);
			PublicKey publicKey = RSAUtil.getPublicKey(Base64Util.decode(RSAUtil.getRequestRSAPublicKey(), Base64.NO_WRAP));
			byte[] encrypted = RSAUtil.decrypt(qrBytes, publicKey);
			String token = new String(encrypted, "UTF-8");
		} catch (Exception e) {
			// hat nem atkodolt

			// JOVAHAGYAS* / QRBELEPES*
			String qrData = origQrCode;
			// Only the text after the first '?' is kept, so a URL-style code is reduced to its
			// query part before the task name is read.
			int iQQuery = qrData.indexOf('?');
			if (iQQuery > -1) {
				qrData = qrData.substring(iQQuery + 1, qrData.length());
			}
			int iLine = qrData.indexOf('|');

			String requestedTask = "UNKNOWN";
			if (iLine > -1) {
				// The task name sits between the first '*' and the first '|'. Examples:
				// "JOVAHAGYAS|..." has no '*', so iStart is 0 and the task is "JOVAHAGYAS";
				// "x*QRBELEPES|..." has '*' at 1 and '|' at 11, giving "QRBELEPES"; "A|B*C" has
				// '*' after '|', so iStart (4) is reset to 0 and the task is "A". With no '|' the
				// task stays "UNKNOWN".
				int iStart = qrData.indexOf("*") + 1;
				if (iStart > iLine) {
					iStart = 0;
				}
				requestedTask = qrData.substring(iStart, iLine);
			}

			// Both task names need the authenticate flag; without it they fall through to the last
			// branch.
			if (authenticate && ("JOVAHAGYAS".equals(requestedTask) || "QRBELEPES".equals(requestedTask))) {

				// On failure the activation check has already shown its own alert, so this returns
				// without a further message.
				if (!checkingActivationAndQrAuthenticate(Identity.getSelectedProfile().getHaz(), parent)) {
					return;
				} else {
					final int maxWrongPIN = MobilePropertiesSharePreferences.getMaxWrongPin(parent, haz);
					final int pinlength = RegistrationSharedPreferences.getPinLength(parent, haz);
					final boolean isFingerprintLoginEnabled = AppUtil.isFingerprintEnabled(parent) && TouchIdSharedPreferences
							.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz())
							&& MobilePropertiesSharePreferences.isTouchIdEnabled(parent, haz);

					// On success the original, unparsed code is passed to QRApprovalTask together
					// with the PIN or token and whether fingerprint was used.
					AuthenticationManager autenticationManager = new AuthenticationManager(parent, haz, maxWrongPIN, isFingerprintLoginEnabled, pinlength, new AuthenticationCallback() {
						@Override
						public void onAuthenticationSuccess(String pinOrToken, boolean isTouchId) {
							// Ellenőriztük az app hozzáférést, sikeres token.

							new QRApprovalTask(parent, accessToken, appId, haz, isTouchId, pinOrToken, loginFragment).execute(origQrCode);
						}

						@Override
						public void onTooMuchPINTry() {
							// With no login fragment, a null profile chooser is passed on.
							SBProfileChooser profileChooser = loginFragment != null ? loginFragment.getProfileChooser() : null;
							AppUtil.tooMuchPinDeleteRegistration(parent, profileChooser, loginFragment);
						}

						@Override
						public void onCloseWithoutAuthentication() {
							// do nothing
						}

						@Override
						public void onFingerPrintDeleted() {
							// do nothing
						}
					});

					autenticationManager.authenticate();
				}
			} else if (authenticate && "WEBSHOPFIZETES".equals(requestedTask)) {

				// An inner frame handles web-shop codes itself, with no authentication step here;
				// any other parent authenticates first and then sends the code through
				// QRApprovalTask.
				if (parent instanceof SBInnerFrameActivity) {
					((SBInnerFrameActivity) parent).startQrWebShop(origQrCode);

				} else {
					final int maxWrongPIN = MobilePropertiesSharePreferences.getMaxWrongPin(parent, haz);
					final int pinlength = RegistrationSharedPreferences.getPinLength(parent, haz);
					final boolean isFingerprintLoginEnabled = AppUtil.isFingerprintEnabled(parent) && TouchIdSharedPreferences
							.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz())
							&& MobilePropertiesSharePreferences.isTouchIdEnabled(parent, haz);

					AuthenticationManager autenticationManager = new AuthenticationManager(parent, haz, maxWrongPIN, isFingerprintLoginEnabled, pinlength, new AuthenticationCallback() {
						@Override
						public void onAuthenticationSuccess(String pinOrToken, boolean isTouchId) {
							// Ellenőriztük az app hozzáférést, sikeres token.

							new QRApprovalTask(parent, accessToken, appId, haz, isTouchId, pinOrToken, loginFragment).execute(origQrCode);
						}

						@Override
						public void onTooMuchPINTry() {
							SBProfileChooser profileChooser = loginFragment != null ? loginFragment.getProfileChooser() : null;
							AppUtil.tooMuchPinDeleteRegistration(parent, profileChooser, loginFragment);
						}

						@Override
						public void onCloseWithoutAuthentication() {
							// do nothing
						}

						@Override
						public void onFingerPrintDeleted() {
							// do nothing
						}
					});

					autenticationManager.authenticate();
				}
			} else if ("UNKNOWN".equals(requestedTask)) {
				// Reached when the code has no '|', so no task name could be read.
				GUIUtil.showAlert(parent, GUIUtil.getValue("mobilalkalmazas.ui.qrtoken.unknown",
						"A beolvasni k\u0102\u00adv\u0102\u02c7nt QR k\u0102\u0142d a Smartbank alkalmaz\u0102\u02c7ssal nem kezelhet\u0139\u2018."), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// do nothing
					}
				}, parent.getSupportFragmentManager());
			} else {
				// Any other task name, or an approval or QR-login code scanned with authenticate
				// false, goes straight to QRApprovalTask with an empty PIN and isTouchId false.
				new QRApprovalTask(parent, accessToken, appId, haz, false, "", loginFragment).execute(origQrCode);
			}

		}
	}

	/**
	 * processQrCodeData reads this each time it runs, so a change applies to the next scan result
	 * processed.
	 */
	public boolean isNonSecretPaymentQREnabled() {
		return isNonSecretPaymentQREnabled;
	}

	public void setNonSecretPaymentQREnabled(boolean nonSecretPaymentQREnabled) {
		isNonSecretPaymentQREnabled = nonSecretPaymentQREnabled;
	}
}
