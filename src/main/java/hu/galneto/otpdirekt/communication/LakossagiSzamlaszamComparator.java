/*
 * Sorts accounts in groups. Non-loan accounts come before loan (HitelSzamla) accounts. Among
 * non-loan accounts, numbers starting with "11773" come first. Within each group, accounts are
 * ordered by comparing their account number strings.
 */
package hu.galneto.otpdirekt.communication;

import hu.galneto.otpdirekt.communication.output.output_000.HitelSzamla;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;

import java.util.Comparator;

public class LakossagiSzamlaszamComparator implements Comparator<Szamla> {
	@Override
	public int compare(Szamla lhs, Szamla rhs) {
		// instanceof is false for null, so a null argument compares as equal (0).
		if ((lhs instanceof Szamla) && (rhs instanceof Szamla)){
			String lhsSzamla = lhs.getAccountNumber();
			String rhsSzamla = rhs.getAccountNumber();
			
			if (lhs instanceof HitelSzamla && rhs instanceof HitelSzamla) {
				return lhsSzamla.compareTo(rhsSzamla);
			} else if (lhs instanceof HitelSzamla && !(rhs instanceof HitelSzamla) ) 
				return 1;

			else if (!(lhs instanceof HitelSzamla) && rhs instanceof HitelSzamla) 
				return -1;	
			else {

				// For example, "11773…" against "12000…" returns -1, so the 11773 account sorts
				// first.
				if (lhsSzamla.startsWith("11773") && rhsSzamla.startsWith("11773")) {
					return lhsSzamla.compareTo(rhsSzamla);
				} else if (lhsSzamla.startsWith("11773") && !rhsSzamla.startsWith("11773")) {
					return -1;
				} else if (!lhsSzamla.startsWith("11773") && rhsSzamla.startsWith("11773")) {
					return 1;	
				}		
			
					return lhsSzamla.compareTo(rhsSzamla);	
			}		
		
		}
		
		return 0;	
	}
}
