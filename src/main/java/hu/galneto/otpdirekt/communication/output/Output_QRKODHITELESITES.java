/*
 * Result bean of five strings, a long osszeg and a boolean, plus the inherited state. The boolean
 * field is named hitelesites but is read and written through isHiteles and setHiteles, so
 * searching the accessors for the field name will not find it.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_QRKODHITELESITES extends OutputAncestor
{
	
	private String kedvezmenyezettNeve;
	private String szamlaszam;
	/**
	 * Being a long, osszeg holds whole numbers only, and its default of 0 cannot be told apart
	 * from a real zero.
	 */
	private long osszeg;
	private String befizetoAzonosito;
	private boolean hitelesites;
	/**
	 * Kept as a String rather than a Date, so no parsing or format check happens here.
	 */
	private String date;
	private String qrcodetype;

	
	public String getSzamlaszam()
	{
		return szamlaszam;
	}

	public void setSzamlaszam(String szamlaszam)
	{
		this.szamlaszam = szamlaszam;
	}

	public long getOsszeg()
	{
		return osszeg;
	}

	public void setOsszeg(long osszeg)
	{
		this.osszeg = osszeg;
	}

	public String getBefizetoAzonosito()
	{
		return befizetoAzonosito;
	}

	public void setBefizetoAzonosito(String befizetoAzonosito)
	{
		this.befizetoAzonosito = befizetoAzonosito;
	}

	public String getKedvezmenyezettNeve()
	{
		return kedvezmenyezettNeve;
	}

	public void setKedvezmenyezettNeve(String kedvezmenyezettNeve)
	{
		this.kedvezmenyezettNeve = kedvezmenyezettNeve;
	}

	public boolean isHiteles()
	{
		return hitelesites;
	}

	public void setHiteles(boolean hiteles)
	{
		this.hitelesites = hiteles;
	}
	

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}


	public String getQrcodetype() {
		return qrcodetype;
	}

	public void setQrcodetype(String qrcodetype) {
		this.qrcodetype = qrcodetype;
	}
	
}
