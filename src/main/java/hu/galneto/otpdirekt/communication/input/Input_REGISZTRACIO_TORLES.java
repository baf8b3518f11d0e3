/*
 * Builds a registration-deletion request entirely from the app id, device id and token handed to
 * its access-token base class.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorAccessToken;

public class Input_REGISZTRACIO_TORLES extends InputAncestorAccessToken {
	
	public Input_REGISZTRACIO_TORLES(String appId, String deviceId, String token) {
		super(appId, deviceId, token);
	}
}
