/*
 * Maps PHONE and AMOUNT into inputToTemplate just as the phone-number transfer template does. Its
 * getPhoneType gets a second chance: when PHONETYPE cannot pick a provider, it looks one up
 * through the SERVICEPROVIDER entry instead.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

import hu.galneto.otpdirekt.communication.input.Input_PREPAIDFELTOLTES;
import hu.galneto.otpdirekt.communication.input.util.PhoneProvider;

public class PrepaidTemplate extends TemplateAncestor {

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
			// One-based index, so PHONETYPE "1" picks the first provider; a missing, non-numeric
			// or out-of-range value falls through to the name match below.
			int type = Integer.parseInt(values.get("PHONETYPE"));
			return Input_PREPAIDFELTOLTES.getProviders().get(type - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Fall back to matching the stored service provider name
		for(int i = 0; i < Input_PREPAIDFELTOLTES.getProviders().size(); i++){
			// Both names pass through idForMobileType and are compared by that result; the first
			// provider with an equal id wins, and null is returned when none match.
			if(Input_PREPAIDFELTOLTES.idForMobileType(Input_PREPAIDFELTOLTES.getProviders().get(i).getProvider()) == 
				Input_PREPAIDFELTOLTES.idForMobileType(values.get("SERVICEPROVIDER"))){
				return Input_PREPAIDFELTOLTES.getProviders().get(i);
			}
		}
		
		return null;
	}

}
