/*
 * Holds a list of PurchasedMotorwayTicket entries alongside the inherited result state; the list
 * starts empty.
 */
package hu.galneto.otpdirekt.communication.output;

import hu.galneto.otpdirekt.util.PurchasedMotorwayTicket;

import java.util.ArrayList;
import java.util.List;

public class Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES extends OutputAncestor
{
	List<PurchasedMotorwayTicket> alreadyPurchasedMotorwayTicketList = new ArrayList<PurchasedMotorwayTicket>();

	public List<PurchasedMotorwayTicket> getAlreadyPurchasedMotorwayTicketList()
	{
		return alreadyPurchasedMotorwayTicketList;
	}

	/**
	 * Replaces the list reference, so a null argument makes the getter return null.
	 */
	public void setAlreadyPurchasedMotorwayTicketList(List<PurchasedMotorwayTicket> alreadyPurchasedMotorwayTicketList)
	{
		this.alreadyPurchasedMotorwayTicketList = alreadyPurchasedMotorwayTicketList;
	}
}
