/*
 * Holds the display data of one action-bar menu entry: an icon given either as a resource id or as
 * a Drawable, a display name, a show-as-action int and a string id, each stored by the constructor
 * or a setter and read back unchanged by its getter.
 */
package hu.galneto.otpdirekt.framework.menu;

import android.graphics.drawable.Drawable;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

public class ActionBarMenuItem{
	
	private int iconResourceId;
	private String name;
	private int showAsActionInt;
	private Drawable drawable = null;
	private String id;

	/**
	 * Leaves every field at its default: null strings, zero ints and no drawable.
	 */
	public ActionBarMenuItem(){
		
	}
	
	/**
	 * Does not set the id or drawable, so getId returns null and getIconDrawable returns null
	 * until setId and setIconDrawable are called.
	 */
	public ActionBarMenuItem(int iconResourceId, String name, int showAsActionInt){
		this.iconResourceId = iconResourceId;
		this.name = name;
		this.showAsActionInt = showAsActionInt;
	}
	
	public int getIconResourceId() {
		return iconResourceId;
	}

	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}

	public void setIconDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Drawable getIconDrawable() {
		return drawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getShowAsActionInt() {
		return showAsActionInt;
	}

	public void setShowAsActionInt(int showAsActionInt) {
		this.showAsActionInt = showAsActionInt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFragmentToLoadOnClick(SmartBankFragment smartBankFragment) {
		// intentionally empty
	}

}
