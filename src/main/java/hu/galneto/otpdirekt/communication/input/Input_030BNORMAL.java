/*
 * Carries a deposit request whose map receives only the amount: the constructor keeps account data
 * and amount in fields and writes just the amount under isAmountForBind. The other fields have
 * setters but are not set by the constructor and never reach the map here. validate adds an amount
 * check to the ancestor's result, getParser turns on setShowInfoMsgsToo, and getRefreshType forces
 * a refresh.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

import java.util.Map;

public class Input_030BNORMAL extends InputAncestorWithMobilToken {

	private String accountNumber;
	private String accountAmount;
	private String accountName;
	/**
	 * devizanem, isDevizaSzamla, isIncrease, principalIncrease and the fields from betetTipus to
	 * elhelyezesMod start as null or false; only their setters assign them.
	 */
	private String devizanem;
	private boolean isDevizaSzamla;
	private boolean isIncrease;
	private String principalIncrease;
	private String lekotesOsszeg;
	private String betetTipus;
	private String futamido;
	private String futamidoErtek;
	private String futamidoTipus;
	private String elhelyezesMod;
	
	public Input_030BNORMAL (String accountNumber, String accountAmount, String accountName, 
			String amount) {
		
		this.accountNumber = accountNumber;
		this.accountAmount = accountAmount;
		this.accountName = accountName;
		this.lekotesOsszeg = amount;
		
		// Only the amount is written to the map, so accountNumber, accountAmount and accountName
		// stay out of it.
		setObject("isAmountForBind", amount);
	}
	
	@Override
	public ParserTemplate getParser() {
		// Calls setShowInfoMsgsToo(true) on the ancestor's parser before handing it back.
		ParserTemplate parser = super.getParser();
		parser.setShowInfoMsgsToo(true);
		return parser;
	}
	
	@Override
	public InputAncestor.RefreshType getRefreshType() {
		return InputAncestor.RefreshType.FORCE_REFRESH;
	}
	
	@Override
	public Map<String, String> validate() {
		
		// Keeps the ancestor's result and adds the amount check under the key isAmountForBind.
		Map<String, String> validationMap = super.validate();
		
		// The value checked is the field, not the map entry: after constructing with amount "1000"
		// and calling setLekotesOsszeg("500"), validate checks "500" while isAmountForBind still
		// holds "1000".
		AmountValidator.validateAmount(validationMap, "isAmountForBind", getLekotesOsszeg());
		
		return validationMap;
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

	public String getFutamido() {
		return futamido;
	}

	public void setFutamido(String futamido) {
		this.futamido = futamido;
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
	
	@Override public boolean isActive() {
		return true;
	}
	
	@Override public boolean isJovahagyasNeeded() {
		return true;
	}
}
