/*
 * Keeps the current search settings in static fields, so every caller in the process shares one
 * set: the search mode, city, distance, a selected acceptance point and three type flags.
 * setAcceptancePoints sets all three flags together and rebuilds the type list from them.
 */
package hu.galneto.szepkartya.model;

import java.util.ArrayList;
import java.util.List;

public class SearchParameters {
	
	private static String cityForsearch;
	private static int distanceForSearch;
	
	
	public static final int NEARSEARCH=1;
	public static final int COUNTRYSEARCH=2;
	/**
	 * Starts at 0, which is neither NEARSEARCH nor COUNTRYSEARCH, so both checks return false
	 * until it is set.
	 */
	private static int searchtype=0;
	private static AcceptancePoint acceptPointById;

	// in acceptancePointType
	private static boolean szallashely = false;
	private static boolean szabadido = false;
	private static boolean vendeglato = false;
	
	private static List<AcceptancePoint.AcceptancePointType> pointslist;
	
	/**
	 * The arguments come in the order szallashely, vendeglato, szabadido, but the list is always
	 * filled in the order SZALLASHELY, SZABADIDO, VENDEGLATO. For example, (true, true, false)
	 * yields [SZALLASHELY, VENDEGLATO].
	 */
	public static void setAcceptancePoints(boolean _szallashely, boolean _vendeglato, boolean _szabadido){
		
		pointslist = null;
		
		pointslist = new ArrayList<AcceptancePoint.AcceptancePointType>(3);
		
		szallashely=_szallashely;
		szabadido=_szabadido;
		vendeglato =_vendeglato;
	
		if (szallashely) pointslist.add(AcceptancePoint.AcceptancePointType.SZALLASHELY);
		if (szabadido) pointslist.add(AcceptancePoint.AcceptancePointType.SZABADIDO);
		if (vendeglato) pointslist.add(AcceptancePoint.AcceptancePointType.VENDEGLATO);

	}

	public static String getCityForsearch() {
		return cityForsearch;
	}

	public static void setCityForsearch(String cityForsearch) {
		SearchParameters.cityForsearch = cityForsearch;
	}

	public static int getDistanceForSearch() {
		return distanceForSearch;
	}

	public static void setDistanceForSearch(int distanceForSearch) {
		SearchParameters.distanceForSearch = distanceForSearch;
	}

	public static int getSearchtype() {
		return searchtype;
	}

	public static void setSearchtype(int searchtype) {
		SearchParameters.searchtype = searchtype;
	}
	
	public static boolean isNearSearch(){
		return searchtype==NEARSEARCH;
	}
	

	public static boolean isCountrySearch(){
		return searchtype==COUNTRYSEARCH;
	}
	
	/**
	 * Returns 1 or 0 rather than a boolean.
	 */
	public static int isSzallashely() {
		return szallashely?1:0;
	}

	/**
	 * The single-flag setters change only the flag, not the list built by setAcceptancePoints.
	 */
	public static void setSzallashely(boolean housing) {
		szallashely = housing;
	}

	public static int isSzabadido() {
		return szabadido?1:0;
	}

	public static void setSzabadido(boolean sparetime) {
		szabadido = sparetime;
	}

	public static int isVendeglato() {
		return vendeglato?1:0;
	}

	public static void setVendeglato(boolean hospitality) {
		vendeglato = hospitality;
	}

	public static AcceptancePoint getAcceptPointById() {
		return acceptPointById;
	}

	public static void setAcceptPointById(AcceptancePoint acceptPointById) {
		SearchParameters.acceptPointById = acceptPointById;
	}

}
