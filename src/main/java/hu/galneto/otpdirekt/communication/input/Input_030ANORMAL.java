/*
 * Carries the input for a deposit placement request: the constructor copies its arguments into
 * private fields and puts some of them into the inherited map under fixed keys. Fields and map are
 * not linked afterwards, so the setters change only the fields and never a map entry. getParser
 * turns on setShowInfoMsgsToo on the ancestor's parser and getRefreshType forces a refresh. Both
 * isActive and isJovahagyasNeeded return true.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class Input_030ANORMAL extends InputAncestorWithMobilToken {

	private String accountNumber;
	/**
	 * accountAmount and accountName are kept only in fields; the constructor writes neither into
	 * the map.
	 */
	private String accountAmount;
	private String accountName;
	/**
	 * devizanem, isDevizaSzamla and isIncrease are not set by the constructor; they start as null
	 * and false until their setters are called.
	 */
	private String devizanem;
	private boolean isDevizaSzamla;
	private boolean isIncrease;
	private String lekotesOsszeg;
	private String betetTipus;
	private String futamidoErtek;
	private String futamidoTipus;
	private String elhelyezesMod;
	private String principalIncrease;

	/**
	 * Starts at 0 and changes only through its setter; nothing in this class reads it.
	 */
	private int minimumLekothetoOsszeg;

	public Input_030ANORMAL (String accountNumber, String accountAmount, String accountName, 
			String amount, String depositType, String duration, String durationType, String depositPlacingMode, String principalIncrease) {
		
		this.accountNumber = accountNumber;
		this.accountAmount = accountAmount;
		this.accountName = accountName;
		this.lekotesOsszeg = amount;
		this.betetTipus = depositType;
		this.futamidoErtek = duration;
		this.futamidoTipus = durationType;
		this.elhelyezesMod = depositPlacingMode;
		this.principalIncrease = principalIncrease;
		
		// Each map entry is written once here, for example the account number under
		// isInitialAccount; a later setAccountNumber updates the field but leaves this entry as it
		// was.
		setObject("isInitialAccount", accountNumber);
		setObject("isInterestMode", depositType);
		setObject("isExpiration", duration);
		setObject("isExpirationType", durationType);
		setObject("isDepositPlacingMode", depositPlacingMode);
		setObject("isAmountForBind", amount);
		// The field always takes principalIncrease, but the map gets it only when non-null and
		// non-empty, so getPrincipalIncrease can return an empty string while no
		// isPrincipalIncrease key exists.
		if(principalIncrease!=null && !"".equals(principalIncrease)) {
			setObject("isPrincipalIncrease", principalIncrease);
		}
		// isDolgosBetet is always stored as N, whatever the arguments.
		setObject("isDolgosBetet", "N");
	}
	
	@Override
	public ParserTemplate getParser() {
		// Takes the ancestor's parser and calls setShowInfoMsgsToo(true) on it before returning
		// it, so every call hands back a parser with that flag on.
		ParserTemplate parser = super.getParser();
		parser.setShowInfoMsgsToo(true);
		return parser;
	}
	
	@Override
	public InputAncestor.RefreshType getRefreshType() {
		// FORCE_REFRESH is returned regardless of the field values.
		return InputAncestor.RefreshType.FORCE_REFRESH;
	}	

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(String accountAmount) {
		this.accountAmount = accountAmount;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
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

	public void setDevizaSzamla(boolean deviza) {
		this.isDevizaSzamla = deviza;
	}

	public String getDevizanem() {
		return devizanem;
	}

	public void setDevizanem(String devizanem) {
		this.devizanem = devizanem;
	}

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

	public int getMinimumLekothetoOsszeg() {
		return minimumLekothetoOsszeg;
	}

	public void setMinimumLekothetoOsszeg(int minimumLekothetoOsszeg) {
		this.minimumLekothetoOsszeg = minimumLekothetoOsszeg;
	}
	
	@Override public boolean isActive() {
		return true;
	}
	
	@Override public boolean isJovahagyasNeeded() {
		return true;
	}
}
