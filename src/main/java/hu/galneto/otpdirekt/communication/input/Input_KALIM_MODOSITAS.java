/*
 * Builds a card limit modification request whose fields live as strings in the inherited map.
 * Constructors decide which of the purchase, ATM and internet limits, geolocation, 3DS
 * registration and phone number are present. The 3DS flag is derived from the internet limit, and
 * the show and hidden flags gate further fields. Long limits are stored as signed nine-digit
 * strings through one shared DecimalFormat and read back by getLongValue, where -1 means absent.
 * validate finds the account behind the card and checks limit ranges only when that account is not
 * a foreign-currency account.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Input_KALIM_MODOSITAS extends InputAncestorWithMobilToken {
	public static final String INITIAL_CARD = "isCardNumber"; 
	public static final String REGISZTRALT_THREE_DS = "isRegisztralt3DS";
	public static final String TELEFONSZAM = "isTelefonSzam";
	public static final String GEOLOCATION ="isGEOLocation";
	public static final String ATM_LIMIT = "ATMlimit";
	public static final String LIMIT = "isLimit";
	public static final String INTERNET_LIMIT = "isCNPLimit";
	private static final Map<String, String> CONSTANTS_MAP = new HashMap<String, String>();
	
	/**
	 * A negative limit or ATM limit leaves that key out. An internet limit of zero or below is
	 * forced to 0 with 3DS "N"; for example, -5 is sent as "0". A positive limit gives "I" and
	 * adds the phone number.
	 */
	public Input_KALIM_MODOSITAS(String cardNumber, long limit, long aTMlimit, long internetLimit, String geolocation, String registered3DS_yn, String phoneNumber) {
		super();
		setObjects(CONSTANTS_MAP);
		this.setIsCardNumber(cardNumber);
		if (limit>=0) 	setIsLimit(limit);
		if (aTMlimit>=0)setATMlimit(aTMlimit);
		
		
		String registered3DS = "N";
		if (internetLimit>0){
			registered3DS = "I";
			setTelefonszam(phoneNumber);
		}
		else {
			internetLimit = 0;
		}
		
		String s = String.valueOf(internetLimit);
		setIsInternetLimit(s);
		this.setGeolocation(geolocation);
		this.setRegisztralt3DS(registered3DS);
	}
	/**
	 * The 3DS flag comes from the internet limit alone. In the "N" case, geolocation is set unless
	 * hidden, and set again when showInterNetS holds. The purchase and ATM limits are added only
	 * when showLimitS is set.
	 */
	public Input_KALIM_MODOSITAS(String cardNumber, long limit, long aTMlimit, long internetLimit, String geolocation, boolean showLimitS, boolean showInterNetS, boolean showGeolocationS, String registered3DS_yn, String phoneNumber, boolean hidden) {
		super();
		setObjects(CONSTANTS_MAP);
		this.setIsCardNumber(cardNumber);
		
		
		String registered3DS = "N";
		if (internetLimit>0){
			registered3DS = "I";
			setTelefonszam(phoneNumber);
		}
		
		if (registered3DS.equals("N")){
			if (!hidden) {
				this.setGeolocation(geolocation);
			}
			if (showInterNetS) {
				this.setRegisztralt3DS(registered3DS);
				String s = String.valueOf(internetLimit);
				setIsInternetLimit(s);
				
				this.setGeolocation(geolocation);
			}
			if (showLimitS) {
				setATMlimit(aTMlimit);
				setIsLimit(limit);
			}
			
		}
		else if (registered3DS.equals("I")) {
			String s = String.valueOf(internetLimit);
			setIsInternetLimit(s);
			this.setRegisztralt3DS(registered3DS);
			this.setGeolocation(geolocation);
			
			if (showLimitS) {
				setATMlimit(aTMlimit);
				setIsLimit(limit);
			}
			
		}
		
	}
	/**
	 * Each field has its own show flag here. In the "N" branch, showInterNetS also sends the
	 * phone, 3DS flag and internet limit, while showAtm and showLimitS separately gate the two
	 * long limits.
	 */
	public Input_KALIM_MODOSITAS(String cardNumber, long limit, long aTMlimit, long internetLimit, String geolocation, boolean showAtm, boolean showLimitS, boolean showInterNetS, boolean showGeolocationS, String registered3DS_yn, String phoneNumber, boolean hidden) {
		super();
		setObjects(CONSTANTS_MAP);
		this.setIsCardNumber(cardNumber);
		
		String registered3DS = "N";
		if (internetLimit>0){
			registered3DS = "I";
			if (showInterNetS) {
				setTelefonszam(phoneNumber);
			}
		}
		
		if (registered3DS.equals("N")) {
			if (!hidden) {
				if (showGeolocationS) {
					this.setGeolocation(geolocation);
				}
			}
			
			
			if (showInterNetS) {
				
				this.setRegisztralt3DS(registered3DS);
				
				setTelefonszam(phoneNumber);
				String s = String.valueOf(internetLimit);
				
				setIsInternetLimit(s);
				
				this.setGeolocation(geolocation);
			}
			
			
			if (showAtm) {
				setATMlimit(aTMlimit);
			}
			if (showLimitS) {
				setIsLimit(limit);
			}
			if (showGeolocationS) {
				this.setGeolocation(geolocation);
			}
		}
		else if (registered3DS.equals("I")) {
			if (showInterNetS) {
				if (internetLimit>0){
					setTelefonszam(phoneNumber);
				}
				String s = String.valueOf(internetLimit);
				setIsInternetLimit(s);
				this.setRegisztralt3DS(registered3DS);
			}
			
			if (showGeolocationS) {
				this.setGeolocation(geolocation);
			}
			if (showAtm) {
				setATMlimit(aTMlimit);
			}
			if (showLimitS) {
				setIsLimit(limit);
			}
			
		}
		
	}
	
	/**
	 * Only an internet limit of exactly 0 gives "N"; any other value, including -1, gives "I" with
	 * the phone, and the value is sent as given, for example "-1".
	 */
	public Input_KALIM_MODOSITAS(String cardNumber,  String phoneNumber, String geolocation, long internetLimit, String registered3DS) {
		super();
		setObjects(CONSTANTS_MAP);
		if (internetLimit==0){
			setObject(REGISZTRALT_THREE_DS, "N");
		}
		else {
			setObject(REGISZTRALT_THREE_DS, "I");
			setTelefonszam(phoneNumber);
			
		}
		this.setIsCardNumber(cardNumber);
		this.setGeolocation(geolocation);
		String s = String.valueOf(internetLimit);
		this.setIsInternetLimit(s);
	}
	/**
	 * Used to register a card: it always marks 3DS as "I" and adds the phone number.
	 */
	public Input_KALIM_MODOSITAS(String initial_card_number, String phoneNumber) {
		super();
		setObjects(CONSTANTS_MAP);
		this.setIsCardNumber(initial_card_number);
		this.setTelefonszam(phoneNumber);
		this.setRegisztralt3DS("I");
	}
	public String getRegisztralt3DS() 									{return map.get(REGISZTRALT_THREE_DS);												}
	/**
	 * null, the text "null" and an empty string are ignored, keeping any earlier value.
	 */
	public void setRegisztralt3DS(String n3dsVan) 						{if (n3dsVan!=null && !n3dsVan.equals("null") && !n3dsVan.equals("")) map.put(REGISZTRALT_THREE_DS, n3dsVan);	}
	public long getATMlimit() 											{return getLongValue(ATM_LIMIT);													}
	public void setATMlimit(long atmLimit) 								{  setLongValue(ATM_LIMIT,atmLimit);													}
	public long getIsLimit() 											{return getLongValue(LIMIT);														}
	public void setIsLimit(long limit) 								{setLongValue(LIMIT,limit);														}
	public String getIsInternetLimit() 									{return map.get(INTERNET_LIMIT);													}
	public void setIsInternetLimit(String internetLimit) 						{ setObject(INTERNET_LIMIT, internetLimit);												}
	public String getIsCardNumber()										{ return map.get(INITIAL_CARD);														}
	public void setIsCardNumber(String cardNumber)						{ map.put(INITIAL_CARD, cardNumber);													} 
	public String getGeolocation()										{ return map.get(GEOLOCATION);														}
	public void setGeolocation(String geolocation) {
		if (geolocation!=null && !geolocation.equals("null") && !geolocation.equals("")){ 
			map.put(GEOLOCATION, geolocation);
		}
	}
	public String getTelefonszam()										{ return map.get(TELEFONSZAM);														}
	/**
	 * Same filtering as the 3DS and geolocation setters: null, "null" and "" leave the key
	 * untouched.
	 */
	public void setTelefonszam(String phonenumber) {
		if (phonenumber!=null && !"null".equals(phonenumber) && !"".equals(phonenumber))
			map.put(TELEFONSZAM, phonenumber);
	}

	/**
	 * Locks on the class because the formatter is one static instance. For example, 50000 becomes
	 * "+000050000".
	 */
	protected void setLongValue(String key, long value){
		synchronized (Input_KALIM_MODOSITAS.class) {
			map.put( key, getFormatter().format(value));
		}
	}
	/**
	 * Lazily created on its first use inside setLongValue, and shared by all instances.
	 */
	private static DecimalFormat format = null;
	private static DecimalFormat getFormatter(){
		if (format==null) format = new DecimalFormat("+000000000");
		return format;
	}
	
	/**
	 * When the card is not in the communication instance's card list, no limit is checked. Absent
	 * limits read as -1 and are skipped by the ">= 0" tests. The purchase and ATM limits must lie
	 * within 50000..999999999; for example, 40000 puts the minlimit message under that key. The
	 * internet limit has only the upper bound, so "0" passes.
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> returnValue = super.validate();
		// find the account belonging to the selected card
		Iterator<Record_OTPUGYFELKARTYALEKERDEZES> iterator = OTPCommunicationFactory.communicationInstance().getBankkartyak().getKartyak().iterator();
		String cacc = null;
		while(iterator.hasNext()) {
			Record_OTPUGYFELKARTYALEKERDEZES record = iterator.next();
			if (record.getKartyaszam() != null && record.getKartyaszam().equals(this.getIsCardNumber())) {
				cacc = record.getSzamlaszam();
				break;
			}
		}
		
		if (cacc != null) {
			boolean b = false;
			// b becomes true only when the matching account is a foreign-currency account, which
			// turns off every range check below.
			for(Szamla sz: OTPCommunicationFactory.communicationInstance().getBankszamlak().getSzamlak()) {
				if(cacc.equals(sz.getAccountNumber())) {
					if(sz.isDevizaSzamla())
						b = true;
					break;
				}
			}
			
			EQLLogger.logError("cacc: "+cacc+" "+b);
			// limits are only checked for non-foreign-currency accounts
			{
				long limit = this.getIsLimit();
				if(!b && limit >= 0){
					System.out.println(limit);
					
					if (limit<50000){
						returnValue.put(LIMIT, OTPCommunicationFactory.languageInstance().getMessage("jsp.infomessages.kartyalimitmodositas.minlimit"));
					}
					if (limit>999999999){
						returnValue.put(LIMIT, OTPCommunicationFactory.languageInstance().getMessage("jsp.infomessages.kartyalimitmodositas.maxlimit"));
					}
				}
			}
			{
				long limit = this.getATMlimit();
				if(!b && limit >= 0){
					System.out.println(limit);
					
					if (limit<50000){
						returnValue.put(ATM_LIMIT, OTPCommunicationFactory.languageInstance().getMessage("jsp.infomessages.kartyalimitmodositas.minlimit"));
					}
					if (limit>999999999){
						returnValue.put(ATM_LIMIT, OTPCommunicationFactory.languageInstance().getMessage("jsp.infomessages.kartyalimitmodositas.maxlimit"));
					}
				}
			}
			if (this.getIsInternetLimit()!=null){
				long limit = Long.parseLong(this.getIsInternetLimit());
				if(!b && limit >= 0){
					System.out.println(limit);
					
					if (limit>999999999){
						returnValue.put(INTERNET_LIMIT, OTPCommunicationFactory.languageInstance().getMessage("jsp.infomessages.kartyalimitmodositas.maxlimit"));
					}
				}
			}
		}
		
		System.out.println(returnValue);
		
		return returnValue;
	}
	/**
	 * Strips one leading '+', so "+000050000" parses to 50000. A missing key gives -1, and an
	 * empty or unparseable value is logged and also gives -1, which validate treats as not set.
	 */
	protected long getLongValue(String key){
		String s = map.get(key);
		if (s==null) return -1;
		try {
			if (s.charAt(0)=='+' && s.length() > 1){
				s = s.substring(1);
			}
			return Long.parseLong(s);
		}
		catch (Exception e){
			EQLLogger.logError("Couldn't convert to long the following key: "+key+" value: "+s);
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Marks this modification as one that needs approval.
	 */
	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}
	/**
	 * Also asks for technical data to be sent with the request.
	 */
	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}
	
	
}
