package hu.galneto.szepkartya.UI;

import hu.galneto.szepkartya.model.AcceptancePoint;

/**
 * Receives one acceptance point's details from GetAcceptPointDetailsTask.
 */
public interface SZEPDetailsInterface {

	void setAcceptPointDetails(AcceptancePoint detailsPoint);
}
