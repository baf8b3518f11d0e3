/*
 * Summary output with three totals kept as strings and a registration flag. The getters map
 * missing values for display, while writeToParcel and the Parcel constructor move the raw fields.
 * The mapping is therefore applied again after each round trip.
 */
package hu.galneto.otpdirekt.communication.output.partnerprogram;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_PPUGYFELTRANZAKCIOOSSZESITES extends OutputAncestor implements Parcelable{	

	private String osszesJovairas;
	private String osszesElojegyzett;
	private String osszesKihagyott;
	
	private boolean regisztralt;

	public String getOsszesJovairas() {
		// Both Java null and the literal text "null" read as "0"; any other value, even "", is
		// returned as is.
		if (osszesJovairas == null || osszesJovairas.equals("null")) {
			return "0";
		}
		
		return osszesJovairas;
	}

	public void setOsszesJovairas(String osszesJovairas) {
		this.osszesJovairas = osszesJovairas;
	}

	public String getOsszesElojegyzett() {
		// Unlike the other two totals, Java null gives "" here, while the text "null" still gives
		// "0".
		if (osszesElojegyzett == null) {
			return "";
		}
		
		if (osszesElojegyzett.equals("null")) {
			return "0";
		}
		return osszesElojegyzett;
	}

	public void setOsszesElojegyzett(String osszesElojegyzett) {
		this.osszesElojegyzett = osszesElojegyzett;
	}

	public String getOsszesKihagyott() {
		if (osszesKihagyott == null || osszesKihagyott.equals("null")) {
			return "0";
		}
		
		return osszesKihagyott;
	}

	public void setOsszesKihagyott(String osszesKihagyott) {
		this.osszesKihagyott = osszesKihagyott;
	}

	public boolean isRegisztralt() {
		return regisztralt;
	}

	public void setRegisztralt(boolean regisztralt) {
		this.regisztralt = regisztralt;
	}
	
	

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(osszesJovairas);        
        parcel.writeString(osszesElojegyzett);
        parcel.writeString(osszesKihagyott);
        // The flag goes out as a byte, 1 or 0, and reads back true for any non-zero byte.
        parcel.writeByte((byte) (regisztralt ? 1 : 0));
    }
	
	public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
				
		@Override
		public Output_PPUGYFELTRANZAKCIOOSSZESITES createFromParcel(Parcel source) {
			return new Output_PPUGYFELTRANZAKCIOOSSZESITES(source);
		}
		
		@Override
		public Output_PPUGYFELTRANZAKCIOOSSZESITES[] newArray(int size) {
			return new Output_PPUGYFELTRANZAKCIOOSSZESITES[size];
		}
	};
	
	/**
	 * Reads in exactly the order writeToParcel wrote; CREATOR calls this constructor.
	 */
	public Output_PPUGYFELTRANZAKCIOOSSZESITES(Parcel parcel){
		this.osszesJovairas = parcel.readString();
		this.osszesElojegyzett = parcel.readString();
		this.osszesKihagyott = parcel.readString();
		this.regisztralt = parcel.readByte() != 0;
	}
	
	public Output_PPUGYFELTRANZAKCIOOSSZESITES(){	    
	}
}
