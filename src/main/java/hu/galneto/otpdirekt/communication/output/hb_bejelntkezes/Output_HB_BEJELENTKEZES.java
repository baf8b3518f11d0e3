/*
 * Holds the response data as plain fields: identifiers, times, tokens, per-key function lists,
 * MBeans, motorway ticket categories and a Templates collection. updateData is the one method with
 * logic. It turns each raw TemplateAncestor into the concrete subclass chosen by its type string
 * and copies over the name, type and values. It then calls generateValues on each template, adds
 * it to the shared Templates object, and sorts the collection once at the end.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Card7x24Template;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.MatricaTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PayRequestTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PhoneNumberTransferTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PrepaidTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TransferForeignTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TransferTemplate;
import hu.galneto.otpdirekt.util.TemplateComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Output_HB_BEJELENTKEZES extends OutputAncestor {

	private String ppAzonosito;
	private boolean ppRegisztralt;
	private String localTime;
	private String publikusKulcs;
	private String banktoken;
	private Date nextBankDate;
	private String utc;
	private String trId000;
	private String trId002;
	/**
	 * setSzamlajogFunkciok replaces the whole map, so any earlier reference returned by the getter
	 * no longer reflects this object.
	 */
	private Map<String, List<String>> szamlajogFunkciok = new HashMap<String, List<String>>();
	private Map<String, MBean> mbeans = new HashMap<String, MBean>();
	/**
	 * updateData only adds to this collection, and nothing in this class clears it.
	 */
	private Templates templates = new Templates();

	private List<MotorwayTicketCategory> motorwayTicketCategories = new ArrayList<MotorwayTicketCategory>();
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String name = "";

    private String szerzodesTipus;
    private String gwbazonosito;
    private int olvasatlan_uzenetek_szama;
    private String regisztracioStatusz;
    private String jovahagyoEszkoz;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPpRegisztralt() {
		return ppRegisztralt;
	}

	public void setPpRegisztralt(boolean ppRegisztralt) {
		this.ppRegisztralt = ppRegisztralt;
	}

	public String getPpAzonosito() {
		return ppAzonosito;
	}

	public void setPpAzonosito(String ppAzonosito) {
		this.ppAzonosito = ppAzonosito;
	}

	public String getLocalTime() {
		return localTime;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public String getPublikusKulcs() {
		return publikusKulcs;
	}

	public void setPublikusKulcs(String publikusKulcs) {
		this.publikusKulcs = publikusKulcs;
	}

	public String getBanktoken() {
		return banktoken;
	}

	public void setBanktoken(String banktoken) {
		this.banktoken = banktoken;
	}

	/**
	 * Parses an 8-digit year-month-day string in the default locale. If parsing fails, the current
	 * date and time is stored instead, so getNextBankDate returns a value once this setter has
	 * run.
	 */
	public void setNextBankDate(String nextBankDate) {
		try {
			this.nextBankDate = new SimpleDateFormat("yyyyMMdd",Locale.getDefault()).parse(nextBankDate);
		} catch (ParseException e) {
			e.printStackTrace();
			this.nextBankDate = new Date();
		}
	}

	/**
	 * Returns null until setNextBankDate has been called.
	 */
	public Date getNextBankDate() {
		return nextBankDate;
	}

	public String getUtc() {
		return utc;
	}

	public void setUtc(String utc) {
		this.utc = utc;
	}

	public String getTrId000() {
		return trId000;
	}

	public void setTrId000(String trId000) {
		this.trId000 = trId000;
	}

	public String getTrId002() {
		return trId002;
	}

	public void setTrId002(String trId002) {
		this.trId002 = trId002;
	}

	public List<MotorwayTicketCategory> getMotorwayTicketCategories() {
		return motorwayTicketCategories;
	}

	public Map<String, List<String>> getSzamlajogFunkciok() {
		return szamlajogFunkciok;
	}

	public void setSzamlajogFunkciok(Map<String, List<String>> szamlajogFunkciok) {
		this.szamlajogFunkciok = szamlajogFunkciok;
	}

	public Map<String, MBean> getMbeans() {
		return mbeans;
	}

	/**
	 * Expects a non-null list. Null entries and entries with a null type are skipped. Each call
	 * adds its templates to the existing collection and then sorts the whole collection.
	 */
	public void updateData(List<TemplateAncestor> templateList) {

		for (TemplateAncestor ta : templateList) {

			if(ta == null || ta.getType()==null) continue;
			
			if(ta.getType() == null) continue;

			// Stays null for any type string not listed below. In that case the original object is
			// kept and used as it is.
			TemplateAncestor updateTa = null;

			// The type strings are all different, so at most one of these checks can assign
			// updateTa.
			if (ta.getType().equals("TRANSFER_TEMPLATE")) {
				updateTa = new TransferTemplate();
			}

			if (ta.getType().equals("FOREIGN_EXCHANGE_TRANSFER_TEMPLATE")) {
				updateTa = new TransferForeignTemplate();
			}

			if (ta.getType().equals("PREPAID_TEMPLATE")) {
				updateTa = new PrepaidTemplate();
			}

			if (ta.getType().equals("UJ_FIZETESI_KERELEM_TEMPLATE")) {
				updateTa = new PayRequestTemplate();
			}

			if (ta.getType().equals("PENZKULDES_TEMPLATE")) {
				updateTa = new PhoneNumberTransferTemplate();
			}
			if (ta.getType().equals("MATRICA_TEMPLATE")) {
				updateTa = new MatricaTemplate();
			}
			if (ta.getType().equals("24_HOUR_TRANSFER_TEMPLATE")) {
				updateTa = new Card7x24Template();
			}


			// Name, type and all values are copied into the new subclass instance. From here on
			// only that instance is used, and it is what gets added to the collection.
			if (updateTa != null) {
				updateTa.setName(ta.getName());
				updateTa.setType(ta.getType());
				updateTa.getValues().putAll(ta.getValues());
				ta = updateTa;
			}

			// generateValues must run before addTemplate so that the template's derived input
			// values are filled when it is stored.
			ta.generateValues();
			templates.addTemplate(ta);
			
		}

		// Sorting happens once after all additions rather than after each insert.
		templates.sortTemplates();
	}

    public Templates getTemplates() {
		return templates;
	}

	/**
	 * Sorts the transfer template list in place with TemplateComparator. It can be called on its
	 * own, without running updateData.
	 */
	public void sortTransferTemplates() {
		Collections.sort(templates.getTransferTemplates(), new TemplateComparator());
	}

	public void sortTransferForeignTemplates() {
		Collections.sort(templates.getTransferForeignTemplates(), new TemplateComparator());
	}

    public String getSzerzodesTipus() {
        return szerzodesTipus;
    }

    public void setSzerzodesTipus(String szerzodesTipus) {
        this.szerzodesTipus = szerzodesTipus;
    }

    public String getGwbazonosito() {
        return gwbazonosito;
    }

    public void setGwbazonosito(String gwbazonosito) {
        this.gwbazonosito = gwbazonosito;
    }

    public int getOlvasatlan_uzenetek_szama() {
        return olvasatlan_uzenetek_szama;
    }

    public void setOlvasatlan_uzenetek_szama(int olvasatlan_uzenetek_szama) {
        this.olvasatlan_uzenetek_szama = olvasatlan_uzenetek_szama;
    }

    public String getRegisztracioStatusz() {
        return regisztracioStatusz;
    }

    public void setRegisztracioStatusz(String regisztracioStatusz) {
        this.regisztracioStatusz = regisztracioStatusz;
    }

    public String getJovahagyoEszkoz() {
        return jovahagyoEszkoz;
    }

    public void setJovahagyoEszkoz(String jovahagyoEszkoz) {
        this.jovahagyoEszkoz = jovahagyoEszkoz;
    }
}
