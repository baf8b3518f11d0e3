/*
 * Holds the raw fields of one account as received, then turns them into a Szamla through
 * createSzamla. The account number stored in isInitialAccount decides the branch: numbers that
 * pass isHitelSzamla become a HitelSzamla, all others a BankSzamla. Each branch picks a display
 * name through its own fallback chain and copies only its own set of amounts and dates. Fields
 * shared by both kinds are set last. The setters must fill the record before createSzamla is
 * called, because it reads the fields only at that moment.
 */
package hu.galneto.otpdirekt.communication.output.output_000;

import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.Date;
import java.util.List;

public class Record_000 {

	/**
	 * First choice for the display name of a bank account, and the second choice for a credit
	 * account.
	 */
	String jelige;

	String szamla_neve;

	/**
	 * First choice for the display name of a credit account, and the second choice for a bank
	 * account.
	 */
	String accountName;

	Double zarolasok_osszege;

	Double szamitott_rendelkezesre_allo_egyenleg;

	Double szamla_limit;

	Double halmozott_ugyleti_kamat;

	Double elojegyzett_kartyaforgalmak_osszesen;

	Double lekotott_betet_osszesen;

	Double halmozott_kamat;

	Double kamatlab_szazalek;

	Double engedelyezett_hitelkeret;

	Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;

	Double atm_szamlakoltseg_felszamitott_hitelkamat_lab;

	Double felhasznalhato_hitelkeret;

	Double hitelkartyaszamlan_terhelt_tranzakciok_osszege;

	Double vasarlasok_utani_visszterites_elojegyzett_osszege;

	Double minimum_fizetendo_osszeg;

	Double halmozott_zarolt_osszeg;

	Double nemkonyvelt_kartyas_forgalom;

	/**
	 * Holds the account number string. isHitelSzamla tests it, and createSzamla copies it into
	 * szamla.accountNumber.
	 */
	String isInitialAccount;

	/**
	 * When non-null, it wins over kod_konstrukciokodszla as the kcode of the created Szamla.
	 */
	String konstrukciokod;

	String kod_konstrukciokodszla;

	/**
	 * Stays null unless setJogok is called. createSzamla passes this same list reference on, so
	 * both objects share one list.
	 */
	List<String> jogok = null;

	Date fizetesi_hatarido;

	String devizanem_out;

	String szamla_statusza;

	String minimum_fizetendo_osszeg_teljesites_modja;

	Double hitelkeret_tulhivas;

	Double tulfizetesi_egyenleg;

	Double multipont_egyenleg;

	Double elszamolasi_idoszak_nyito_egyenlege;

	Double elszamolasi_idoszakban_eddig_fizetett_osszeg;

	Date elszamolas_idopontja;

	Date elszamolasi_idoszak_kezdete;

	/**
	 * When true, createSzamla skips both name fallback chains and sets the name to the empty
	 * string. All amounts are still copied.
	 */
	boolean hibas;
	
	Double konyvelt_egyenleg;
	
	String hitel_osszege;

	public boolean isHitelSzamla() {
		// Applies the static test to this record's own account number.
		return isHitelSzamla(this.isInitialAccount);
	}
	
	// A credit account number has 24 digits, starts with "117" and has "980" at positions 8-10.
	public static boolean isHitelSzamla(String accountNumber) {
		// Rejecting null and any other length first also guarantees that the two substring calls
		// below cannot go out of range.
		if (accountNumber == null || accountNumber.length() != 24)
			return false;
		
		// Takes the characters at indexes 8, 9 and 10. For example, a 24-character number that
		// begins "117" and has "980" at those indexes returns true. A 16-digit number is already
		// rejected at the length check.
		String product = accountNumber.substring(8, 11);
		String pinCode = accountNumber.substring(0, 3); 

		return "980".equals(product) && accountNumber.length() == 24 && "117".equals(pinCode);
		
	}
	
	public Szamla createSzamla() {
		// If both code fields are null, the code falls back to the literal "HITK". A non-null
		// konstrukciokod is used even when it is empty.
		String kcode = konstrukciokod != null ? konstrukciokod : kod_konstrukciokodszla;
		if (kcode == null)
			kcode = "HITK";
		Szamla szamla;
		if (this.isHitelSzamla()) {
			HitelSzamla hitelSzamla = new HitelSzamla();
			szamla = hitelSzamla;
			// The name chain runs accountName, then jelige, then the raw szamla_neve, then the
			// literal "Hitelszámla". Each step runs only while the name is null or empty. Example:
			// with accountName "", jelige null and szamla_neve "Visa", the name ends as "Visa".
			if (!this.hibas) {
				szamla.setName(this.accountName);
				// setName's own effect is not relied on here: the name field is read back
				// directly, so any later step can overwrite it.
				if (szamla.name == null || szamla.name.length() <= 0)
					szamla.name = this.jelige;
				if (szamla.name == null || szamla.name.length() <= 0)
					szamla.name = this.szamla_neve;
				
				if (szamla.name == null || szamla.name.length() <= 0)
					szamla.name = "Hitelszámla";
			}
			else {
				szamla.name = "";
			}
			// Only credit-related fields are copied in this branch. Bank-only values such as
			// szamitott_rendelkezesre_allo_egyenleg and konyvelt_egyenleg are not carried over for
			// credit accounts.
			hitelSzamla.engedelyezett_hitelkeret = this.engedelyezett_hitelkeret;
			hitelSzamla.vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab = this.vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
			hitelSzamla.atm_szamlakoltseg_felszamitott_hitelkamat_lab = this.atm_szamlakoltseg_felszamitott_hitelkamat_lab;
			hitelSzamla.felhasznalhato_hitelkeret = this.felhasznalhato_hitelkeret;
			hitelSzamla.hitelkartyaszamlan_terhelt_tranzakciok_osszege = this.hitelkartyaszamlan_terhelt_tranzakciok_osszege;
			hitelSzamla.vasarlasok_utani_visszterites_elojegyzett_osszege = this.vasarlasok_utani_visszterites_elojegyzett_osszege;
			hitelSzamla.minimum_fizetendo_osszeg = this.minimum_fizetendo_osszeg;
			hitelSzamla.fizetesi_hatarido = this.fizetesi_hatarido;
			hitelSzamla.szamla_statusza = this.szamla_statusza;
			
			hitelSzamla.elojegyzett_kartyaforgalmak_osszesen = this.elojegyzett_kartyaforgalmak_osszesen;
			hitelSzamla.zarolasok_osszege = this.zarolasok_osszege;
			hitelSzamla.hitelkeret_tulhivas = this.hitelkeret_tulhivas;
			hitelSzamla.tulfizetesi_egyenleg = this.tulfizetesi_egyenleg;
			hitelSzamla.multipont_egyenleg = this.multipont_egyenleg;
			
			hitelSzamla.elszamolas_idopontja = this.elszamolas_idopontja;
			hitelSzamla.elszamolasi_idoszak_kezdete = this.elszamolasi_idoszak_kezdete;
			hitelSzamla.elszamolasi_idoszak_nyito_egyenlege = this.elszamolasi_idoszak_nyito_egyenlege;
			hitelSzamla.minimum_fizetendo_osszeg_teljesites_modja = this.minimum_fizetendo_osszeg_teljesites_modja;
			hitelSzamla.elszamolasi_idoszakban_eddig_fizetett_osszeg = this.elszamolasi_idoszakban_eddig_fizetett_osszeg;
			hitelSzamla.hitel_osszege = this.hitel_osszege;
			
		}
		else {
			BankSzamla bankSzamla = new BankSzamla();
			szamla = bankSzamla;
			if (!this.hibas) {
				// The bank chain uses a different order: jelige, then accountName, then the
				// formatted szamla_neve, then "Folyószámla". The formatter is called only when
				// szamla_neve is non-null.
				szamla.name = this.jelige;
				if (szamla.name == null || szamla.name.length() <= 0)
					szamla.name = this.accountName;
				if (szamla.name == null || szamla.name.length() <= 0)
					szamla.name = this.szamla_neve != null ? FormatUtil.formatAccountName(this.szamla_neve, true) : null;
				if (szamla.name == null || szamla.name.length() <= 0)
					szamla.name = "Folyószámla";
					
			}
			else {
				szamla.name = "";
			}
			// This runs whether or not hibas is set, so a bank account keeps its formatted
			// szamla_neve even when its display name was cleared.
			szamla.setSzamla_neve(FormatUtil.formatAccountName(this.szamla_neve, true));
			
			// zarolasok_osszege, elojegyzett_kartyaforgalmak_osszesen and engedelyezett_hitelkeret
			// are copied in both branches. The remaining fields here reach only a BankSzamla.
			bankSzamla.zarolasok_osszege = this.zarolasok_osszege;
			bankSzamla.szamitott_rendelkezesre_allo_egyenleg = this.szamitott_rendelkezesre_allo_egyenleg;
			bankSzamla.szamla_limit = this.szamla_limit;
			bankSzamla.elojegyzett_kartyaforgalmak_osszesen = this.elojegyzett_kartyaforgalmak_osszesen;
			bankSzamla.lekotott_betet_osszesen = this.lekotott_betet_osszesen;
			bankSzamla.halmozott_ugyleti_kamat = this.halmozott_ugyleti_kamat;
			bankSzamla.halmozott_kamat = this.halmozott_kamat;
			bankSzamla.kamatlab_szazalek = this.kamatlab_szazalek;
			bankSzamla.engedelyezett_hitelkeret = this.engedelyezett_hitelkeret;
			bankSzamla.halmozott_zarolt_osszeg = this.halmozott_zarolt_osszeg;
			bankSzamla.konyvelt_egyenleg = this.konyvelt_egyenleg;
			bankSzamla.nemkonyvelt_kartyas_forgalom = this.nemkonyvelt_kartyas_forgalom;
		}
		// The common fields are set after the branch, so they apply to both kinds of Szamla.
		szamla.hibas = this.hibas;
		szamla.accountNumber = this.isInitialAccount;
		// A null currency becomes the empty string, so the created Szamla never carries a null
		// devizanem_out.
		if (this.devizanem_out == null)
			szamla.devizanem_out = "";
		else
			szamla.devizanem_out = this.devizanem_out;


		// Uses the code resolved at the top of the method, which is never null.
		szamla.kcode = kcode;
		// Only the reference is assigned. Later changes to this list are visible through the
		// Szamla as well.
		szamla.jogok = this.jogok;
		return szamla;
	}

	/*
	 * ---- Get and set methods ----
	 */
	public String getJelige() {
		return jelige;
	}

	public void setJelige(String jelige) {
		this.jelige = jelige;
	}

	public String getSzamla_neve() {
		return szamla_neve;
	}

	public void setSzamla_neve(String szamla_neve) {
		this.szamla_neve = szamla_neve;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public Double getZarolasok_osszege() {
		return zarolasok_osszege;
	}

	public void setZarolasok_osszege(Double zarolasok_osszege) {
		this.zarolasok_osszege = zarolasok_osszege;
	}

	public Double getSzamitott_rendelkezesre_allo_egyenleg() {
		return szamitott_rendelkezesre_allo_egyenleg;
	}

	public void setSzamitott_rendelkezesre_allo_egyenleg(Double szamitott_rendelkezesre_allo_egyenleg) {
		this.szamitott_rendelkezesre_allo_egyenleg = szamitott_rendelkezesre_allo_egyenleg;
	}

	public Double getSzamla_limit() {
		return szamla_limit;
	}

	public void setSzamla_limit(Double szamla_limit) {
		this.szamla_limit = szamla_limit;
	}

	public Double getHalmozott_ugyleti_kamat() {
		return halmozott_ugyleti_kamat;
	}

	public void setHalmozott_ugyleti_kamat(Double halmozott_ugyleti_kamat) {
		this.halmozott_ugyleti_kamat = halmozott_ugyleti_kamat;
	}

	public Double getElojegyzett_kartyaforgalmak_osszesen() {
		return elojegyzett_kartyaforgalmak_osszesen;
	}

	public void setElojegyzett_kartyaforgalmak_osszesen(Double elojegyzett_kartyaforgalmak_osszesen) {
		this.elojegyzett_kartyaforgalmak_osszesen = elojegyzett_kartyaforgalmak_osszesen;
	}

	public Double getLekotott_betet_osszesen() {
		return lekotott_betet_osszesen;
	}

	public void setLekotott_betet_osszesen(Double lekotott_betet_osszesen) {
		this.lekotott_betet_osszesen = lekotott_betet_osszesen;
	}

	public Double getHalmozott_kamat() {
		return halmozott_kamat;
	}

	public void setHalmozott_kamat(Double halmozott_kamat) {
		this.halmozott_kamat = halmozott_kamat;
	}

	public Double getKamatlab_szazalek() {
		return kamatlab_szazalek;
	}

	public void setKamatlab_szazalek(Double kamatlab_szazalek) {
		this.kamatlab_szazalek = kamatlab_szazalek;
	}

	public Double getEngedelyezett_hitelkeret() {
		return engedelyezett_hitelkeret;
	}

	public void setEngedelyezett_hitelkeret(Double engedelyezett_hitelkeret) {
		this.engedelyezett_hitelkeret = engedelyezett_hitelkeret;
	}

	public Double getVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab() {
		return vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
	}

	public void setVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab(
			Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab) {
		this.vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab = vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
	}

	public Double getAtm_szamlakoltseg_felszamitott_hitelkamat_lab() {
		return atm_szamlakoltseg_felszamitott_hitelkamat_lab;
	}

	public void setAtm_szamlakoltseg_felszamitott_hitelkamat_lab(
			Double atm_szamlakoltseg_felszamitott_hitelkamat_lab) {
		this.atm_szamlakoltseg_felszamitott_hitelkamat_lab = atm_szamlakoltseg_felszamitott_hitelkamat_lab;
	}

	public Double getFelhasznalhato_hitelkeret() {
		return felhasznalhato_hitelkeret;
	}

	public void setFelhasznalhato_hitelkeret(Double felhasznalhato_hitelkeret) {
		this.felhasznalhato_hitelkeret = felhasznalhato_hitelkeret;
	}

	public Double getHitelkartyaszamlan_terhelt_tranzakciok_osszege() {
		return hitelkartyaszamlan_terhelt_tranzakciok_osszege;
	}

	public void setHitelkartyaszamlan_terhelt_tranzakciok_osszege(
			Double hitelkartyaszamlan_terhelt_tranzakciok_osszege) {
		this.hitelkartyaszamlan_terhelt_tranzakciok_osszege = hitelkartyaszamlan_terhelt_tranzakciok_osszege;
	}

	public Double getVasarlasok_utani_visszterites_elojegyzett_osszege() {
		return vasarlasok_utani_visszterites_elojegyzett_osszege;
	}

	public void setVasarlasok_utani_visszterites_elojegyzett_osszege(
			Double vasarlasok_utani_visszterites_elojegyzett_osszege) {
		this.vasarlasok_utani_visszterites_elojegyzett_osszege = vasarlasok_utani_visszterites_elojegyzett_osszege;
	}

	/**
	 * Read by createSzamla only for credit accounts.
	 */
	public Double getMinimum_fizetendo_osszeg() {
		return minimum_fizetendo_osszeg;
	}

	public void setMinimum_fizetendo_osszeg(Double minimum_fizetendo_osszeg) {
		this.minimum_fizetendo_osszeg = minimum_fizetendo_osszeg;
	}

	/**
	 * Read by createSzamla only for bank accounts.
	 */
	public Double getKonyvelt_egyenleg() {
		return konyvelt_egyenleg;
	}

	public void setKonyvelt_egyenleg(Double konyvelt_egyenleg) {
		this.konyvelt_egyenleg = konyvelt_egyenleg;
	}

	public Double getHalmozott_zarolt_osszeg() {
		return halmozott_zarolt_osszeg;
	}

	public void setHalmozott_zarolt_osszeg(Double halmozott_zarolt_osszeg) {
		this.halmozott_zarolt_osszeg = halmozott_zarolt_osszeg;
	}

	public Double getNemkonyvelt_kartyas_forgalom() {
		return nemkonyvelt_kartyas_forgalom;
	}

	public void setNemkonyvelt_kartyas_forgalom(Double nemkonyvelt_kartyas_forgalom) {
		this.nemkonyvelt_kartyas_forgalom = nemkonyvelt_kartyas_forgalom;
	}

	public Date getFizetesi_hatarido() {
		return fizetesi_hatarido;
	}

	public void setFizetesi_hatarido(Date fizetesi_hatarido) {
		this.fizetesi_hatarido = fizetesi_hatarido;
	}

	/**
	 * Returns the account number that decides which Szamla subtype createSzamla builds.
	 */
	public String getIsInitialAccount() {
		return isInitialAccount;
	}

	/**
	 * Changing this value before createSzamla can switch the result between HitelSzamla and
	 * BankSzamla.
	 */
	public void setIsInitialAccount(String isInitialAccount) {
		this.isInitialAccount = isInitialAccount;
	}

	public String getKonstrukciokod() {
		return konstrukciokod;
	}

	/**
	 * A non-null value set here overrides kod_konstrukciokodszla in createSzamla.
	 */
	public void setKonstrukciokod(String konstrukciokod) {
		this.konstrukciokod = konstrukciokod;
	}

	public String getKod_konstrukciokodszla() {
		return kod_konstrukciokodszla;
	}

	/**
	 * Consulted only when konstrukciokod is null.
	 */
	public void setKod_konstrukciokodszla(String kod_konstrukciokodszla) {
		this.kod_konstrukciokodszla = kod_konstrukciokodszla;
	}

	public String getDevizanem_out() {
		return devizanem_out;
	}

	/**
	 * Null is allowed here; createSzamla turns it into the empty string on the Szamla.
	 */
	public void setDevizanem_out(String devizanem_out) {
		this.devizanem_out = devizanem_out;
	}

	public List<String> getJogok() {
		return jogok;
	}

	/**
	 * Stores the caller's list itself, which createSzamla then hands on unchanged.
	 */
	public void setJogok(List<String> jogok) {
		this.jogok = jogok;
	}

	public String getSzamla_statusza() {
		return szamla_statusza;
	}

	/**
	 * Copied only into a HitelSzamla.
	 */
	public void setSzamla_statusza(String szamla_statusza) {
		this.szamla_statusza = szamla_statusza;
	}

	public String getMinimum_fizetendo_osszeg_teljesites_modja() {
		return minimum_fizetendo_osszeg_teljesites_modja;
	}

	public void setMinimum_fizetendo_osszeg_teljesites_modja(String minimum_fizetendo_osszeg_teljesites_modja) {
		this.minimum_fizetendo_osszeg_teljesites_modja = minimum_fizetendo_osszeg_teljesites_modja;
	}

	public Double getHitelkeret_tulhivas() {
		return hitelkeret_tulhivas;
	}

	public void setHitelkeret_tulhivas(Double hitelkeret_tulhivas) {
		this.hitelkeret_tulhivas = hitelkeret_tulhivas;
	}

	public Double getTulfizetesi_egyenleg() {
		return tulfizetesi_egyenleg;
	}

	public void setTulfizetesi_egyenleg(Double tulfizetesi_egyenleg) {
		this.tulfizetesi_egyenleg = tulfizetesi_egyenleg;
	}

	public Double getMultipont_egyenleg() {
		return multipont_egyenleg;
	}

	public void setMultipont_egyenleg(Double multipont_egyenleg) {
		this.multipont_egyenleg = multipont_egyenleg;
	}

	public Double getElszamolasi_idoszak_nyito_egyenlege() {
		return elszamolasi_idoszak_nyito_egyenlege;
	}

	public void setElszamolasi_idoszak_nyito_egyenlege(Double elszamolasi_idoszak_nyito_egyenlege) {
		this.elszamolasi_idoszak_nyito_egyenlege = elszamolasi_idoszak_nyito_egyenlege;
	}

	public Double getElszamolasi_idoszakban_eddig_fizetett_osszeg() {
		return elszamolasi_idoszakban_eddig_fizetett_osszeg;
	}

	public void setElszamolasi_idoszakban_eddig_fizetett_osszeg(
			Double elszamolasi_idoszakban_eddig_fizetett_osszeg) {
		this.elszamolasi_idoszakban_eddig_fizetett_osszeg = elszamolasi_idoszakban_eddig_fizetett_osszeg;
	}

	public Date getElszamolas_idopontja() {
		return elszamolas_idopontja;
	}

	public void setElszamolas_idopontja(Date elszamolas_idopontja) {
		this.elszamolas_idopontja = elszamolas_idopontja;
	}

	public Date getElszamolasi_idoszak_kezdete() {
		return elszamolasi_idoszak_kezdete;
	}

	public void setElszamolasi_idoszak_kezdete(Date elszamolasi_idoszak_kezdete) {
		this.elszamolasi_idoszak_kezdete = elszamolasi_idoszak_kezdete;
	}

	public boolean isHibas() {
		return hibas;
	}

	/**
	 * Setting true makes createSzamla produce an empty display name but still copy every field.
	 */
	public void setHibas(boolean hibas) {
		this.hibas = hibas;
	}

	public String getHitel_osszege() {
		return hitel_osszege;
	}

	/**
	 * Unlike the other amounts, this one is a String. createSzamla copies it only into a
	 * HitelSzamla.
	 */
	public void setHitel_osszege(String hitel_osszege) {
		this.hitel_osszege = hitel_osszege;
	}

}
