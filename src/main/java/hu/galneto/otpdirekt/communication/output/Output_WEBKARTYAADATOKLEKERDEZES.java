/*
 * Holds a WebCard list, a registration status text and the registrated string, on top of the
 * inherited result state.
 */
package hu.galneto.otpdirekt.communication.output;

import hu.galneto.otpdirekt.functions.creditcards.WebCard;

import java.util.List;

public class Output_WEBKARTYAADATOKLEKERDEZES extends OutputAncestor
{

	/**
	 * Has a setter but no getter in this class, so the value can be stored but not read back
	 * through it.
	 */
	private String RegisztracioStatusz;

	/**
	 * Has no initializer, so it stays null until setWebCards runs, unlike the lists in the other
	 * outputs.
	 */
	private List<WebCard> webCards;
	private String registrated = "registrated";

	public String isRegistrated()
	{
		return registrated;
	}

	public void setRegistrated(String registrated)
	{
		this.registrated = registrated;
	}

	public void setRegisztracioStatusz(String regisztracioStatusz)
	{
		RegisztracioStatusz = regisztracioStatusz;
	}

	public List<WebCard> getWebCards()
	{
		return webCards;
	}

	public void setWebCards(List<WebCard> webCards)
	{
		this.webCards = webCards;
	}

}
