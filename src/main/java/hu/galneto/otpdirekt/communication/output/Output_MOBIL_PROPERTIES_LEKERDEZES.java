/*
 * Result bean with a registration status text, several feature booleans, an int maxPin and two
 * long values, on top of the inherited result state. Unset numbers read as 0 and unset booleans as
 * false, so a reader cannot tell an unset value from a real zero or false.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_MOBIL_PROPERTIES_LEKERDEZES extends OutputAncestor
{

	private String RegisztracioStatusz;
	private boolean isTouchEnabled;
	private int maxPin;
	private boolean isNonSecretPaymentQREnabled;
	private boolean isPPLekerdezesEnabled;
	private boolean isPPAjanlatokEnabled;	
	/**
	 * Unlike the other fields, this one starts as the non-null string "registrated", which is
	 * returned even if the setter is never called.
	 */
	private String registrated = "registrated"; 
	private long dateDifference;
	private long mWTime;
	
		
	/**
	 * Returns the String field although the name starts with "is". JavaBeans introspection treats
	 * is-prefixed getters as readers only for boolean properties.
	 */
	public String isRegistrated()
	{
		return registrated;
	}

	public void setRegistrated(String registrated)
	{
		this.registrated = registrated;
	}

	public String getRegisztracioStatusz()
	{
		return RegisztracioStatusz;
	}

	public void setRegisztracioStatusz(String registrationState)
	{
		this.RegisztracioStatusz = registrationState;
	}	

	public int getMaxPin()
	{
		return maxPin;
	}

	public void setMaxPin(int maxPin)
	{
		this.maxPin = maxPin;
	}

	public boolean isTouchEnabled()
	{
		return isTouchEnabled;
	}

	public void setTouchEnabled(boolean isTouchEnabled)
	{
		this.isTouchEnabled = isTouchEnabled;
	}

	public boolean isNonSecretPaymentQREnabled()
	{
		return isNonSecretPaymentQREnabled;
	}

	public void setNonSecretPaymentQREnabled(boolean isNonSecretPaymentQREnabled)
	{
		this.isNonSecretPaymentQREnabled = isNonSecretPaymentQREnabled;
	}

	public boolean isPPLekerdezesEnabled()
	{
		return isPPLekerdezesEnabled;
	}

	public void setPPLekerdezesEnabled(boolean isPPLekerdezesEnabled)
	{
		this.isPPLekerdezesEnabled = isPPLekerdezesEnabled;
	}

	public boolean isPPAjanlatokEnabled()
	{
		return isPPAjanlatokEnabled;
	}

	public void setPPAjanlatokEnabled(boolean isPPAjanlatokEnabled)
	{
		this.isPPAjanlatokEnabled = isPPAjanlatokEnabled;
	}

	/**
	 * dateDifference and mWTime are plain longs with no unit fixed by this class; whoever sets
	 * them decides the scale.
	 */
	public long getDateDifference() {
		return dateDifference;
	}

	public void setDateDifference(long dateDifference) {
		this.dateDifference = dateDifference;
	}
	public long getMWTime() {
		return mWTime;
	}

	public void setMWTime(long mWTime) {
		this.mWTime = mWTime;
	}

		
}
