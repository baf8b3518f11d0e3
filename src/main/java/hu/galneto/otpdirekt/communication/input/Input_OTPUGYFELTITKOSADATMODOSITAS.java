/*
 * Builds a secret-data change request. The constructor sets both identification-mode entries to
 * NEW_IDENTIFICATION_MODE_STR, then stores the current, new and confirming secret values through
 * their setters. Each getter reads the map entry under the same key its setter passes to
 * setObject, so the map is the only store for these values and no fields are kept.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

/**
 * <p>
 * Titkos adatok modositasanak metodusa.
 * </p>
 * 
 * 
 */
public class Input_OTPUGYFELTITKOSADATMODOSITAS extends InputAncestorWithMobilToken {

	/**
	 * Both mode entries get the same value. The literal key on the second line equals the
	 * NEW_IDENTIFICATION_MODE constant.
	 */
	public Input_OTPUGYFELTITKOSADATMODOSITAS(String secretData, String newSecretData, String confirmNewSecretData) {
		setObject("isIdentificationMode", Input_OTPUGYFELTITKOSADATMODOSITAS.NEW_IDENTIFICATION_MODE_STR);
		setObject("isNewIdentificationMode", Input_OTPUGYFELTITKOSADATMODOSITAS.NEW_IDENTIFICATION_MODE_STR);
		setSecretData(secretData);
		setNewSecretData(newSecretData);
		setConfirmNewSecretData(confirmNewSecretData);
	}

	/**
	 * @return the secretData
	 */
	public String getSecretData() {
		return map.get(SECRET_DATA);
	}

	/**
	 * Beallitja a secretData parametert
	 * 
	 * @param secretData
	 */
	public void setSecretData(String secretData) {
		setObject(SECRET_DATA, secretData);
	}

	/**
	 * @return the newSecretData
	 */
	public String getNewSecretData() {
		return map.get(NEW_SECRET_DATA);
	}

	/**
	 * Beallitja a newSecretData parametert
	 * 
	 * @param newSecretData
	 */
	public void setNewSecretData(String newSecretData) {
		setObject(NEW_SECRET_DATA, newSecretData);
	}

	/**
	 * @return the confirmNewSecretData
	 */
	public String getConfirmNewSecretData() {
		return map.get(CONFIRM_NEW_SECRET_DATA);
	}

	/**
	 * Beallitja a confirmNewSecretData parametert
	 * 
	 * @param confirmNewSecretData
	 */
	public void setConfirmNewSecretData(String confirmNewSecretData) {
		setObject(CONFIRM_NEW_SECRET_DATA, confirmNewSecretData);
	}

	/**
	 * Returns true for every instance, whatever values are stored, as does isTechnicalDataNeeded
	 * below.
	 */
	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}

	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}
	
	/**
	 * The setters and getters share these keys, so renaming one changes the map key its value is
	 * written to and read from.
	 */
	public static final String NEW_IDENTIFICATION_MODE_STR = "JELSZOALAPU";
	public final static String SECRET_DATA = "isSecretData";
	public final static String NEW_SECRET_DATA = "isNewSecretData";
	public final static String CONFIRM_NEW_SECRET_DATA = "isConfirmNewSecretData";
	public static final String NEW_IDENTIFICATION_MODE = "isNewIdentificationMode";
}
