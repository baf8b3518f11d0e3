/*
 * Holds one acceptance point, whose fields are filled by whichever constructor is used, and turns
 * its raw values into display text. Location is kept both as a LatLng and as a microdegree
 * GeoPoint. The GeoPoint is what distance calculation reads. Only the coordinate constructor, the
 * GeoPoint constructor and setGeopoint set it, so points built by the other two constructors
 * report a null distance. Categories and payment method are turned into localised strings through
 * the given Context. The tablet flag in SplashActivity decides whether category text gets a
 * voucher prefix.
 */
package hu.galneto.szepkartya.model;

import android.content.Context;
import android.location.Location;
import android.widget.ImageView;

import com.obbevex.otpdirekt.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;

import hu.galneto.szepkartya.UI.SplashActivity;

import java.util.List;

public class AcceptancePoint {

	/**
	 * Scale between degrees and the integer microdegrees that GeoPoint stores.
	 */
	private static final int E6 = 1 * 1000000;

	private String name;
	private List<ImageView> images;
	private List<String> imageurls;
	private String address;
	private String email;
	private String phone;
	private String website;
	private int paymentMethod;
	private String accpetedVoucherTypes;

	/**
	 * Each category carries a numeric id of 0, 1 or 2, read through getId.
	 */
	public static enum AcceptancePointType{
		SZALLASHELY(0),SZABADIDO(1),VENDEGLATO(2);
		private int id;
		private AcceptancePointType(int id)
		{
			this.id = id;
		}
		public int getId() {
			return this.id;
		}
	} ;

	private double distanceFromCurrentLocation;
	private String[] servicesAvailable;
	private String accpetancePointDescription;

	private GeoPoint geopoint;

	private List<AcceptancePointType> acceptedCategories;

	private String zipcode;

	private String city;

	private LatLng latlng;

	private long id;

	private String kategoria;

	private String description;

	private String szolgaltatasok;

	/**
	 * The only constructor that sets both latlng and geopoint. Microdegrees are truncated by the
	 * int cast, so 47.4979123 becomes 47497912.
	 */
	public AcceptancePoint(List<AcceptancePointType> accpetedCategories, String name,String zipcode, String city, String address,double szelesseg,
			double hosszusag, long id) {
		this.acceptedCategories = accpetedCategories;
		this.name = name;
		this.zipcode = zipcode;
		this.city = city;
		this.address = address;
		this.latlng = new LatLng(szelesseg,hosszusag);
		this.geopoint = new GeoPoint((int)(szelesseg * E6),(int)(hosszusag * E6));
		this.id = id;
	}

	/**
	 * Sets detail fields but no coordinates, so getDistanceFromCurrentLocation returns null for
	 * such a point.
	 */
	public AcceptancePoint(List<AcceptancePointType> accpetedCategories, String name,String zipcode, String city, String address,List<String> images_urls,
			String kategoria, String phone, String email, String honlap,int paymentMethod,String description,String szolgaltatasok 
		) {
		this.acceptedCategories = accpetedCategories;
		this.name = name;
		this.zipcode = zipcode;
		this.city = city;
		this.address = address;
		this.imageurls = images_urls;
		this.kategoria = kategoria;
		this.phone = phone;
		this.email = email;
		this.website = honlap;
		this.paymentMethod = paymentMethod;
		this.description = description;
		this.szolgaltatasok = szolgaltatasok;
		
	}


	/**
	 * Has only a location. The name is built from the raw microdegree values, for example a point
	 * at 47500000, 19040000 gives "Ponty: 47500000 : 19040000".
	 */
	public AcceptancePoint(GeoPoint point) {
		this.geopoint = point;
		this.name = "Ponty: "+point.getLatitudeE6()+" : "+point.getLongitudeE6();
	}

	/**
	 * Sets no coordinates and no categories, so distance is null and the category string is empty.
	 */
	public AcceptancePoint(String name, List<ImageView> images, List<String> imageurls, String address, String email, String phone, String website,
			int paymentMethod, String accpetedVoucherTypes, String[] servicesAvailable, String accpetancePointDescription) {
		super();
		this.name = name;
		this.images = images;
		this.imageurls = imageurls;
		this.address = address;
		this.email = email;
		this.phone = phone;
		this.website = website;
		this.paymentMethod = paymentMethod;
		this.accpetedVoucherTypes = accpetedVoucherTypes;
		this.servicesAvailable = servicesAvailable;
		this.accpetancePointDescription = accpetancePointDescription;
	}

	public List<AcceptancePointType> getCategories() {
		return acceptedCategories;
	}

	public void setCategories(List<AcceptancePointType> categories) {
		this.acceptedCategories = categories;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ImageView> getImages() {
		return images;
	}

	public void setImages(List<ImageView> images) {
		this.images = images;
	}

	public List<String> getImageurls() {
		return imageurls;
	}

	public void setImageurls(List<String> imageurls) {
		this.imageurls = imageurls;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * 0 maps to the on-the-spot text and 1 to the in-advance text; any other value is shown as its
	 * number, so 5 becomes "5".
	 */
	public String getPaymentMethod(Context c) {
		return paymentMethod == 0 ? c.getResources().getString(R.string.onthespot) : (paymentMethod == 1) ? c.getResources().getString(R.string.inadvance) : ""+paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getAccpetedVoucherTypes() {
		return accpetedVoucherTypes;
	}

	public void setAccpetedVoucherTypes(String accpetedVoucherTypes) {
		this.accpetedVoucherTypes = accpetedVoucherTypes;
	}

	/**
	 * Returns the distance as {value, unit}, where unit 0 means metres and 1 means kilometres
	 * rounded to one decimal.
	 */
	public double[] getDistanceFromCurrentLocation(Location loc) {
		float[] results = new float[]{0,0,0};
		if(geopoint == null)
		{
			return null;
		}
		// Needs loc to be non-null and returns null without a geopoint. Only the coordinate
		// constructor, the GeoPoint constructor and setGeopoint provide geopoint. Coordinates come
		// back from microdegrees, so precision is limited to that.
		Location.distanceBetween(((double)geopoint.getLatitudeE6()/E6), ((double)geopoint.getLongitudeE6()/E6), loc.getLatitude(), loc.getLongitude(), results);
		// Below 1000 the metres are returned as they are with unit 0; 999.7 stays 999.7 and the
		// adapter rounds it for display.
		double[] inkm = new double[]{results[0], 0};
		if(inkm[0] >= 1000.0f)
		{
			// Dividing by 100 and rounding, then dividing by 10, keeps one decimal of kilometres:
			// 1234.5 m gives 12.345, rounds to 12, and becomes 1.2 km.
			inkm[0] /= 100;
			inkm[0] = Math.round(inkm[0])/10.0;
			inkm[1] = 1;
		}
		return inkm;
	}

	public void setDistanceFromCurrentLocation(double distanceFromCurrentLocation) {
		this.distanceFromCurrentLocation = distanceFromCurrentLocation;
	}

	public String[] getServicesAvailable() {
		return servicesAvailable;
	}

	public void setServicesAvailable(String[] servicesAvailable) {
		this.servicesAvailable = servicesAvailable;
	}

	public String getAccpetancePointDescription() {
		return accpetancePointDescription;
	}

	public void setAccpetancePointDescription(String accpetancePointDescription) {
		this.accpetancePointDescription = accpetancePointDescription;
	}

	public GeoPoint getGeopoint() {
		return geopoint;
	}

	public void setGeopoint(GeoPoint geopoint) {
		this.geopoint = geopoint;
	}

	/**
	 * Maps a category to its localised name. "-" is the result only if no case matches.
	 */
	private String TypeToString(AcceptancePointType a, Context c) {
		String result = "-";
		switch(a)
		{
		case VENDEGLATO: result = c.getResources().getString(R.string.vendeglato);break;
		case SZALLASHELY: result = c.getResources().getString(R.string.szallashely);break;
		case SZABADIDO: result = c.getResources().getString(R.string.szabadido);break;
		}
		return result;
	}

	/**
	 * Joins the localised category names with ", ", with the voucher prefix on tablets placed only
	 * before the first name. For example, VENDEGLATO then SZABADIDO on a phone gives the two names
	 * separated by a comma. A null or empty list gives "".
	 */
	public String getAcceptedCategoriesString(Context c) {
		String result = "";
		String start = "";
		if(SplashActivity.isTablet)
		{
			start = c.getResources().getString(R.string.utalvany)+" ";
		}
		if(acceptedCategories != null)
		{
			// A single category takes this branch and gives the same result the loop below would
			// give for one element.
			if(acceptedCategories.size() == 1)
			{
				for (AcceptancePointType a : acceptedCategories) {
					result = start+(TypeToString(a,c));
					break;
				}
			}
			else
			{
				for (AcceptancePointType a : acceptedCategories) {
					if("".equals(result))
					{
						result = start+(TypeToString(a,c));
					}
					else
					{
						result+=", "+(TypeToString(a,c));
					}
				}
			}
		}
		return result;
	}

	public List<AcceptancePointType> getAcceptedCategories() {
		return acceptedCategories;
	}

	public void setAcceptedCategories(List<AcceptancePointType> acceptedCategories) {
		this.acceptedCategories = acceptedCategories;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}



	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKategoria() {
		return kategoria;
	}

	public void setKategoria(String kategoria) {
		this.kategoria = kategoria;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSzolgaltatasok() {
		return szolgaltatasok;
	}

	public void setSzolgaltatasok(String szolgaltatasok) {
		this.szolgaltatasok = szolgaltatasok;
	}
	public LatLng getLatlng() {
		return latlng;
	}

	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}




}
