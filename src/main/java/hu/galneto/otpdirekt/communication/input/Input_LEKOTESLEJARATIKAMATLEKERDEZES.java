/*
 * Builds a deposit-interest query from the account, amount, deposit type, term value and type,
 * placing mode and currency, and returns Parser_LEKOTESLEJARATIKAMATLEKERDEZES for the reply. The
 * constructor copies these into request keys and also keeps most of them in plain fields. After
 * construction the keys and the fields are separate: the field setters never touch the keys, and
 * isIncrease, principalIncrease and isDevizaSzamla exist only as fields. A promo variant is chosen
 * by calling setAkciosParameterek after construction.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_LEKOTESLEJARATIKAMATLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_LEKOTESLEJARATIKAMATLEKERDEZES extends InputAncestorWithMobilToken {
	private boolean isIncrease;
	public static final String IS_COMPOUND_INTEREST = "isCompoundInterest";
	public static final String IS_DEPCONST_CODE = "isDepConstCode";
	public static final String IS_INTEREST_PERIODS = "isInterestPeriods";
	
	public static final String IS_CURRENCY = "isCurrency";
	/**
	 * The constructor does not assign this field; the currency passed there goes only to the
	 * isCurrency key, so this field stays null until setDevizanem is called.
	 */
	private String devizanem;
	private String principalIncrease;

	private String accountNumber;
	private String lekotesOsszeg;
	private String betetTipus;
	private String futamidoErtek;
	private String futamidoTipus;
	private String elhelyezesMod;
	
	private boolean isDevizaSzamla;
	
	
	public Input_LEKOTESLEJARATIKAMATLEKERDEZES(String accountNumber, String lekotesOsszeg, String betetTipus, String futamidoErtek, 
			String futamidoTipus, String elhelyezesMod, String devizanem) {
		this.accountNumber = accountNumber;
		this.lekotesOsszeg = lekotesOsszeg;
		this.betetTipus = betetTipus;
		this.futamidoErtek = futamidoErtek;
		this.futamidoTipus = futamidoTipus;
		this.elhelyezesMod = elhelyezesMod;
		
		setObject("isInitialAccount", accountNumber);
		setObject("isInterestMode", betetTipus);
		setObject("isExpiration", futamidoErtek);
		setObject("isExpirationType", futamidoTipus);
		setObject("isDepositPlacingMode", elhelyezesMod);
		
		setObject("isAmountForBind", lekotesOsszeg);
		setObject(IS_CURRENCY, devizanem);
		// promo parameters stay empty unless setAkciosParameterek is called
		setObject(IS_DEPCONST_CODE, null);
		setObject(IS_COMPOUND_INTEREST, null);
		setObject(IS_INTEREST_PERIODS, null);
	}
	
	/**
	 * Must run after the constructor, whose values it overwrites. isInitialAccount, isExpiration,
	 * isAmountForBind and isCurrency keep their constructor values.
	 */
	public void setAkciosParameterek(String depConstCode, String compoundInterest, String interestPeriods){
		setObject(IS_DEPCONST_CODE, depConstCode);
		setObject(IS_COMPOUND_INTEREST, compoundInterest);
		setObject(IS_INTEREST_PERIODS, interestPeriods);
		/*
		 * A promo lekötés 3 paramétert vár: depConstCode, compoundInterest, interestPeriods.
		 * isDepositPlacingMode, isInterestMode, isExpirationType: null.
		 */
		
		setObject("isDepositPlacingMode", null);
		setObject("isExpirationType", null);
		setObject("isInterestMode", null);
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_LEKOTESLEJARATIKAMATLEKERDEZES();
	}

	
	public boolean isJovahagyasNeeded() {
		return false;
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/lekoteslejaratikamatlekerdezes.xml"));
	}

	/**
	 * The getters return the Java fields, not the request keys. For example, after
	 * setAkciosParameterek, getBetetTipus still returns the constructor value even though
	 * isInterestMode is now null.
	 */
	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getLekotesOsszeg() {
		return lekotesOsszeg;
	}

	public void setLekotesOsszeg(String lekotesOsszeg) {
		this.lekotesOsszeg = lekotesOsszeg;
	}

	public String getBetetTipus() {
		return betetTipus;
	}

	public void setBetetTipus(String betetTipus) {
		this.betetTipus = betetTipus;
	}

	public String getFutamidoErtek() {
		return futamidoErtek;
	}

	public void setFutamidoErtek(String futamidoErtek) {
		this.futamidoErtek = futamidoErtek;
	}

	public String getFutamidoTipus() {
		return futamidoTipus;
	}

	public void setFutamidoTipus(String futamidoTipus) {
		this.futamidoTipus = futamidoTipus;
	}

	public String getElhelyezesMod() {
		return elhelyezesMod;
	}

	public void setElhelyezesMod(String elhelyezesMod) {
		this.elhelyezesMod = elhelyezesMod;
	}

	public boolean isDevizaSzamla() {
		return isDevizaSzamla;
	}

	public void setDevizaSzamla(boolean isDevizaSzamla) {
		this.isDevizaSzamla = isDevizaSzamla;
	}

	public String getDevizanem() {
		return devizanem;
	}

	public void setDevizanem(String devizanem) {
		this.devizanem = devizanem;
	}

	/**
	 * This class never writes isIncrease or principalIncrease into the request; they only hold
	 * values for code that reads them back.
	 */
	public boolean isIncrease() {
		return isIncrease;
	}

	public void setIncrease(boolean isIncrease) {
		this.isIncrease = isIncrease;
	}

	public String getPrincipalIncrease() {
		return principalIncrease;
	}

	public void setPrincipalIncrease(String principalIncrease) {
		this.principalIncrease = principalIncrease;
	}

}
