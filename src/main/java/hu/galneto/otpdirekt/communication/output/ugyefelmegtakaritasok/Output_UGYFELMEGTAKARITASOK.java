package hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The customer's savings (UGYFELMEGTAKARITASOK): totals at the reference and the current date, the
 * amount that may be deposited, the promotion's type, minimum and currency, and the account savings
 * at the reference date and now (the current list also holds the fixed deposits).
 */
public class Output_UGYFELMEGTAKARITASOK extends OutputAncestor {

	private Date referenciaDatum;
	private Date aktualisDatum;
	private String osszMegtakaritas;
	private String osszMegtakaritasHUF;
	private String lekothetoOsszeg;
	private String lekothetoOsszegHUF;
	private String akcioTipusa;
	private String akcioMinimuma;
	private String akcioMinimumaHUF;
	private String akcioDevizanem;
	private String minlekotendoOsszeg;
	private String minlekotendoOsszegHUF;
	private String referenciaOsszMegtakaritas;
	private String referenciaOsszMegtakaritasHUF;
	private String aktualisOsszMegtakaritas;
	private String aktualisOsszMegtakaritasHUF;
	private String lekotesOsszMegtakaritas;
	private String lekotesOsszMegtakaritasHUF;
	private String sajatAkciosLekotesOsszMegtakaritas;
	private String sajatAkciosLekotesOsszMegtakaritasHUF;
	private String ertekpapirszamlaforgalmazas;
	private String ertekpapirszamlaforgalmazasHUF;
	private List<Record_MegtakaritasReferencia> referencia_bankszamlaMegtakaritasok = new ArrayList<Record_MegtakaritasReferencia>();
	private List<Record_MegtakaritasAktualis> aktualis_bankszamlaMegtakaritasok = new ArrayList<Record_MegtakaritasAktualis>();

	public Date getReferenciaDatum() { return referenciaDatum; }
	public void setReferenciaDatum(Date referenciaDatum) { this.referenciaDatum = referenciaDatum; }
	public Date getAktualisDatum() { return aktualisDatum; }
	public void setAktualisDatum(Date aktualisDatum) { this.aktualisDatum = aktualisDatum; }
	public String getOsszMegtakaritas() { return osszMegtakaritas; }
	public void setOsszMegtakaritas(String osszMegtakaritas) { this.osszMegtakaritas = osszMegtakaritas; }
	public String getOsszMegtakaritasHUF() { return osszMegtakaritasHUF; }
	public void setOsszMegtakaritasHUF(String osszMegtakaritasHUF) { this.osszMegtakaritasHUF = osszMegtakaritasHUF; }
	public String getLekothetoOsszeg() { return lekothetoOsszeg; }
	public void setLekothetoOsszeg(String lekothetoOsszeg) { this.lekothetoOsszeg = lekothetoOsszeg; }
	public String getLekothetoOsszegHUF() { return lekothetoOsszegHUF; }
	public void setLekothetoOsszegHUF(String lekothetoOsszegHUF) { this.lekothetoOsszegHUF = lekothetoOsszegHUF; }
	public String getAkcioTipusa() { return akcioTipusa; }
	public void setAkcioTipusa(String akcioTipusa) { this.akcioTipusa = akcioTipusa; }
	public String getAkcioMinimuma() { return akcioMinimuma; }
	public void setAkcioMinimuma(String akcioMinimuma) { this.akcioMinimuma = akcioMinimuma; }
	public String getAkcioMinimumaHUF() { return akcioMinimumaHUF; }
	public void setAkcioMinimumaHUF(String akcioMinimumaHUF) { this.akcioMinimumaHUF = akcioMinimumaHUF; }
	public String getAkcioDevizanem() { return akcioDevizanem; }
	public void setAkcioDevizanem(String akcioDevizanem) { this.akcioDevizanem = akcioDevizanem; }
	public String getMinlekotendoOsszeg() { return minlekotendoOsszeg; }
	public void setMinlekotendoOsszeg(String minlekotendoOsszeg) { this.minlekotendoOsszeg = minlekotendoOsszeg; }
	public String getMinlekotendoOsszegHUF() { return minlekotendoOsszegHUF; }
	public void setMinlekotendoOsszegHUF(String minlekotendoOsszegHUF) { this.minlekotendoOsszegHUF = minlekotendoOsszegHUF; }
	public String getReferenciaOsszMegtakaritas() { return referenciaOsszMegtakaritas; }
	public void setReferenciaOsszMegtakaritas(String referenciaOsszMegtakaritas) { this.referenciaOsszMegtakaritas = referenciaOsszMegtakaritas; }
	public String getReferenciaOsszMegtakaritasHUF() { return referenciaOsszMegtakaritasHUF; }
	public void setReferenciaOsszMegtakaritasHUF(String referenciaOsszMegtakaritasHUF) { this.referenciaOsszMegtakaritasHUF = referenciaOsszMegtakaritasHUF; }
	public String getAktualisOsszMegtakaritas() { return aktualisOsszMegtakaritas; }
	public void setAktualisOsszMegtakaritas(String aktualisOsszMegtakaritas) { this.aktualisOsszMegtakaritas = aktualisOsszMegtakaritas; }
	public String getAktualisOsszMegtakaritasHUF() { return aktualisOsszMegtakaritasHUF; }
	public void setAktualisOsszMegtakaritasHUF(String aktualisOsszMegtakaritasHUF) { this.aktualisOsszMegtakaritasHUF = aktualisOsszMegtakaritasHUF; }
	public String getLekotesOsszMegtakaritas() { return lekotesOsszMegtakaritas; }
	public void setLekotesOsszMegtakaritas(String lekotesOsszMegtakaritas) { this.lekotesOsszMegtakaritas = lekotesOsszMegtakaritas; }
	public String getLekotesOsszMegtakaritasHUF() { return lekotesOsszMegtakaritasHUF; }
	public void setLekotesOsszMegtakaritasHUF(String lekotesOsszMegtakaritasHUF) { this.lekotesOsszMegtakaritasHUF = lekotesOsszMegtakaritasHUF; }
	public String getSajatAkciosLekotesOsszMegtakaritas() { return sajatAkciosLekotesOsszMegtakaritas; }
	public void setSajatAkciosLekotesOsszMegtakaritas(String sajatAkciosLekotesOsszMegtakaritas) { this.sajatAkciosLekotesOsszMegtakaritas = sajatAkciosLekotesOsszMegtakaritas; }
	public String getSajatAkciosLekotesOsszMegtakaritasHUF() { return sajatAkciosLekotesOsszMegtakaritasHUF; }
	public void setSajatAkciosLekotesOsszMegtakaritasHUF(String sajatAkciosLekotesOsszMegtakaritasHUF) { this.sajatAkciosLekotesOsszMegtakaritasHUF = sajatAkciosLekotesOsszMegtakaritasHUF; }
	public String getErtekpapirszamlaforgalmazas() { return ertekpapirszamlaforgalmazas; }
	public void setErtekpapirszamlaforgalmazas(String ertekpapirszamlaforgalmazas) { this.ertekpapirszamlaforgalmazas = ertekpapirszamlaforgalmazas; }
	public String getErtekpapirszamlaforgalmazasHUF() { return ertekpapirszamlaforgalmazasHUF; }
	public void setErtekpapirszamlaforgalmazasHUF(String ertekpapirszamlaforgalmazasHUF) { this.ertekpapirszamlaforgalmazasHUF = ertekpapirszamlaforgalmazasHUF; }
	public List<Record_MegtakaritasReferencia> getReferencia_bankszamlaMegtakaritasok() { return referencia_bankszamlaMegtakaritasok; }
	public List<Record_MegtakaritasAktualis> getAktualis_bankszamlaMegtakaritasok() { return aktualis_bankszamlaMegtakaritasok; }
}
