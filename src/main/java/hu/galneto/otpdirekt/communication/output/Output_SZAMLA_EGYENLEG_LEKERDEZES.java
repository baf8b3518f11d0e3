/*
 * Holds a list of SBAccountBalance entries, a registration status text and the registrated string,
 * on top of the inherited result state.
 */
package hu.galneto.otpdirekt.communication.output;

import hu.galneto.otpdirekt.functions.login.SBAccountBalance;

import java.util.ArrayList;
import java.util.List;

public class Output_SZAMLA_EGYENLEG_LEKERDEZES extends OutputAncestor
{
	private String RegisztracioStatusz;
	/**
	 * Starts non-null as "registrated", and isRegistrated returns this String rather than a
	 * boolean.
	 */
	private String registrated = "registrated";
	private List<SBAccountBalance> accountBalances = new ArrayList<SBAccountBalance>();

	public String isRegistrated()
	{
		return registrated;
	}

	public void setRegistrated(String registrated)
	{
		this.registrated = registrated;
	}

	public String getRegisztracioStatusz()
	{
		return RegisztracioStatusz;
	}

	public void setRegisztracioStatusz(String regisztracioStatusz)
	{
		RegisztracioStatusz = regisztracioStatusz;
	}
	
	/**
	 * Replaces the initial empty list with the caller's reference; passing null makes
	 * getAccountBalances return null.
	 */
	public void setAccountBalances(List<SBAccountBalance> accountBalances) {
		this.accountBalances = accountBalances;
	}
	
	public List<SBAccountBalance> getAccountBalances() {
		return this.accountBalances;
	}
}
