/*
 * Adds two strings, posresponsecode and authorizationcode, to the inherited messages and flags;
 * both stay null until set.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_060B extends OutputAncestor
{
	private String posresponsecode;
	
	private String authorizationcode;

	public String getPosresponsecode()
	{
		return posresponsecode;
	}

	public void setPosresponsecode(String posresponsecode)
	{
		this.posresponsecode = posresponsecode;
	}

	public String getAuthorizationcode() {
		return authorizationcode;
	}

	public void setAuthorizationcode(String authorizationcode) {
		this.authorizationcode = authorizationcode;
	}
	
}
