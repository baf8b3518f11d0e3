package hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok;

/**
 * One current saving (account balance or fixed deposit): date, account number, currency, balance
 * and its forint value, product code and the linked promotion.
 */
public class Record_MegtakaritasAktualis {

	private String lekotes_datum;
	private String szamlaszam;
	private String devizanem;
	private String egyenleg;
	private String egyenleg_huf;
	private String konstrukciokod;
	private String kapcsolodAkcio;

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
	public String getKonstrukciokod() { return konstrukciokod; }
	public void setKonstrukciokod(String konstrukciokod) { this.konstrukciokod = konstrukciokod; }
	public String getKapcsolodAkcio() { return kapcsolodAkcio; }
	public void setKapcsolodAkcio(String kapcsolodAkcio) { this.kapcsolodAkcio = kapcsolodAkcio; }
}
