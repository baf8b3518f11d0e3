/*
 * Result bean of one String and seven boolean flags, on top of the inherited result state. It is
 * filled either all at once through the eight-argument constructor, or field by field through
 * setters after the no-arg constructor. With the no-arg form the flags start false and konstrukcio
 * starts null.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_FIZETESISZAMLALEKERDEZES extends OutputAncestor
{
	private boolean proxyId;
	private String konstrukcio;
	private boolean afir;
	private boolean pisp;
	private boolean aisp;
	private boolean cisp;
	private boolean fKIndithato;
	private boolean fKFogadhato;
	
	public Output_FIZETESISZAMLALEKERDEZES() {}
	
	/**
	 * The argument order must match the parameter list exactly. Seven parameters share the boolean
	 * type, so swapped arguments still compile without any warning.
	 */
	public Output_FIZETESISZAMLALEKERDEZES(boolean proxyId, String konstrukcio, boolean afir, boolean pisp, boolean aisp, boolean cisp, boolean fKIndithato, boolean fKFogadhato)
	{
		this.proxyId = proxyId;
		this.konstrukcio = konstrukcio;
		this.afir = afir;
		this.pisp = pisp;
		this.aisp = aisp;
		this.cisp = cisp;
		this.fKIndithato = fKIndithato;
		this.fKFogadhato = fKFogadhato;
	}


	/**
	 * Returns a boolean, so proxyId here is a flag, not an identifier value.
	 */
	public boolean isProxyId()
	{
		return proxyId;
	}

	public void setProxyId(boolean proxyId)
	{
		this.proxyId = proxyId;
	}

	public String getKonstrukcio()
	{
		return konstrukcio;
	}

	public void setKonstrukcio(String konstrukcio)
	{
		this.konstrukcio = konstrukcio;
	}

	public boolean isAfir()
	{
		return afir;
	}

	public void setAfir(boolean afir)
	{
		this.afir = afir;
	}

	public boolean isPisp()
	{
		return pisp;
	}

	public void setPisp(boolean pisp)
	{
		this.pisp = pisp;
	}

	public boolean isAisp()
	{
		return aisp;
	}

	public void setAisp(boolean aisp)
	{
		this.aisp = aisp;
	}

	public boolean isCisp()
	{
		return cisp;
	}

	public void setCisp(boolean cisp)
	{
		this.cisp = cisp;
	}

	public boolean isfKIndithato()
	{
		return fKIndithato;
	}

	public void setfKIndithato(boolean fKIndithato)
	{
		this.fKIndithato = fKIndithato;
	}

	public boolean isfKFogadhato()
	{
		return fKFogadhato;
	}

	public void setfKFogadhato(boolean fKFogadhato)
	{
		this.fKFogadhato = fKFogadhato;
	}

	
}
