package hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok;

/**
 * One account's savings at the reference date: date, account number, currency, balance and its
 * forint value.
 */
public class Record_MegtakaritasReferencia {

	private String lekotes_datum;
	private String szamlaszam;
	private String devizanem;
	private String egyenleg;
	private String egyenleg_huf;

	public String getLekotes_datum() { return lekotes_datum; }
	public void setLekotes_datum(String lekotes_datum) { this.lekotes_datum = lekotes_datum; }
	public String getSzamlaszam() { return szamlaszam; }
	public void setSzamlaszam(String szamlaszam) { this.szamlaszam = szamlaszam; }
	public String getDevizanem() { return devizanem; }
	public void setDevizanem(String devizanem) { this.devizanem = devizanem; }
	public String getEgyenleg() { return egyenleg; }
	public void setEgyenleg(String egyenleg) { this.egyenleg = egyenleg; }
	public String getEgyenleg_huf() { return egyenleg_huf; }
	public void setEgyenleg_huf(String egyenleg_huf) { this.egyenleg_huf = egyenleg_huf; }
}
