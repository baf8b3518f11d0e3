/*
 * Keeps an ordered list of MBeanValue entries and finds one by name.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean;

import java.util.ArrayList;
import java.util.List;

public class ListMBean {
	private List<MBeanValue> values = new ArrayList<MBeanValue>();
	
	public List<MBeanValue> getValues() {
		return values;
	}
	
	/**
	 * Linear scan that returns the first entry whose name matches. A null name, or no match, gives
	 * null. Entries with a null name never match.
	 */
	public MBeanValue getValue(String name) {
		
		if(name==null) {
			return null;
		}
		
		for (MBeanValue tmp:values) {
			
			if(name.equals(tmp.getName())) {
				return tmp;
			}
			
		}
		
		return null;
	}
}
