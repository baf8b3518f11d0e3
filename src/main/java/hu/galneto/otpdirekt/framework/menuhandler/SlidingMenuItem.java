/*
 * Describes one entry of the sliding side menu: its id, text key, optional icon and layout, the
 * fragment class it opens, and an optional list of child entries. getText turns the text key into
 * display text through GUIUtil, and the boolean flags record the fragment kind and the customer
 * types (lakossagi, vallalkozoi) the entry carries.
 */
package hu.galneto.otpdirekt.framework.menuhandler;

import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;

import java.util.List;

public class SlidingMenuItem {
	private String id, textid, icon=null, layout;
	private int menuitemId;
	private Class<? extends Fragment> fragmentToLoad;
	/**
	 * Null marks a leaf; a non-null list makes this entry a group, which isClickable rejects
	 * unless it has an icon.
	 */
	private List<SlidingMenuItem> subMenus = null;
	private boolean isSmartBankFragment = true;
	private boolean isOuterSmartBankFragment = false;
	/**
	 * Both customer-type flags start true and partner starts false.
	 */
	private boolean lakossagi = true;
	private boolean vallalkozoi = true;
	
	private boolean partner = false;
	
	public boolean isPartner() {
		return partner;
	}

	public void setPartner(boolean partner) {
		this.partner = partner;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTextid() {
		return textid;
	}

	public void setTextid(String textid) {
		this.textid = textid;
	}

	public String getText() {
		String rv = "";
		// The Language entry shows the other language's name: with "hu" current it reads the
		// English label, otherwise the Hungarian one. A null id throws NullPointerException here.
		if (id.equals("Language")) {
			if (LanguageProperties.instance().getLanguage().equals("hu")) {
				rv = GUIUtil.getValue("mobilalkalmazas.ui.settings.language.eng", "English");
			} else {
				rv = GUIUtil.getValue("mobilalkalmazas.ui.settings.language.hun", "Magyar");
			}
		} else {
			// textid is passed both as the key and as the second argument.
			rv = GUIUtil.getValue(textid, textid);	
		}
		return rv;
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean hasIcon() {
		return icon != null;
	}

	public List<SlidingMenuItem> getSubMenus() {
		return subMenus;
	}

	public void setSubMenus(List<SlidingMenuItem> subMenus) {
		this.subMenus = subMenus;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}
	
	public boolean isClickable() {
		// A group without icon gives false; a leaf, or a group with an icon, gives true.
		return hasIcon() || subMenus == null;
	}

	public Class<? extends Fragment> getFragmentToLoad() {
		return fragmentToLoad;
	}

	public void setFragmentToLoad(Class<? extends Fragment> fragmentToLoad) {
		this.fragmentToLoad = fragmentToLoad;
	}

	public void setIsSmartBankFragment(boolean isSmartBankFragment) {
		this.isSmartBankFragment = isSmartBankFragment;
	}
	
	public boolean isSmartBankFragment() {
		return isSmartBankFragment;
	}

	public void setIsOuterSmartBankFragment(boolean isOuterSmartBankFragment) {
		this.isOuterSmartBankFragment = isOuterSmartBankFragment;
	}
	
	public boolean isOuterSmartBankFragment() {
		return isOuterSmartBankFragment;
	}

	public boolean isLakossagi() {
		return lakossagi;
	}

	public void setLakossagi(boolean lakossagi) {
		this.lakossagi = lakossagi;
	}

	public boolean isVallalkozoi() {
		return vallalkozoi;
	}

	public void setVallalkozoi(boolean vallalkozoi) {
		this.vallalkozoi = vallalkozoi;
	}

	public int getMenuitemId() {
		return menuitemId;
	}

	public void setMenuitemId(int menuitemId) {
		this.menuitemId = menuitemId;
	}

	/**
	 * Writes the same field as setIsSmartBankFragment.
	 */
	public void setSmartBankFragment(boolean isSmartBankFragment) {
		this.isSmartBankFragment = isSmartBankFragment;
	}

	/**
	 * Writes the same field as setIsOuterSmartBankFragment.
	 */
	public void setOuterSmartBankFragment(boolean isOuterSmartBankFragment) {
		this.isOuterSmartBankFragment = isOuterSmartBankFragment;
	}

	
}
