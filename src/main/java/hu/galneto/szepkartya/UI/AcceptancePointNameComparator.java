/*
 * Orders acceptance points by name using Hungarian collation, so accented letters follow Hungarian
 * rules rather than char codes.
 */
package hu.galneto.szepkartya.UI;

import hu.galneto.szepkartya.model.AcceptancePoint;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AcceptancePointNameComparator implements Comparator<AcceptancePoint>{
	@Override
	public int compare(AcceptancePoint object1, AcceptancePoint object2) {
		Collator collator = Collator.getInstance(new Locale("hu"));
		return collator.compare(object1.getName(), object2.getName());
	}
	

}
