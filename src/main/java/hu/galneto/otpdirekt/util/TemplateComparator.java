/*
 * Orders TemplateAncestor objects by name using a Hungarian-locale Collator, so accented letters
 * sort by Hungarian rules rather than by char code.
 */
package hu.galneto.otpdirekt.util;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class TemplateComparator implements Comparator<TemplateAncestor> {
	
	private Collator collator;
	
	public TemplateComparator() {
		collator = Collator.getInstance(new Locale("hu", "HU"));
	}

	@Override
	public int compare(TemplateAncestor lhs, TemplateAncestor rhs) {
		
		String lhsName = lhs.getName();
		String rhsName = rhs.getName();

		// Both names are upper-cased first so that case differences do not change the order; a
		// null name throws here.
		lhsName = lhsName.toUpperCase(); 
		rhsName = rhsName.toUpperCase();

		return collator.compare(lhsName, rhsName);
	}

}
