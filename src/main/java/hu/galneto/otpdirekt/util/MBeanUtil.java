/*
 * Reads server-supplied settings from the login data's MBean maps in Session: menu blocking flags,
 * a registration URL, feature switches, allowed phone country codes and account-history limits.
 * Missing entries are handled per method: some check for null, some catch exceptions and return
 * defaults, and others call through the lookup chain unchecked, so those need the entries present.
 */
package hu.galneto.otpdirekt.util;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

import java.util.ArrayList;
import java.util.List;

public class MBeanUtil {
	/**
	 * Fallback for getSzamlatortenetMaxIdotartam when SystemParameter lacks a parseable integer.
	 */
	public static final int DEFAULT_SZAMLATORTENETMAXIDOTARTAM	=	92;
	/**
	 * Fallback for getSzamlatortenetMaxMult; 365*1 evaluates to 365.
	 */
	public static final int DEFAULT_SZAMLATORTENETMAXMULT		=	365*1;

	/**
	 * A "true" value, in any case, switches to targetFragmentBlocked. Any other value and a
	 * missing entry switch to targetFragmentYetNotBlocked.
	 */
	public static void handleMBeanBlocking(SmartBankFragment currentFragment, String mBeanItemId, MenuEnum targetFragmentYetNotBlocked, MenuEnum targetFragmentBlocked) {
		
		// Called without null checks, so the MobilalkalmazasSettings MBean and its MenuLetiltasok
		// list must exist.
		ListMBean blockMBeans = Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings").getListMbeans().get("MenuLetiltasok");
		
        if(blockMBeans.getValue(mBeanItemId) != null) {
            if("true".equalsIgnoreCase(blockMBeans.getValue(mBeanItemId).getValue())) {
                ((SBInnerFrameActivity)currentFragment.getActivity()).switchToPage(targetFragmentBlocked);
            } else {
                ((SBInnerFrameActivity)currentFragment.getActivity()).switchToPage(targetFragmentYetNotBlocked);
            }
        } else {        		
		((SBInnerFrameActivity)currentFragment.getActivity()).switchToPage(targetFragmentYetNotBlocked);
        }

	}
	
	public static String getujDSPInternetbankRegisztracioURL() {
        // Returns "" when the HomeBankHun MBean is missing; otherwise the stored URL value as is.
        MBean homeBankHunMbean = Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankHun");
        if (homeBankHunMbean == null)
          return "";
        
        String url = homeBankHunMbean.getNormalMbeans().get("ujDSPInternetbankRegisztracioURL");
        
        return url;
    }
	
/**
 * True only when the entry exists and Boolean.valueOf reads it as true, i.e. "true" in any case; a
 * missing settings MBean, list or entry gives false.
 */
public static boolean isBlockedByMenuItem(String mBeanItemId) {
        
        MBean mobilalkalmazasSettings = Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings");
        
        if(mobilalkalmazasSettings == null)
            return false;
        
        ListMBean blockMBeans = Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings").getListMbeans().get("MenuLetiltasok");
        
        if(blockMBeans == null)
            return false;
        
        if(blockMBeans.getValue(mBeanItemId) != null) {
            boolean blocked = Boolean.valueOf(blockMBeans.getValue(mBeanItemId).getValue());
            if (blocked) {
                return true;
            }
        }
        return false;
    }
	
	  /**
	   * Gives "" when the MBean map or the SEONHomeBank MBean is missing.
	   */
	  public static String getSeonMbeanValuesString() {
	        if (Session.getBejelentkezesiAdatok().getMbeans() != null && Session.getBejelentkezesiAdatok().getMbeans().get("SEONHomeBank") != null) {
	            return Session.getBejelentkezesiAdatok().getMbeans().get("SEONHomeBank").getNormalMbeans().get("WORKFLOWS_WITH_CONTEXT");
	        } else {
	            return "";
	        }
	    }
	  
	  
	    /**
	     * Only an exact lowercase "true" enables the switch, unlike the case-insensitive check in
	     * isBlockedByMenuItem.
	     */
	    public static boolean getFraudAfirSwitchMbeanValue()
	    {
	        if (Session.getBejelentkezesiAdatok().getMbeans() != null && Session.getBejelentkezesiAdatok().getMbeans().get("PSD2FraudSwitch") != null) {
	            String afirEnabled = Session.getBejelentkezesiAdatok().getMbeans().get("PSD2FraudSwitch").getNormalMbeans().get("AFIREnabled");
	            return "true".equals(afirEnabled);
	        } else {
	            return false;
	        }
	    }
	    
	    /**
	     * Any exception in the lookup chain, such as a missing ProxyID MBean or list, yields an
	     * empty list.
	     */
	    public static List<MBeanValue> getAllowedCountryCodes()
	    {
	    	List<MBeanValue> ret = new ArrayList<MBeanValue>();
	    	try {
	            ret = Session.getBejelentkezesiAdatok().getMbeans().get("ProxyID").getListMbeans().get("AllowedPhoneCountryCodes").getValues();
	        } catch (Exception e) {
	            ret = new ArrayList<MBeanValue>();
	        }
	    	return ret;
	    }
	    
	    /**
	     * Returns the index of the last entry named "Magyarország", or 0 when none matches or an
	     * error occurs; ["Ausztria","Magyarország"] gives 1. The list is fetched again on each
	     * loop step.
	     */
	    public static int getIndexOfHungary()
	    {
	    	int selectedCountryPrefix = 0;
	    	try {
	    	for(int i = 0; i < getAllowedCountryCodes().size(); i++) {
	    		if("Magyarország".equals(getAllowedCountryCodes().get(i).getName())) {
	    			selectedCountryPrefix = i;
	    		}
	    	}}catch(Exception e){
	    		
	    	}
	    	return selectedCountryPrefix;
	    }
	    
		public static boolean isLakossagi() {
			// Requires an exact "LAKOSSAGI" contract type.
			return Session.getBejelentkezesiAdatok().getSzerzodesTipus().equals("LAKOSSAGI");
		}

        /**
         * A missing or non-numeric value, e.g. "abc" or null, makes Integer.valueOf throw
         * NumberFormatException, which is caught, so 92 is returned.
         */
        public static int getSzamlatortenetMaxIdotartam() {
            int defaultValue = DEFAULT_SZAMLATORTENETMAXIDOTARTAM;

            try {
                MBean mb = Session.getBejelentkezesiAdatok().getMbeans().get("SystemParameter");
                String param = mb.getNormalMbeans().get("SZAMLATORTENETMAXIDOTARTAM");
                defaultValue = Integer.valueOf(param);
            } catch(Exception e) {

            }

            return defaultValue;
        }

        /**
         * Same parsing and fallback as above for SZAMLATORTENETMAXMULT, defaulting to 365.
         */
        public static int getSzamlatortenetMaxMult() {
            int defaultValue = DEFAULT_SZAMLATORTENETMAXMULT;

            try {
                MBean mb = Session.getBejelentkezesiAdatok().getMbeans().get("SystemParameter");
                String param = mb.getNormalMbeans().get("SZAMLATORTENETMAXMULT");
                defaultValue = Integer.valueOf(param);
            } catch(Exception e) {

            }

            return defaultValue;
        }
}
