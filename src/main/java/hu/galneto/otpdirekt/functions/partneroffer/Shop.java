package hu.galneto.otpdirekt.functions.partneroffer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop of a partner offer: name, address and (when known) its position.
 */
public class Shop implements Parcelable
{
	private String name;
	private String zip;
	private String city;
	private String street;
	private Double latitude;
	private Double longitude;

	public Shop() {
	}

	protected Shop(Parcel in) {
		name = in.readString();
		zip = in.readString();
		city = in.readString();
		street = in.readString();
		latitude = (Double) in.readValue(Double.class.getClassLoader());
		longitude = (Double) in.readValue(Double.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(zip);
		dest.writeString(city);
		dest.writeString(street);
		dest.writeValue(latitude);
		dest.writeValue(longitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Shop> CREATOR = new Creator<Shop>() {
		@Override
		public Shop createFromParcel(Parcel in) {
			return new Shop(in);
		}

		@Override
		public Shop[] newArray(int size) {
			return new Shop[size];
		}
	};

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public Double getLatitude() { return latitude; }
	public void setLatitude(Double latitude) { this.latitude = latitude; }
	public Double getLongitude() { return longitude; }
	public void setLongitude(Double longitude) { this.longitude = longitude; }
}
