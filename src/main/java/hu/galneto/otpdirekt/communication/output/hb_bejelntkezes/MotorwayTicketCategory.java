/*
 * Groups motorway ticket types under a category code and resolves a display string for that code
 * from two lookup keys. It orders categories by their code using the Hungarian collator from
 * LanguageProperties.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes;

import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;

import java.util.ArrayList;
import java.util.List;

public class MotorwayTicketCategory implements Comparable<MotorwayTicketCategory>{
	private String category = null;
	private String categoryString = null;
	private List<MotorwayTicketType> types = new ArrayList<MotorwayTicketType>();
	
	public String getCategory() {
		return category;
	}
	
	public void setCategory(String category) {
		this.category = category;
		
		// The "jsp.autopalya." key is tried first. The "mobilalkalmazas.autopalya." key is used
		// only when the first lookup returns null.
		String cs = GUIUtil.getValue("jsp.autopalya." + category, "");
		if(cs==null) {
			cs = GUIUtil.getValue("mobilalkalmazas.autopalya." + category, "");
		}
		categoryString = cs;
	}
	
	public String getCategoryString() {
		return categoryString;
	}
	
	public List<MotorwayTicketType> getTypes() {
		return types;
	}
	
	@Override
	public int compareTo(MotorwayTicketCategory another) {
		// A null argument compares as equal to this category rather than throwing.
		if(another==null) {
			return 0;
		}
		
		// The result is compare(another, this) negated, which has the same sign as compare(this,
		// another), so categories sort in ascending order. For example, if this is "A" and another
		// is "B", compare("B","A") is positive, and negating it puts this category first.
		int res = LanguageProperties.instance().getCollatorHU().compare(another.getCategory(), this.category) * -1;
		return res;
	}
}
