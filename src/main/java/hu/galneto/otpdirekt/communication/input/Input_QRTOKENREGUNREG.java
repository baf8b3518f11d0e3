/*
 * Builds a REG2 request that registers the device for QR tokens. It packs the device id, client
 * id, approval id and the device's RSA public key into the qrtoken field.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.qrtoken.PinChecker;
import hu.galneto.otpdirekt.util.RSAUtil;

public class Input_QRTOKENREGUNREG extends InputAncestor{
	
	public Input_QRTOKENREGUNREG(String ugyfelAzonosito, String jovahagyasAzonosito) {
		setObject("muvelet", "REG2");
		
		Context context = SBOuterFrameActivity.getContext();

		// A key pair is created first if none exists, because the public key is read below for
		// publikusKulcs.
		if (RSAUtil.getPublicKey(context) == null) {
		    RSAUtil.generateKeyPair(context);
		}

        setObject("isClientCode", Input_QRHIBASPIN.JOVAHAGYOALKALMAZAS);
		StringBuffer buf = new StringBuffer();
		addToStringBuffer(buf, "eszkozAzonosito", PinChecker.getEszkozAzonosito(context));
		addToStringBuffer(buf, "ugyfelAzonosito", ugyfelAzonosito);
		addToStringBuffer(buf, "jovahagyasAzonosito", jovahagyasAzonosito);
		addToStringBuffer(buf, "publikusKulcs", RSAUtil.getPublicKeyBase64String(context));
		setObject("qrtoken", buf.toString());
	}
}
