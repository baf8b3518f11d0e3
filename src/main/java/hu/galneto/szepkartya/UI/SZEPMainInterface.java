package hu.galneto.szepkartya.UI;

import hu.galneto.szepkartya.communication.output.Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.model.City;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callbacks of the city list and balance tasks (GetCitiesTask, GetBalanceTask).
 */
public interface SZEPMainInterface {

	void setCities(ArrayList<City> cities);

	/** True when the answer carries no error, so the balance may be shown. */
	boolean checkBalanceAnswer(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output);

	void showBalance(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output);

	/** Shows (errors != null) or hides the error row; true when an error was shown. */
	boolean displayErrorInsideInputTable(Map<String, String> errors, String errorName, int rowId, int errorRowId, int errorTextViewId);
}
