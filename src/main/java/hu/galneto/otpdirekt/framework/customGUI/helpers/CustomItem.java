package hu.galneto.otpdirekt.framework.customGUI.helpers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A selectable item: the key sent to the server and the value shown (toString, used by the
 * spinner's ArrayAdapter).
 */
public class CustomItem implements Parcelable {
	private String key;
	private String value;

	public CustomItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	protected CustomItem(Parcel in) {
		key = in.readString();
		value = in.readString();
	}

	public static final Creator<CustomItem> CREATOR = new Creator<CustomItem>() {
		@Override
		public CustomItem createFromParcel(Parcel in) {
			return new CustomItem(in);
		}

		@Override
		public CustomItem[] newArray(int size) {
			return new CustomItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
