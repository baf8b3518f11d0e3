/*
 * Holds one saved login profile and converts it to and from one semicolon-joined string of seven
 * fields: name, haz, account number, access token, touch-id flag, picture path and hazName. The
 * display name and picture each prefer an optional override (hazName, a picture file) and fall
 * back to the base value. Two profiles are compared by haz and account number.
 */
package hu.galneto.otpdirekt.framework.menuhandler;

import android.graphics.drawable.Drawable;

import hu.galneto.otpdirekt.util.GUIUtil;

import java.io.File;

public class SBProfile {

	private String name;
	/**
	 * Starts empty so getName falls back to name when the stored string has no seventh field.
	 */
	private String hazName = "";
	private String haz;
	private String accountNumber;
	private Drawable profilePicture;
	private boolean selected = false;
	private String accessToken;
	private String key;
	private boolean isTouchId = false;
	private String picturePath = "";
	
	public SBProfile(String compressedLoginData) {
		// name, haz, accno, accestoken, isTouchId, picturePath, hazName
		String[] Profilparts = compressedLoginData.split(";");
		this.setName(Profilparts[0]);
		this.setHaz(Profilparts[1]);
		this.setAccountNumber(Profilparts[2]);
		this.setAccessToken(Profilparts[3]);
		this.setProfilePicture(null);
		this.setSelected(false);
		// Only the exact text "true" sets the flag; "TRUE" or anything else reads as false.
		this.setTouchId(Profilparts[4].equals("true")?true:false);
		this.setKey("");
		if (Profilparts.length > 5) {
			setPicturePath(Profilparts[5]);
		}
		if (Profilparts.length > 6) {
			setHazName(Profilparts[6]);
		}
	}
	
	public SBProfile(String name, String haz, String accountNumber, String accessToken, Drawable profilePicture, boolean selected, boolean isTouchId) {
		this.name = name;
		this.haz = haz;
		this.accountNumber = accountNumber;
		this.accessToken = accessToken;
		this.profilePicture = profilePicture;
		this.selected = selected;
		this.isTouchId = isTouchId;
		// The string constructor sets the key to "", while this one leaves it null.
		setKey(null);
	}

	public String getCompressedLoginData() {
		// name, haz, accno, accestoken, isTouchId, picturePath, hazName
		return name + ";" + haz + ";" + accountNumber + ";" + accessToken +  ";" + isTouchId + ";" + picturePath + ";" + hazName;
	}
	
	public String getName() {
		if (hazName!= null && !"".equals(hazName)) {
			return hazName;
		} else {
			return GUIUtil.removeDoubleSpaces(name);
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHaz() {
		return haz;
	}

	public void setHaz(String haz) {
		this.haz = haz;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public Drawable getProfilePicture() {
		// The file at picturePath is read again on every call; any exception or OutOfMemoryError
		// is swallowed and the in-memory drawable is returned instead, which may itself be null.
		Drawable rv = null;
		try {
			if (picturePath != null && !picturePath.equals("")) {
				File f = new File(picturePath);
				if (f.exists()) {
					rv = Drawable.createFromPath(picturePath);
				}
			} 
		} catch (Exception e){
			// do nothing here...
		} catch (OutOfMemoryError oomErr) {
			// do nothing here...
		}
		if (rv == null) {
			rv = profilePicture;
		}
		return rv;
	}
	
	public Drawable getDefaultProfilePicture() {
		return profilePicture;
	}

	public void setProfilePicture(Drawable profilePicture) {
		this.profilePicture = profilePicture;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isTouchId() {
		return isTouchId;
	}

	public void setTouchId(boolean isTouchId) {
		this.isTouchId = isTouchId;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getHazName() {
		return hazName;
	}

	public void setHazName(String hazName) {
		this.hazName = hazName;
	}
	
	public boolean matchesHazAndAccountNumber(SBProfile profile) {
		boolean rv = false;
		// True only when both haz values and both account numbers are non-null and equal; a null
		// argument or any null field gives false.
		if (profile != null && profile.getHaz() != null && 
				this.getHaz() != null && profile.getHaz().equals(this.getHaz())) {
			if (profile.getAccountNumber() != null && this.getAccountNumber() != null && 
					profile.getAccountNumber().equals(this.getAccountNumber())) {
				rv = true;
			}
		}
		return rv;
	}
}
