/*
 * Turns a stored pay-request record into the named fields its template uses. generateValues copies
 * entries from the inherited values map into the inherited inputToTemplate map. Most entries keep
 * their key, but four are renamed on the way, and those four source keys are the constants below.
 * The getters read inputToTemplate rather than values, so what they return is what generateValues
 * copied there, under the target key.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

public class PayRequestTemplate extends TemplateAncestor {

	/**
	 * These source keys are the only ones whose name differs from the target key; for example the
	 * OSSZEG entry ends up stored as isIG2UtalandoOsszeg.
	 */
	private static final String FIZETONEV_KEY = "FIZETONEV";
	private static final String FIZETOSZAMLASZAMA_KEY = "FIZETOSZAMLASZAMA";
	private static final String KOZLEMENY1_KEY = "KOZLEMENY1";
	private static final String OSSZEG_KEY = "OSSZEG";

	/**
	 * Copies each field from values into inputToTemplate with Map.put, so every call overwrites
	 * the earlier entry under the same key, and calling it again refreshes the template fields
	 * from the current values.
	 */
	@Override
	public void generateValues() {

		// Most lines copy a key to the same key; only the lines that read one of the four
		// constants change the name.
		inputToTemplate.put("isIG2AtutaloAzonositoja", values.get("isIG2AtutaloAzonositoja"));
		inputToTemplate.put("isFeePayer", 			   values.get("isFeePayer"));
		inputToTemplate.put("isAmtMod", 			   values.get("isAmtMod"));
		inputToTemplate.put("isIG2TenylegesKedvezmenyezettNeve", values.get("isIG2TenylegesKedvezmenyezettNeve"));
		inputToTemplate.put("isIG2AtutaloAzonositoPO", values.get("isIG2AtutaloAzonositoPO"));
		// The amount is taken only from OSSZEG, so a record that holds no OSSZEG entry gives no
		// isIG2UtalandoOsszeg value from here, even if values has an isIG2UtalandoOsszeg entry of
		// its own.
		inputToTemplate.put("isIG2UtalandoOsszeg", 	values.get(OSSZEG_KEY));
		inputToTemplate.put("isIG2TenylegesFizetoNeve", values.get("isIG2TenylegesFizetoNeve"));
		inputToTemplate.put("isIG2AtutaloNeve", 	   values.get(FIZETONEV_KEY));
		inputToTemplate.put("isReqdExDt", 			   values.get("isReqdExDt"));
		inputToTemplate.put("isIG2KedvezmenyezettAzonositoPO", values.get("isIG2KedvezmenyezettAzonositoPO"));
		inputToTemplate.put("isIG2Kozlemeny", 		   values.get(KOZLEMENY1_KEY));
		inputToTemplate.put("isIG2TenylegesFizetoAzonositoPO", values.get("isIG2TenylegesFizetoAzonositoPO"));
		inputToTemplate.put("isIG2TenylegesKedvezmenyezettAzonositoja", values.get("isIG2TenylegesKedvezmenyezettAzonositoja"));
		inputToTemplate.put("isRTPMaxNbrPmts", 		   values.get("isRTPMaxNbrPmts"));
		inputToTemplate.put("isIG2KedvezmenyezettAzonositoja", values.get("isIG2KedvezmenyezettAzonositoja"));
		inputToTemplate.put("isLatestDtTm", 		   values.get("isLatestDtTm"));
		inputToTemplate.put("isIG2TenylegesFizetoAzonositoja", values.get("isIG2TenylegesFizetoAzonositoja"));
		inputToTemplate.put("isIG2KedvezmenyezettNeve",values.get("isIG2KedvezmenyezettNeve"));
		inputToTemplate.put("isIG2AtutaloSzamlaszama", values.get(FIZETOSZAMLASZAMA_KEY));
		inputToTemplate.put("isIG2TenylegesKedvezmenyezettAzonositoPO", values.get("isIG2TenylegesKedvezmenyezettAzonositoPO"));
		inputToTemplate.put("isIG2KedvezmenyezettSzamlaszama", values.get("isIG2KedvezmenyezettSzamlaszama"));
		inputToTemplate.put("isAtutaloFKSZ", 		   values.get("isAtutaloFKSZ"));

		// These identifiers are copied one to one as well; isHType is later read back under the
		// getter name getIsFizetesiHelyzetAzonosito, not a name built from its key.
		inputToTemplate.put("isHType", values.get("isHType"));
		inputToTemplate.put("isMerchDevID", values.get("isMerchDevID"));
		inputToTemplate.put("isShopId", values.get("isShopId"));
		inputToTemplate.put("isInvoiceId", values.get("isInvoiceId"));
		inputToTemplate.put("isCustomerId", values.get("isCustomerId"));
		inputToTemplate.put("isCredTranId", values.get("isCredTranId"));
		inputToTemplate.put("isLoyaltyId", values.get("isLoyaltyId"));
		inputToTemplate.put("isNavCheckId", values.get("isNavCheckId"));
		// Unlike every other key here, addtlInf has no is prefix on either side, so both reader
		// and writer must use this exact spelling.
		inputToTemplate.put("addtlInf", values.get("addtlInf"));

	}
	/**
	 * Each getter reads the target key written in generateValues, not the source key; for instance
	 * getIsIG2AtutaloNeve returns what was copied from FIZETONEV, and getIsIG2Kozlemeny what came
	 * from KOZLEMENY1.
	 */
	public String getIsIG2AtutaloAzonositoja() {return inputToTemplate.get("isIG2AtutaloAzonositoja");}
	public String getIsFeePayer() {return inputToTemplate.get("isFeePayer");}
	public String getIsAmtMod() {return inputToTemplate.get("isAmtMod");}
	public String getIsIG2TenylegesKedvezmenyezettNeve() {return inputToTemplate.get("isIG2TenylegesKedvezmenyezettNeve");}
	public String getIsIG2AtutaloAzonositoPO() {return inputToTemplate.get("isIG2AtutaloAzonositoPO");}
	public String getIsIG2UtalandoOsszeg() {return inputToTemplate.get("isIG2UtalandoOsszeg");}	
	public String getIsIG2TenylegesFizetoNeve() {return inputToTemplate.get("isIG2TenylegesFizetoNeve");}	
	public String getIsIG2AtutaloNeve() {return inputToTemplate.get("isIG2AtutaloNeve");}
	public String getIsReqdExDt() {return inputToTemplate.get("isReqdExDt");}
	public String getIsIG2KedvezmenyezettAzonositoPO() {return inputToTemplate.get("isIG2KedvezmenyezettAzonositoPO");}
	public String getIsIG2Kozlemeny() {return inputToTemplate.get("isIG2Kozlemeny");}
	public String getIsIG2TenylegesFizetoAzonositoPO() {return inputToTemplate.get("isIG2TenylegesFizetoAzonositoPO");}
	public String getIsIG2TenylegesKedvezmenyezettAzonositoja() {return inputToTemplate.get("isIG2TenylegesKedvezmenyezettAzonositoja");}
	public String getIsRTPMaxNbrPmts() {return inputToTemplate.get("isRTPMaxNbrPmts");}
	public String getIsIG2KedvezmenyezettAzonositoja() {return inputToTemplate.get("isIG2KedvezmenyezettAzonositoja");}
	public String getIsLatestDtTm() {return inputToTemplate.get("isLatestDtTm");}
	public String getIsIG2TenylegesFizetoAzonositoja() {return inputToTemplate.get("isIG2TenylegesFizetoAzonositoja");}
	public String getIsIG2KedvezmenyezettNeve() {return inputToTemplate.get("isIG2KedvezmenyezettNeve");}
	public String getIsIG2AtutaloSzamlaszama() {return inputToTemplate.get("isIG2AtutaloSzamlaszama");}
	public String getIsIG2TenylegesKedvezmenyezettAzonositoPO() {return inputToTemplate.get("isIG2TenylegesKedvezmenyezettAzonositoPO");}
	public String getIsIG2KedvezmenyezettSzamlaszama() {return inputToTemplate.get("isIG2KedvezmenyezettSzamlaszama");}

	/**
	 * Getter name and key differ here: this returns the entry stored under isHType.
	 */
	public String getIsFizetesiHelyzetAzonosito() {return inputToTemplate.get("isHType");}	
	public String getIsMerchDevID() {return inputToTemplate.get("isMerchDevID");}	
	public String getIsShopId() {return inputToTemplate.get("isShopId");}	
	public String getIsInvoiceId() {return inputToTemplate.get("isInvoiceId");}	
	public String getIsCustomerId() {return inputToTemplate.get("isCustomerId");}	
	public String getIsCredTranId() {return inputToTemplate.get("isCredTranId");}	
	public String getIsLoyaltyId() {return inputToTemplate.get("isLoyaltyId");}	
	public String getIsNavCheckId() {return inputToTemplate.get("isNavCheckId");}

	/**
	 * Reads addtlInf, the one key without the is prefix, even though the getter name carries it.
	 */
	public String getIsAddtlInf() {return inputToTemplate.get("addtlInf");}
	/**
	 * isAtutaloFKSZ is copied with the first block in generateValues, but its getter sits at the
	 * end.
	 */
	public String getIsAtutaloFKSZ() {return inputToTemplate.get("isAtutaloFKSZ");}
	
}
