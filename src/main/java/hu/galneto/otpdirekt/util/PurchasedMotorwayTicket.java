package hu.galneto.otpdirekt.util;

/** A valid e-vignette the customer already holds (AUTOPALYAMATRICAERVENYESEKLEKERDEZES). */
public class PurchasedMotorwayTicket {

	private String kategoria;
	private String tipus;
	private String county;
	private String validFrom;
	private String validTo;

	/** Vehicle category. */
	public String getKategoria() { return kategoria; }
	public void setKategoria(String kategoria) { this.kategoria = kategoria; }

	/** EVES, HAVI, HETI or EVES_MEGYEI. */
	public String getTipus() { return tipus; }
	public void setTipus(String tipus) { this.tipus = tipus; }

	/** County of a yearly county vignette. */
	public String getCounty() { return county; }
	public void setCounty(String county) { this.county = county; }

	public String getValidFrom() { return validFrom; }
	public void setValidFrom(String validFrom) { this.validFrom = validFrom; }

	public String getValidTo() { return validTo; }
	public void setValidTo(String validTo) { this.validTo = validTo; }
}
