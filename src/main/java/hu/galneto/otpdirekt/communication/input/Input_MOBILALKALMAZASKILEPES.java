/*
 * Request that carries only the mobile application token, under mobilaAlkalmazasToken.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.session.Session;

public class Input_MOBILALKALMAZASKILEPES extends InputAncestorWithMobilToken {
	public static final String MOBILALKALMAZAS_TOKEN = "mobilaAlkalmazasToken";
	
	public Input_MOBILALKALMAZASKILEPES(){
		// The token is read from Session once, at construction, so later changes in Session do not
		// reach this object.
		setObject(MOBILALKALMAZAS_TOKEN, Session.getMobilalkalmazasToken());
	}
}
