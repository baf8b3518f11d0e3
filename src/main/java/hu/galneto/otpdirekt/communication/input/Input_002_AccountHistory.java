/*
 * Collects the parameters of an account-history request in the inherited map through setObject.
 * The start and end dates are stored there as strings made by DateUtil.inputDateFormat, and the
 * getters parse them back. Setting or removing the processing mode changes the map entry and a
 * matching flag together, while the cacheable and 14-day flags live only on this object. Parsing
 * is handed to a new Parser_002, and test XML is read from Test_XML/002.xml.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_002;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Date;

public class Input_002_AccountHistory extends InputAncestorWithMobilToken {
	public static final String LAST_14_DAYS = "last14adys";
	public static final String START_DATE = "isStartingDate";
	public static final String END_DATE = "isClosingDate";
	public static final String PROCESSING_MODE = "isProcessingMode";//NYITO
	public static final String PROCESSING_MODE_VALUE = "NYITO";
	private static String isAzonnali = "isAzonnali";
	
	private boolean isProcessingModeSet = false;
	private boolean isCacheable = false;
	private boolean is14Days = false;
	public Input_002_AccountHistory(){
		
	}
	/**
	 * Sets both dates and also puts isAzonnali as "TRUE"; the no-argument constructor leaves all
	 * three unset, so both date getters return null.
	 */
	public Input_002_AccountHistory(Date start, Date end){
		super();
		setStartDate(start);
		setEndDate(end);
		setObject(isAzonnali, "TRUE");
	}
	public Date getStartDate(){
		Date result = null;
		// A missing or empty value, or one of three characters or fewer, gives null instead of
		// being parsed.
		if( map.get(START_DATE) != null && !map.get(START_DATE).equals("") && map.get(START_DATE).length() > 3){
			result = DateUtil.inputDateFormat(map.get(START_DATE));
		}
		return result;
	}
	
	public void setStartDate(Date start){
		String startDate = DateUtil.inputDateFormat(start);
		// A formatted value of two characters or fewer is not stored, and any date set earlier
		// stays in the map.
		if(startDate.length() > 2){
			setObject(START_DATE, startDate);
		}
	}
	
	public Date getEndDate(){
		Date result = null;
		if( map.get(END_DATE) != null && !map.get(END_DATE).equals("") && map.get(END_DATE).length() > 3){
			result = DateUtil.inputDateFormat(map.get(END_DATE));
		}
		return result;
	}
	
	public void setEndDate(Date end){
		String endDate = DateUtil.inputDateFormat(end);
		if(endDate.length() > 2){
			setObject(END_DATE, endDate);
		}
	}
	
	
	public ParserTemplate getParser() {
		return new Parser_002();
	}

	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/002.xml"));
	}

	public void setProcessingModeOpening(){
		isProcessingModeSet = true;
		setObject(PROCESSING_MODE, PROCESSING_MODE_VALUE);
	}
	
	/**
	 * Clears the flag and writes null under PROCESSING_MODE, so the flag and the map entry stay in
	 * step.
	 */
	public void removeProcessingModeOpening(){
		isProcessingModeSet = false;
		setObject(PROCESSING_MODE, null);
	}
	
	public boolean isProcessingModeSet(){
		return isProcessingModeSet;
	}
	
	/**
	 * This flag and the 14-day one can only be turned on here; no method shown clears them.
	 */
	public void setCacheable(){
		isCacheable = true;
	}
	
	public boolean isCacheable(){
		return isCacheable;
	}
	
	public void set14days(){
		is14Days = true;
	}
	
	public boolean is14days(){
		return is14Days;
	}
}
