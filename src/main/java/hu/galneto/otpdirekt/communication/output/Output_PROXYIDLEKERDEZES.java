/*
 * Adds an iban string and an isOTPAccount flag to the inherited result. The flag defaults to
 * false, and its setter is named setIsOTPAccount, not setOTPAccount.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_PROXYIDLEKERDEZES extends OutputAncestor
{	
	private String iban;
	private boolean isOTPAccount;
	
	public boolean isOTPAccount()
	{
		return isOTPAccount;
	}

	public void setIsOTPAccount(boolean isOTPAccount)
	{
		this.isOTPAccount = isOTPAccount;
	}

	public String getIban()
	{
		return iban;
	}

	public void setIban(String iban)
	{
		this.iban = iban;
	}
	
		
}
