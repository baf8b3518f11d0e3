/*
 * Processes one scanned QR code. doInBackground strips everything up to the first '?', splits the
 * rest into a type token and a parameter, and sends a web-service request for that type: a login
 * or approval request carrying a TOTP and its RSA signature, or a registration built from
 * QRApprovalItem. onPostExecute then shows a dialog or a result page, or starts the webshop flow.
 * qrType, originalQrData and otpdirekt_id are written in doInBackground and read in onPostExecute;
 * AsyncTask runs the two in that order.
 */
package hu.galneto.otpdirekt.functions.qrtoken;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hu.galneto.otpdirekt.communication.GoogleTOTPManager.GoogleTOTPGenerator;
import hu.galneto.otpdirekt.communication.input.Input_HBQRBELEPES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_QRTOKENREGUNREG;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.parser.Parser_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.ExceptionUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;
import hu.galneto.otpdirekt.util.PiwikHelper;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class QRApprovalTask extends AsyncTask<String, Object, OutputAncestor> {

    /**
     * Passed with accessToken to GoogleTOTPGenerator as its interval.
     */
    private static final long TOTP_INTERVAL = 60;
    private static final String ALGORITHM = "SHA256withRSA";
    private static final String CHARSET = "UTF-8";
    private static final String KEY_ALGORITHM = "RSA";

    /**
     * Application context, used only when storing the registered id after a successful
     * registration.
     */
    Context context = null;
    AppCompatActivity activity = null;

    private String accessToken;
    private String appId;
    private String privateKey;
    private String haz;

    private String qrType = "";
    private String qrParam = "";
	private String originalQrData = "";
	private String qrData = "";
    private String smartbankVersion;
    private boolean isMobile;

    private boolean authWithTouchId;
    private LoginFragment loginFragment;
    
    public QRApprovalTask(AppCompatActivity activity, String accessToken, String appId, String haz, boolean authWithTouchId, String privateKey, LoginFragment loginFragment) {
        super();
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.accessToken = accessToken;
        this.appId = appId;
		this.privateKey = privateKey;
		this.haz = haz;
        this.authWithTouchId = authWithTouchId;
        this.loginFragment = loginFragment;
    }

    /**
     * Decodes a Base64 PKCS#8 blob into an RSA private key, then zeroes the decoded byte array so
     * the raw key bytes do not stay in that buffer.
     */
    private PrivateKey loadPrivateKey(String pkcs8Key) throws GeneralSecurityException {
        byte[] k = Base64.decode(pkcs8Key, Base64.DEFAULT);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(k);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(spec);

        // clear the private key data
        Arrays.fill(k, (byte) 0);

        return privateKey;
    }
    
    /**
     * The code is computed for MobilePropertiesSharePreferences.getMWTime(activity, haz), not the
     * raw device clock, so both sides can derive the same value.
     */
    private String generateTOTP() {
        
        GoogleTOTPGenerator gen = new GoogleTOTPGenerator(accessToken, TOTP_INTERVAL);
        String totp = gen.generate(MobilePropertiesSharePreferences.getMWTime(activity, haz).getTime());
        return totp;
    }
    
    /**
     * Signs the UTF-8 bytes of the TOTP with SHA256withRSA and returns the signature
     * Base64-encoded without line breaks. Any failure (bad key, unknown algorithm) returns null,
     * and callers still build and send the request with that null signature.
     */
    private String generateSignedTOTP(String totp) {

        Signature sig;
        try {
            PrivateKey privateKey = loadPrivateKey(this.privateKey);
            byte[] totpByteArray = totp.getBytes(CHARSET);
            sig = Signature.getInstance(ALGORITHM);
            sig.initSign(privateKey);
            sig.update(totpByteArray);
            byte[] signature = sig.sign();
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            // signing failed, no signature is sent
        }
        return null;
    }

    

	@Override
	protected void onPreExecute() {
        super.onPreExecute();
        // Paired with GUIUtil.hideProgressDialog at the start of onPostExecute.
        GUIUtil.showProgressDialog(activity);
	}
	
	@Override
	protected OutputAncestor doInBackground(String... params) {
        originalQrData = params[0];
        qrData = "";
        EQLLogger.logError(qrData);
        
        // Anything before the first '?' is dropped, so a URL-style payload and a bare payload
        // parse the same way.
        int pos = originalQrData.indexOf('?');
		if (pos > -1) {
			qrData = originalQrData.substring(pos+1, originalQrData.length());
		} else {
			qrData = originalQrData;
		}
        
        // parameters are separated with a '|' character
        pos = qrData.indexOf('|');
        if (pos > -1) {
            // the type starts after the '*' prefix, if there is one
            int typeStartIndex = qrData.substring(0, pos).indexOf("*")+1;
            if (typeStartIndex == -1) {
                typeStartIndex = 0;
            }
            qrType = qrData.substring(typeStartIndex, pos);

            qrParam = qrData.substring(pos+1, qrData.length());
        } else {
            // deal with old QR codes
            qrType = "UNKNOWN"; // assume registration instead of approval
            qrParam = "";

        }
        
        OutputAncestor output = null;
        
        // the QR code is a SmartBank login request QR
        if ("QRBELEPES".equals(qrType)) {

            // generate TOTP
            String totp = generateTOTP();
            // Must follow generateTOTP, because the signature covers exactly this TOTP string.
            String signedTOTP = generateSignedTOTP(totp);

            PiwikHelper.getInstance().trackScreen(activity, "qr", "belepes_eredmeny");

            InputAncestor input = new Input_HBQRBELEPES(haz, totp, qrParam, signedTOTP, appId);
            // Only the login request carries the timing diagnostics from getTechnicalInfo.
            input.setTechnicalInfo(getTechnicalInfo());
            output = WebServiceCall.sendMessage(input);

        } else if ("JOVAHAGYAS".equals(qrType)) {
            String totp = generateTOTP();
            String signedTOTP = generateSignedTOTP(totp);

            PiwikHelper.getInstance().trackScreen(activity, "qr", "tranzakcio_eredmeny");

            output = WebServiceCall.sendMessage(new Input_JOVAHAGYASKULDES(haz, totp, qrParam, signedTOTP, appId));



            // the QR code is a webshop payment request QR, handled in onPostExecute
        } else if ("WEBSHOPFIZETES".equals(qrType)) {

        } else {
            
            // the QR code is a registration QR
            // register itself to the webservice

            QRApprovalItem item = null;
            try {
                // The full qrData (not qrParam) is passed. A constructor IllegalArgumentException
                // leaves item null, so output stays null and the error is logged below.
                item = new QRApprovalItem(qrData,false);
            } catch (IllegalArgumentException e) {
                // invalid QR code
            }
            if (item != null) {

                if (QRApprovalItem.QRApprovalItemType.REGISTRATION.equals(item.type)) {

                    Input_QRTOKENREGUNREG input = new Input_QRTOKENREGUNREG(item.otpdirekt_id, item.code);
                    // Kept for onPostExecute, which stores this id only when registration
                    // succeeds.
                    otpdirekt_id = item.otpdirekt_id;
                    output = WebServiceCall.sendMessage(input);

                }

            }
        }
        if (output == null) {
            EQLLogger.logError("The QR code is neither a REGISTRATION nor an APPROVAL QR code!");
        }
            
		return output;
	}

    /**
     * Builds tag-wrapped lines with four time readings, all formatted in the device time zone: the
     * debug-stored server time, the device clock, the stored difference, and the corrected time
     * used for the TOTP.
     */
    private String getTechnicalInfo() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss' 'ZZZZZ");
        String phoneDate = sdf.format(Long.valueOf(new Date().getTime()));

        return "<MWTime>"+sdf.format(Long.valueOf(getMWTime()))+"</MWTime>\n" +
                "<deviceTime>"+phoneDate+"</deviceTime>\n"+
                "<diff>"+MobilePropertiesSharePreferences.getTimeDiff(activity, haz)+"</diff>\n"+
                "<calculatedTime>"+sdf.format(Long.valueOf(
                        MobilePropertiesSharePreferences.getMWTime(activity, haz).getTime()))+"</calculatedTime>\n";
    }

    /**
     * Reads the "MWTIMEFORDEBUG" preference as a string, defaulting to "0". getTechnicalInfo
     * parses it with Long.valueOf, so it must hold a decimal millisecond count.
     */
    private String getMWTime() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String def = "0";
        String mw = sharedPrefs.getString("MWTIMEFORDEBUG", def);
        return mw;
    }



    String otpdirekt_id = "";

	
	@Override
	protected void onPostExecute(OutputAncestor result) {
        super.onPostExecute(result);
        GUIUtil.hideProgressDialog();
        // A webshop QR started from the login page restarts the login with the original QR data,
        // because no session exists yet. Exceptions while creating or switching the fragment are
        // ignored.
        if (loginFragment != null && "WEBSHOPFIZETES".equals(qrType)) {

            try {
                // started from the login page: start the login with the original QR data
                LoginFragment loginFr = LoginFragment.class.newInstance();
                loginFr.setStartLogin(true, accessToken, appId,  haz, privateKey, authWithTouchId, true, originalQrData);
                ((SBOuterFrameActivity)activity).switchContent(loginFr, true);
            } catch (Exception e) { }

        } else if ("WEBSHOPFIZETES".equals(qrType)) {

            ((SBInnerFrameActivity)activity).startQrWebShop(originalQrData);

		} else if ("QRBELEPES".equals(qrType)) {
            String title;
            String descripton;
            String oktxt;
            // Two server codes are replaced with localised texts; any other error shows the server
            // message unchanged.
            if (result.isError()) {
                title = GUIUtil.getValue("mobilalkalmazas.ui.qrlogin.title","QR belépés");

                if (result.getWholeMessage().equals("BELEPESHEZNEMENGEDELYEZETTJOVAHAGYOESZKOZ")) {
                    descripton = GUIUtil.getValue("mobilalkalmazas.mw.BELEPESHEZNEMENGEDELYEZETTJOVAHAGYOESZKOZ",
                            "Az adott szerződéshez kapcsolódó SmartBank regisztráció jelenleg aktiválásra vár, ezért a QR kóddal történő internetbanki bejelentkezés nem engedélyezett. Kérjük, válasszon másik belépési módot!");
                } else if (result.getWholeMessage().equals("NEMENGEDELYEZETTJOVAHAGYOESZKOZ")) {
                    descripton = GUIUtil.getValue("mobilalkalmazas.mw.NEMENGEDELYEZETTJOVAHAGYOESZKOZ",
                            "Ezen az eszközön a SmartBank regisztráció jelenleg aktiválásra vár, ezért a tranzakció QR kóddal történő jóváhagyása jelenleg nem engedélyezett. Kérjük, használja az sms-kérő funkciót vagy olyan mobileszközt, amelyen a SmartBank regisztrációja aktív állapotú.");
                } else {
                    descripton = result.getWholeMessage();
                }
                oktxt = GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Rendben");
            } else {
                title = GUIUtil.getValue("mobilalkalmazas.ui.qrlogin.title","QR belépés");
                descripton = GUIUtil.getValue("mobilalkalmazas.ui.qrlogin.message", "Ön sikeresen elindította a bejelentkezési folyamatot.");
                oktxt = GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Rendben");
            }

            // The OK button leads to the Accounts page inside the logged-in frame, or back to the
            // Login page in the outer frame.
            if (activity instanceof SBInnerFrameActivity) {
                final SBInnerFrameActivity fca = (SBInnerFrameActivity) activity;
                QRApprovalRegistrationFragment.showRegistrationFragmentInner(fca, title, descripton, oktxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fca.switchToPage(MenuEnum.Accounts);

                    }
                });
            } else {
                final View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SBOuterFrameActivity)activity).switchToPage(OuterMenuEnum.Login);
                    }

                };
                QRApprovalRegistrationFragment.showRegistrationFragment((SBOuterFrameActivity) activity, title, descripton, oktxt, okListener);
            }

		} else {
			if (result == null) {

                // A missing response (unparsable QR, unknown type or invalid registration item)
                // becomes an error output built through the approval parser with a "bad QR" text,
                // so the steps below need not handle null.
                result = new Parser_JOVAHAGYASKULDES().parseData(ExceptionUtil.createMessageStrFromException(GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.qrdataerror", "Hibás QR kód!")));

			}

            EQLLogger.logError("result: "+result);
			// Any output that is not an approval response is treated as a registration result.
			if (!(result instanceof Output_JOVAHAGYASKULDES)) {
				// registration

				String title = GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.registration.title", "Sikeres regisztráció");
				String descripton = GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.registration.descrition", "Sikeresen regisztrált a QR tokenes jóváhagyásra, a Rendben gomb megnyomására elindul a QR jóváhagyó felület.");
				String oktxt = GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Rendben");
				
				if (result.isError()) { 
					title = GUIUtil.getValue("mobilalkalmazas.ui.errors.error", "Hiba");
					descripton = result.getWholeMessage();
				}  else {
                    EQLLogger.logError("Regisztráció!");
					// The customer id is recorded only on success, using the id saved in
					// doInBackground.
					PinChecker.addUgyfelAzonosito(context, otpdirekt_id);
				}

				final View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// After registration the OK button reopens the QR reader, so the user can
						// scan an approval code next.
						if (activity instanceof SBInnerFrameActivity) {
							((SBInnerFrameActivity)activity).startQrReaderActivityForQRApproval();
						} else if (activity instanceof SBOuterFrameActivity) {
							((SBOuterFrameActivity)activity).startQrReaderActivityForQRApproval();
						}
						
					}

				};
				if (activity instanceof SBInnerFrameActivity) {
					QRApprovalRegistrationFragment.showRegistrationFragmentInner((SBInnerFrameActivity)activity, title, descripton, oktxt, okListener);
				} else {
					QRApprovalRegistrationFragment.showRegistrationFragment((SBOuterFrameActivity)activity, title, descripton, oktxt, okListener);
				}
				// Returns so the approval result page below is not built for a registration
				// result.
				return;
			}

			// The approved command's own answer, inside the approval's, tells whether it was refused
			// (no cover left by then) or parked once it ran.
			OutputAncestor answer = ((Output_JOVAHAGYASKULDES) result).getAnswer();
			// Example: the outer approval succeeds but the inner answer holds "PARKOLAS", so the
			// inner answer replaces result and the page below shows the parked state. When the
			// outer call failed, its own error is kept.
			if (!result.isError() && (answer.isError() || answer.getDefaultMessages().contains("PARKOLAS"))) {
				result = answer;
			}

			SBDeafultResultPage success = new SBDeafultResultPage();    	
        	success.setQRResultPage(true);

			Bundle bundle = new Bundle();

            String trId = result.getTransactionId();
            // A null or empty transaction id is shown as "-".
            bundle.putString("TR_ID", (trId != null && trId.length() != 0) ? trId : "-");
			
			// set the result type
			if (result.isError()) {
				bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
			} else if (result.getDefaultMessages().contains("PARKOLAS")) {
				bundle.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
			} else {
				bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
			}
			
			bundle.putInt("transferType", SBDeafultResultPage.TransferType.QR.getId());

            String descripton = "";
            // Same code-to-text mapping as in the login branch above.
            if (result.getWholeMessage().equals("BELEPESHEZNEMENGEDELYEZETTJOVAHAGYOESZKOZ")) {
                descripton = GUIUtil.getValue("mobilalkalmazas.mw.BELEPESHEZNEMENGEDELYEZETTJOVAHAGYOESZKOZ",
                        "Az adott szerződéshez kapcsolódó SmartBank regisztráció jelenleg aktiválásra vár, ezért a QR kóddal történő internetbanki bejelentkezés nem engedélyezett. Kérjük, válasszon másik belépési módot!");
            } else if (result.getWholeMessage().equals("NEMENGEDELYEZETTJOVAHAGYOESZKOZ")) {
                descripton = GUIUtil.getValue("mobilalkalmazas.mw.NEMENGEDELYEZETTJOVAHAGYOESZKOZ",
                        "Ezen az eszközön a SmartBank regisztráció jelenleg aktiválásra vár, ezért a tranzakció QR kóddal történő jóváhagyása jelenleg nem engedélyezett. Kérjük, használja az sms-kérő funkciót vagy olyan mobileszközt, amelyen a SmartBank regisztrációja aktív állapotú.");
            } else {
                descripton = result.getWholeMessage();
            }

			bundle.putString("message", descripton);

			bundle.putString("title", GUIUtil.getValue("mobilalkalmazas.ui.menu.other.qrtoken", "QR Jóváhagyás"));
			
			// The result page's button returns to QR approval reading.
			bundle.putInt("buttonIds", SBDeafultResultPage.ResultButton.OkForQRApprovalRead.getId());

			
			success.setArguments(bundle);
			
			// The page is shown in whichever frame activity started the task.
			if (activity instanceof SBOuterFrameActivity) {
				((SBOuterFrameActivity)activity).switchContent(success);
			} else if (activity instanceof SBInnerFrameActivity) {
				((SBInnerFrameActivity)activity).switchContent(success);
			}
		}
	}
}
