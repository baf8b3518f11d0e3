package hu.galneto.otpdirekt.communication.output.partneroffer;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.partneroffer.Offer;

import java.util.ArrayList;
import java.util.List;

/**
 * The partner offers of the customer (one Offer per record). The list starts empty.
 */
public class Output_PPUGYFELAJANLATLISTA extends OutputAncestor
{
	private List<Offer> offerList = new ArrayList<Offer>();

	public List<Offer> getOfferList() {
		return offerList;
	}
}
