/*
 * Builds a transfer order as key-value strings in the inherited map and checks them before
 * sending. The long constructor fills only the optional keys it is given, and it adds a fixed MNB
 * code and an isAfirMod flag read from MBeanUtil. The short constructor sets every field directly
 * and skips currency, proxy and isAfirMod. validate() starts from the ancestor's result and adds
 * amount, narration and initial-account checks. It also adds either grantee and target-account
 * checks for a plain transfer, or a proxy-value check chosen by the proxy kind.
 * isJovahagyasNeeded, isActive and isTechnicalDataNeeded all answer true.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AccountValidator;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.util.Map;

public class Input_011NORMAL extends InputAncestorWithMobilToken {

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}
	
	/**
	 * Grantee name, target account, proxy, proxy value and template name are stored only when they
	 * are non-null and non-empty, so a proxy order can leave grantee and target unset. type must
	 * not be null, because setIsType calls equals on it.
	 */
	public Input_011NORMAL(String targetAccount, String granteeName,
							String transferAmount, String narration1,
							String narration2, String type,String currency,String templateName,
							String proxy, String proxyValue){
		// Set first in both constructors; the trailing space is part of the value.
		setObject("isMNBCode","000 ");
		if (granteeName!=null && !granteeName.equals("")) setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		if (targetAccount!=null && !targetAccount.equals("")) setIsTargetAccount(targetAccount);
		setIsTransferAmount(transferAmount);
		setIsType(type);
		setIsCurrency(currency);
		if (proxy!=null && !proxy.equals("")) setIsProxy(proxy);
		if (proxyValue!=null  && !proxyValue.equals("")) setIsProxyValue(proxyValue);
		if (templateName!=null  && !templateName.equals("")) setObject("isTemplateMentesName",templateName);
		// The switch is read once here, so the stored string "true" or "false" does not follow
		// later changes to the MBean value.
		if (MBeanUtil.getFraudAfirSwitchMbeanValue())
		{
			setObject("isAfirMod", "true");
		}else
		{
			setObject("isAfirMod", "false");
		}
		
	}
	
	/**
	 * Unlike the long form, null or empty grantee name and target account are written as given,
	 * and no isAfirMod key is added.
	 */
	public Input_011NORMAL(String targetAccount, String granteeName,
			String transferAmount, String narration1,
			String narration2, String type,String templateName){
		setObject("isMNBCode","000 ");
		setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		setIsTargetAccount(targetAccount);
		setIsTransferAmount(transferAmount);
		setIsType(type);
		if (templateName!=null  && !templateName.equals("")) setObject("isTemplateMentesName",templateName);
	}

	////////////////////////////////////////////////////////////////////
	/// Getters and Setters
	/// 
	
	public String getIsCurrency(){
		return map.get("isCurrency");
	}
	
	public void setIsCurrency(String isCurrency){
		setObject("isCurrency", isCurrency);
	}
	
	public String getIsTargetAccount(){
		return map.get("isTargetAccount");
	}
	
	public void setIsTargetAccount(String isTargetAccount){
		setObject("isTargetAccount", isTargetAccount);
	}
	
	/**
	 * This class keeps the grantee name under "isName", and validate() reports on that same key.
	 */
	public String getIsGranteeName(){
		return map.get("isName");
	}
	
	public void setIsGranteeName(String isGranteeName){
		setObject("isName", isGranteeName);
	}

	public String getIsTransferAmount(){
		return map.get("isTransferAmount");
	}

	public void setIsTransferAmount(String isTransferAmount){
		setObject("isTransferAmount", isTransferAmount);
	}

	public String getIsNarration1(){
		return map.get("isNarration1");
	}

	public void setIsNarration1(String isNarration1){
		setObject("isNarration1", isNarration1);
	}

	public String getIsNarration2(){
		return map.get("isNarration2");
	}

	public void setIsNarration2(String isNarration2){
		setObject("isNarration2", isNarration2);
	}
	
	public String getIsType(){
		return map.get("isType");
	}

	/**
	 * An empty type is ignored, leaving any earlier type in place.
	 */
	public void setIsType(String isType){
		if(!isType.equals(""))
			setObject("isType", isType);
	}
	
	public String getIsProxy(){
		return map.get("isProxy");
	}

	public void setIsProxy(String isProxy){
		setObject("isProxy", isProxy);
	}
	
	public String getIsProxyValue(){
		return map.get("isProxyValue");
	}

	public void setIsProxyValue(String isProxyValue){
		setObject("isProxyValue", isProxyValue);
	}
	
	////////////////////////////////////////////////////////////////////
	
	public Map<String, String> validate(){
		Map<String, String> map = super.validate();

		/* Transfer amount */
		AmountValidator.validateAmount(map, "isTransferAmount", getIsTransferAmount());
		
		// Ellenőrizzük, hogy proxy vagy utalás típusú-e a megbízás
		if(getIsProxy() == null) {
			/*grantee name */
			StringValidator.validateGranteeName(map, "isName", getIsGranteeName());

			/*target account*/
			AccountValidator.validateAccount(map, "isTargetAccount", getIsTargetAccount(), false);
		} else {
			// Proxy típusú esetben a kedvezményezett számallás esetén validálandó
			switch(getIsProxy()) {
				case "PHONENO": StringValidator.validateProxyPhoneNumber(map, "isProxyValue", getIsProxyValue()); break;	// Telefonszám
				case "TAXNO":StringValidator.checkTaxnoTaxId(map, "isProxyValue", getIsProxyValue()); break; // Adószám
				case "EMAIL": // Email
					validateEmptyIllegalRegex(map, "isProxyValue", getIsProxyValue(), "mobilalkalmazas.errormessage.autopalya.EMAILHIANYZIK", "^[a-zA-Z0-9]([a-zA-Z0-9_\\-\\.]*)@([a-zA-Z0-9_\\-]+\\.){1,}([a-zA-Z]{2,})$", "errormessage.autopalya.EMAILHIBAS");
					break;  
			}
		}
		
		/* narration1 */
		StringValidator.validateNarration(map, "isNarration1", getIsNarration1());
		/* narration2 */
		StringValidator.validateNarration(map, "isNarration2", getIsNarration2());
		
		/*Initial account*/
		AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);

		return map;
	}
	
	/**
	 * Megbízás validálás végrehajtása RegEx esetén
	 * 
	 * @param nameOfField JSP-n használt változó neve
	 * @param value A mező értéke
	 * @param label A label JSP-n használt azonosítója
	 * @param regex RegEx, amely ellen az ellenőrzés
	 * @param errorLabel A label címkéje, amely megjelenjen a hibaüzenetben
	 */
	private static void validateEmptyIllegalRegex(Map<String, String> map, String nameOfField, String value, String label, String regex, String errorLabel) {
		validateEmptyIllegal(map, nameOfField, value, label);
		
		if(map.get(nameOfField) == null) {
			StringValidator.validateRegex(map, nameOfField, value, regex, errorLabel);
		}
	}
	
	/**
	 * Megbízás validálás végrehajtása: mező üres-e, helyes karaktereket tartalmaz-e
	 * 
	 * @param nameOfField JSP-n használt változó neve
	 * @param value A mező értéke
	 * @param label A label JSP-n használt azonosítója
	 */
	private static void validateEmptyIllegal(Map<String, String> map, String nameOfField, String value, String label) {
		// Illegal characters are checked before emptiness, and both calls get the same map and
		// field name.
		StringValidator.validateIllegalCharacter(map, nameOfField, value);
		StringValidator.validateEmptyField(map, nameOfField, value, label);
	}
	
}
