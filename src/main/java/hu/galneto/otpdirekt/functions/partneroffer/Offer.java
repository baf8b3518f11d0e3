package hu.galneto.otpdirekt.functions.partneroffer;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * One partner offer with its categories and shops. selfLocation is the device position the
 * distance orders measure from (not sent by the server).
 */
public class Offer implements Parcelable
{
	private String id;
	private boolean aktiv;
	private boolean uj;
	private boolean kiemelt;
	private String title;
	private String subTitle;
	private String partnerName;
	private Date startDate;
	private Date expirationDate;
	private String logoUrl;
	private String description;
	private List<String> categories = new ArrayList<String>();
	private List<Shop> shops = new ArrayList<Shop>();
	private Location selfLocation;

	public Offer() {
	}

	protected Offer(Parcel in) {
		id = in.readString();
		aktiv = in.readByte() != 0;
		uj = in.readByte() != 0;
		kiemelt = in.readByte() != 0;
		title = in.readString();
		subTitle = in.readString();
		partnerName = in.readString();
		long start = in.readLong();
		startDate = start == -1 ? null : new Date(start);
		long exp = in.readLong();
		expirationDate = exp == -1 ? null : new Date(exp);
		logoUrl = in.readString();
		description = in.readString();
		in.readStringList(categories);
		in.readTypedList(shops, Shop.CREATOR);
		selfLocation = in.readParcelable(Location.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeByte((byte) (aktiv ? 1 : 0));
		dest.writeByte((byte) (uj ? 1 : 0));
		dest.writeByte((byte) (kiemelt ? 1 : 0));
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeString(partnerName);
		dest.writeLong(startDate == null ? -1 : startDate.getTime());
		dest.writeLong(expirationDate == null ? -1 : expirationDate.getTime());
		dest.writeString(logoUrl);
		dest.writeString(description);
		dest.writeStringList(categories);
		dest.writeTypedList(shops);
		dest.writeParcelable(selfLocation, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Offer> CREATOR = new Creator<Offer>() {
		@Override
		public Offer createFromParcel(Parcel in) {
			return new Offer(in);
		}

		@Override
		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};

	/**
	 * Distance in metres from selfLocation to the nearest shop with a position; offers without
	 * either come last (Float.MAX_VALUE).
	 */
	public float getDistance() {
		float best = Float.MAX_VALUE;
		if (selfLocation == null || shops == null)
			return best;
		for (Shop shop : shops) {
			if (shop.getLatitude() == null || shop.getLongitude() == null)
				continue;
			float[] result = new float[1];
			Location.distanceBetween(selfLocation.getLatitude(), selfLocation.getLongitude(),
					shop.getLatitude(), shop.getLongitude(), result);
			best = Math.min(best, result[0]);
		}
		return best;
	}

	/** The list orders of the offer screen. */
	public static class Comparators {
		public static final Comparator<Offer> DIST = new Comparator<Offer>() {
			@Override
			public int compare(Offer o1, Offer o2) {
				return Float.compare(o1.getDistance(), o2.getDistance());
			}
		};
		public static final Comparator<Offer> DIST_DESC = new Comparator<Offer>() {
			@Override
			public int compare(Offer o1, Offer o2) {
				return Float.compare(o2.getDistance(), o1.getDistance());
			}
		};
		public static final Comparator<Offer> TITLE = new Comparator<Offer>() {
			@Override
			public int compare(Offer o1, Offer o2) {
				return nn(o1.getTitle()).compareToIgnoreCase(nn(o2.getTitle()));
			}
		};
		public static final Comparator<Offer> TITLE_DESC = new Comparator<Offer>() {
			@Override
			public int compare(Offer o1, Offer o2) {
				return nn(o2.getTitle()).compareToIgnoreCase(nn(o1.getTitle()));
			}
		};
		/** Activated offers first. */
		public static final Comparator<Offer> ACTIVE = new Comparator<Offer>() {
			@Override
			public int compare(Offer o1, Offer o2) {
				return Boolean.compare(o2.isAktiv(), o1.isAktiv());
			}
		};
		/** Not yet activated offers first. */
		public static final Comparator<Offer> INACTIVE = new Comparator<Offer>() {
			@Override
			public int compare(Offer o1, Offer o2) {
				return Boolean.compare(o1.isAktiv(), o2.isAktiv());
			}
		};
		/** New offers first. */
		public static final Comparator<Offer> NEW = new Comparator<Offer>() {
			@Override
			public int compare(Offer o1, Offer o2) {
				return Boolean.compare(o2.isUj(), o1.isUj());
			}
		};

		private static String nn(String s) {
			return s == null ? "" : s;
		}
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public boolean isAktiv() { return aktiv; }
	public void setAktiv(boolean aktiv) { this.aktiv = aktiv; }
	public boolean isUj() { return uj; }
	public void setUj(boolean uj) { this.uj = uj; }
	public boolean isKiemelt() { return kiemelt; }
	public void setKiemelt(boolean kiemelt) { this.kiemelt = kiemelt; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubTitle() { return subTitle; }
	public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
	public String getPartnerName() { return partnerName; }
	public void setPartnerName(String partnerName) { this.partnerName = partnerName; }
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date startDate) { this.startDate = startDate; }
	public Date getExpirationDate() { return expirationDate; }
	public void setExpirationDate(Date expirationDate) { this.expirationDate = expirationDate; }
	public String getLogoUrl() { return logoUrl; }
	public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public List<String> getCategories() { return categories; }
	public List<Shop> getShops() { return shops; }
	public Location getSelfLocation() { return selfLocation; }
	public void setSelfLocation(Location selfLocation) { this.selfLocation = selfLocation; }
}
