/*
 * Builds an access-token request from an app id, a haz value and a token, all handed to the
 * ancestor, and reports that technical data must accompany it.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorAccessToken;

public class Input_CLIENTFRAUDLOGIN extends InputAncestorAccessToken {

	public Input_CLIENTFRAUDLOGIN(String appId, String haz, String accessToken) {
		super(appId, haz, accessToken);
	}
	
	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}
}
