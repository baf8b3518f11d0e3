/*
 * Orders accounts by their account-number strings, placing every credit account (HitelSzamla)
 * after all other accounts.
 */
package hu.galneto.otpdirekt.communication;

import hu.galneto.otpdirekt.communication.output.output_000.HitelSzamla;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;

import java.util.Comparator;

public class VallalatiSzamlaszamComparator implements Comparator<Szamla> {

	@Override
	public int compare(Szamla o1, Szamla o2) {
		// A null on either side fails instanceof, so that pair counts as equal (0).
		if(o1 instanceof Szamla && o2 instanceof Szamla){
			String ekhSzam1 = o1.getAccountNumber();
			String ekhSzam2 = o2.getAccountNumber();
			if(o1 instanceof HitelSzamla && o2 instanceof HitelSzamla){
				return ekhSzam1.compareTo(ekhSzam2);
			}
			// In a mixed pair the credit account sorts later, so credit versus plain returns 1.
			if(o1 instanceof HitelSzamla){
				return 1;
			}
			if(o2 instanceof HitelSzamla){
				return -1;
			}
			
			return ekhSzam1.compareTo(ekhSzam2);
			
		}
		return 0;
	}

}
