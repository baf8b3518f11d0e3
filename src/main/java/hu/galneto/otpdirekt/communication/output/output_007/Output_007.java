/*
 * Holds a list of Record_007 entries and lets it pass between Android components as a Parcelable.
 * The whole list is written with writeTypedList and rebuilt through the private Parcel
 * constructor, which reads it back in the same way.
 */
package hu.galneto.otpdirekt.communication.output.output_007;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_007 extends OutputAncestor implements Parcelable{
	
	/**
	 * Set up at declaration because the Parcel constructor reads into it with readTypedList, which
	 * fills an existing list rather than creating one.
	 */
	List<Record_007> lekotesek = new ArrayList<Record_007>();

	/////////////////////////////////////////////////////////////////////////////
	// PARCELABLE START
	/////////////////////////////////////////////////////////////////////////////
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(lekotesek);        
    }
	
	private Output_007(Parcel parcel){
		parcel.readTypedList(lekotesek, Record_007.CREATOR);
	}
	
	public Output_007(){	    
	}
	
	public static final Parcelable.Creator<Output_007> CREATOR =
            new Parcelable.Creator<Output_007>() {
				
		@Override
		public Output_007 createFromParcel(Parcel source) {
			return new Output_007(source);
		}
		
		@Override
		public Output_007[] newArray(int size) {
			return new Output_007[size];
		}
	};

	/////////////////////////////////////////////////////////////////////////////
	// PARCELABLE END
	/////////////////////////////////////////////////////////////////////////////
	
	
	
	// GETTERS - SETTERS
	
	public List<Record_007> getLekotesek() {
		// Returns the live list, so callers fill or change it in place; there is no setter.
		return lekotesek;
	}
	
	
	
}
