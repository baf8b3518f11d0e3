/*
 * Holds the list of card records returned by a card query and lets the whole list travel between
 * Android components as a Parcelable. Each record encodes its own fields, so this class only
 * writes and reads the list through the record's CREATOR. writeToParcel and the private parcel
 * constructor must stay in matching order.
 */
package hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_OTPUGYFELKARTYALEKERDEZES extends OutputAncestor implements Parcelable {
    /**
     * Created empty, so getKartyak never returns null; callers receive this live list itself, so
     * adding to it changes this object.
     */
    private List<Record_OTPUGYFELKARTYALEKERDEZES> kartyak = new ArrayList<>();

    public List<Record_OTPUGYFELKARTYALEKERDEZES> getKartyak() {
        return kartyak;
    }

    private Output_OTPUGYFELKARTYALEKERDEZES(Parcel in) {
        in.readTypedList(kartyak, Record_OTPUGYFELKARTYALEKERDEZES.CREATOR);
    }

    public static final Creator<Output_OTPUGYFELKARTYALEKERDEZES> CREATOR = new Creator<Output_OTPUGYFELKARTYALEKERDEZES>() {
        @Override
        public Output_OTPUGYFELKARTYALEKERDEZES createFromParcel(Parcel in) {
            return new Output_OTPUGYFELKARTYALEKERDEZES(in);
        }

        @Override
        public Output_OTPUGYFELKARTYALEKERDEZES[] newArray(int size) {
            return new Output_OTPUGYFELKARTYALEKERDEZES[size];
        }
    };

    public Output_OTPUGYFELKARTYALEKERDEZES() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the card list is written, so nothing from OutputAncestor crosses the parcel.
        parcel.writeTypedList(kartyak);
    }
}
