/*
 * Copies PHONE and AMOUNT into inputToTemplate for the template, while getPhone and getAmount read
 * values directly, and getPhoneType picks an entry from the provider list.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

import hu.galneto.otpdirekt.communication.input.Input_PREPAIDFELTOLTES;
import hu.galneto.otpdirekt.communication.input.util.PhoneProvider;

public class PhoneNumberTransferTemplate extends TemplateAncestor {

	@Override
	public void generateValues() {
		inputToTemplate.put("isPhoneNumber", values.get("PHONE"));
		inputToTemplate.put("isAmount", values.get("AMOUNT"));
	}
	
	public String getPhone(){
		return values.get("PHONE");
	}
	
	public String getAmount(){
		return values.get("AMOUNT");
	}
	
	public PhoneProvider getPhoneType() {
		try {
			// PHONETYPE is one-based: "2" selects providers.get(1); a missing, non-numeric or
			// out-of-range value throws, gets printed and gives null.
			int type = Integer.parseInt(values.get("PHONETYPE"));
			return Input_PREPAIDFELTOLTES.getProviders().get(type - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
