/*
 * Parcelable pair of a country code and its display text, plus a static list of every code found
 * in the language resources. The first call to getAllCountryCode reads every key suffix under
 * "jsp.felsegjelzes.", sorts them by the number before the first dot, strips that number to get
 * the code, and looks up the display text for each. The built list is cached in a static field and
 * returned on every later call. Parcel writing and reading use the same field order so instances
 * survive Android parcelling.
 */
package hu.galneto.otpdirekt.communication.input.util;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryCode implements Parcelable {
    /**
     * Filled once, on the first getAllCountryCode call; every later call returns this same list
     * object.
     */
    private static List<CountryCode> allCountryCode;
    String countryCode;
    String countryString;

    public CountryCode(String countryCode, String countryString) {
        this.countryCode = countryCode;
        this.countryString = countryString;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryString() {
        return countryString;
    }

    public void setCountryString(String countryString) {
        this.countryString = countryString;
    }
    
    
    public static List<CountryCode> getAllCountryCode(){
    	if(allCountryCode==null){
	    	allCountryCode = new ArrayList<CountryCode>();
	    	List<String> l = OTPCommunicationFactory.languageInstance().getSubfixesForPrefix("jsp.felsegjelzes.");
	    	//order it
	    	Collections.sort(l, new Comparator<String>() {
				@Override
				public int compare(String arg0, String arg1) {
					int p0 = arg0.indexOf('.');
					int p1 = arg1.indexOf('.');
					if(p0<0){
						return -1;
					}
					if(p1<0){
						return 1;
					}
					int i0;
					int i1;
					try{
						i0=Integer.parseInt(arg0.substring(0, p0));
					}catch(Exception e){
						return -1;
					}
					try{
						i1=Integer.parseInt(arg1.substring(0, p1));
					}catch(Exception e){
						return 1;
					}
					if(i0<i1){
						return -1;
					}
					if(i0==i1){
						return 0;
					}
					return 1;
				}
			});
	    	for(String s : l){
	    		try{
		    		// Everything after the first dot is the code, so "2.HU" gives "HU". Suffixes
		    		// that end in a dot give an empty code and are skipped.
		    		String e = s.substring(s.indexOf('.')+1);
		    		if(e.length()>0){
		    			// The display text is looked up with the same prefix and the code rejoined
		    			// after a dot.
		    			allCountryCode.add(new CountryCode(e, OTPCommunicationFactory.languageInstance().getMessage("jsp.felsegjelzes.", "."+e)));
		    		}
	    		}catch(Exception ex){
	    			EQLLogger.logError("cannot work with country code: "+s);
	    		}
	    	}
    	}
    	return allCountryCode;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		destination.writeString(countryCode);
		destination.writeString(countryString);
	}

	@Override
	public String toString() {
		// Returns only the code, not the display text.
		return countryCode;
	}

	public static final Parcelable.Creator<CountryCode> CREATOR = new Parcelable.Creator<CountryCode>() {
		@Override
		public CountryCode createFromParcel(Parcel source) {
			String code = source.readString();
			String string = source.readString();
			return new CountryCode(code, string);
		}

		@Override
		public CountryCode[] newArray(int size) {
			return new CountryCode[size];
		}
	};
}
