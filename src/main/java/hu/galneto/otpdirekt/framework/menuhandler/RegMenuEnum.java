/*
 * Maps each fixed pre-login menu id to the fragment class it opens, with lookup by id string. Enum
 * constants are single shared instances, so a SlidingMenuItem stored through setMenuItemOf is seen
 * by every user of that constant.
 */
package hu.galneto.otpdirekt.framework.menuhandler;

import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.registration.IntroFragment;
import hu.galneto.otpdirekt.functions.other.contact.ContactFragment;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.info.InfoFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;

public enum RegMenuEnum  {
	Intro("Intro", IntroFragment.class), 
	Currency("Currency", CurrencyFragment.class), 
	/**
	 * Map uses the three-argument constructor, so its classOf stays null and only fragmentClassOf
	 * is set.
	 */
	Map("Map", MapFragment.class, true),
	Info("Info", InfoFragment.class),
	/**
	 * The id is "Contact", not "Contacts", so lookups must use the singular.
	 */
	Contacts("Contact", ContactFragment.class),
	PartnerOffers("PartnerOffers", PartnerOfferListFragment.class);
	
	private SlidingMenuItem menuItemOf;
	private Class<? extends SmartBankFragment> classOf;
	private Class<? extends Fragment> fragmentClassOf;
	private String id;
	private boolean notSmartBankFragment = false;
	
	private RegMenuEnum(String id, Class<? extends SmartBankFragment> clazz) {
		this.classOf = clazz;
		this.id = id;
		fragmentClassOf = classOf;
	}
	
	private RegMenuEnum(String id, Class<MapFragment> clazz, boolean notSmartBankFragment) {
		this.id = id;
		// The flag becomes true whatever the boolean argument holds.
		setNotSmartBankFragment(true);
		this.fragmentClassOf = clazz;
	}
	
	public Class<? extends SmartBankFragment> getClassOf() {
		return classOf;
	}
	
	public Class<? extends Fragment> getFragmentClassOf() {
		return fragmentClassOf;
	}
	
	public static RegMenuEnum getMenuById(String id) {
		for (RegMenuEnum rme: values()) {
			if (rme.getId().equals(id)) {
				return rme;
			} 
		}
		// An unknown or null id yields Intro rather than null.
		return Intro;
	}
	
	public static Class getMenuByIdCustom(String id) {
		for (RegMenuEnum rme: values()) {
			if (rme.getId().equals(id)) {
				return rme.getClassOf();
			} 
		}
		// Unknown ids return null here, and so does "Map", because its classOf is unset.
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
