/*
 * Maps string menu ids to fragment classes for OUTER menus. MenuOrganizer looks ids up here with
 * getMenuById and reads getClassOf, or getFragmentClassOf for "Map". Unlike MenuEnum, the
 * two-argument constructor also copies the class into fragmentClassOf, so getFragmentClassOf is
 * non-null for every constant, while getClassOf is null only for Map.
 */
package hu.galneto.otpdirekt.framework.menuhandler;

import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.functions.deeplink.ProfileChooserFragment;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.functions.other.TouchPronouncement.TouchPronouncementFragment;
import hu.galneto.otpdirekt.functions.other.contact.ContactFragment;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.info.InfoFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerQueryListFragment;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;

public enum OuterMenuEnum {
	Login("Login", LoginFragment.class),
	Currency("Currency", CurrencyFragment.class),
	Map("Map", MapFragment.class, true),
	Info("Info", InfoFragment.class),
	EnterPin("EnterPin", DummySBFragment.class),
	Contacts("Contact", ContactFragment.class),
	PartnerOffers("PartnerOffers", PartnerOfferListFragment.class),
	PartnerQuery("PartnerQuery", PartnerQueryListFragment.class),
	/**
	 * Its id is "EditProfile", not "ProfileSettings" as in MenuEnum, so the same XML id does not
	 * match in both tables.
	 */
	ProfileSettings("EditProfile", ProfileSettingsFragment.class),
	TouchPronouncement("TouchPronouncement", TouchPronouncementFragment.class),
	ProfileChooserFragment("ProfileChooserFragment", ProfileChooserFragment.class);
	
	private String id;
	private SlidingMenuItem menuItemOf;
	private Class<? extends SmartBankFragment> classOf;
	private Class<? extends Fragment> fragmentClassOf;
	private boolean notSmartBankFragment = false; 
	
	private OuterMenuEnum(String id, Class<? extends SmartBankFragment> classOf){
		this.classOf = classOf;
		this.id = id;
		
		// Mirrors the class here so callers can read any entry as a plain Fragment class.
		this.fragmentClassOf = classOf;
	}
	
	/**
	 * Used only by Map. It sets notSmartBankFragment to true and leaves classOf null.
	 */
	private OuterMenuEnum(String id, Class<MapFragment> fragmentClassOf , boolean notSmartBankFragment) {
		this.id = id;
		setNotSmartBankFragment(true);
		
		this.fragmentClassOf = fragmentClassOf;
	}
	
	public Class<? extends SmartBankFragment> getClassOf() {
		return classOf;
	}

	public Class<? extends Fragment> getFragmentClassOf() {
		return fragmentClassOf;
	}

	/**
	 * Case-sensitive first match in declaration order. An unknown or null id returns Login.
	 */
	public static OuterMenuEnum getMenuById(String menuId){
		for(OuterMenuEnum me:OuterMenuEnum.values()){
			if(me.getId().equals(menuId)){
				return me;
			}
		}
		
		return OuterMenuEnum.Login;
	}
	
	/**
	 * Returns null both for an unknown id and for "Map", whose classOf is unset.
	 */
	public static Class getMenuByIdCustom(String menuId){
		for(OuterMenuEnum me:OuterMenuEnum.values()){
			if(me.getId().equals(menuId)){
				return me.getClassOf();
			}
		}
		
		return null;
	}

	public String getId() {
		return id;
	}

	public SlidingMenuItem getMenuItemOf() {
		return menuItemOf;
	}

	public void setMenuItemOf(SlidingMenuItem menuItemOf) {
		this.menuItemOf = menuItemOf;
	}

	public boolean isNotSmartBankFragment() {
		return notSmartBankFragment;
	}

	public void setNotSmartBankFragment(boolean notSmartBankFragment) {
		this.notSmartBankFragment = notSmartBankFragment;
	}
}
