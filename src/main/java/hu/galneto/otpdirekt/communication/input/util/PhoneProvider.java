/*
 * Holds a provider key, its display text, and a list of amount strings that starts empty. The
 * constructor sets only the key and the text, and callers add amounts directly to the list
 * returned by getAmounts.
 */
package hu.galneto.otpdirekt.communication.input.util;

import java.util.ArrayList;
import java.util.List;

public class PhoneProvider {
	String provider;
	String providerString;
    /**
     * getAmounts returns this list itself, so callers add amounts to it in place.
     */
    List<String> amounts=new ArrayList<String>();
    
    
	public PhoneProvider(String provider, String providerString) {
		super();
		this.provider = provider;
		this.providerString = providerString;
		
	}
	
	
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getProviderString() {
		return providerString;
	}
	public void setProviderString(String providerString) {
		this.providerString = providerString;
	}
	public List<String> getAmounts() {
		return amounts;
	}
    
    
}
