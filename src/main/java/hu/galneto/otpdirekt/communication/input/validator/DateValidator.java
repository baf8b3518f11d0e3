package hu.galneto.otpdirekt.communication.input.validator;

import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Date checks of the inputs. Like the other validators, it stores at most one message per call
 * under the field's key.
 */
public class DateValidator extends ValidatorAncestor {

	/**
	 * The date is required and must be today or later (only the day counts, not the time).
	 */
	public static void validateIsFutureDateWithinToday(Map<String, String> entryMap, String keyName, Date value) {
		if (value == null) {
			entryMap.put(keyName,
					GUIUtil.getValue("mobilalkalmazas.ui.errors.oneFieldRequired", "A mező kitöltése kötelező"));
			return;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (value.before(today.getTime())) {
			entryMap.put(keyName,
					GUIUtil.getValue("mobilalkalmazas.ui.errors.pastDate", "A dátum nem lehet a mai napnál korábbi"));
		}
	}
}
