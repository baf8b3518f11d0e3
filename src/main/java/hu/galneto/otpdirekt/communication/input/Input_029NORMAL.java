/*
 * Builds a second transfer-order type as key-value strings in the inherited map and checks them
 * before sending. The constructor stores only the non-empty optional values, along with a fixed
 * MNB code and an isAfirMod flag taken from MBeanUtil. validate() extends the ancestor's result
 * with amount, narration and initial-account checks. It also adds either grantee and
 * target-account checks for a plain transfer, or a proxy-value check chosen by the proxy kind.
 * isJovahagyasNeeded and isActive both answer true.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AccountValidator;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.util.Map;

public class Input_029NORMAL extends InputAncestorWithMobilToken {

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}

	@Override
	public boolean isActive() {
		return true;
	}
	
	/**
	 * Grantee name, target account, proxy, proxy value and template name are stored only when they
	 * are non-null and non-empty. type must not be null, because setIsType calls equals on it.
	 * This form takes no currency parameter.
	 */
	public Input_029NORMAL(String targetAccount, String granteeName,
							String transferAmount, String narration1,
							String narration2, String type,String templateName, String proxy, String proxyValue){
		// Fixed value with a trailing space, set before the other fields.
		setObject("isMNBCode","000 ");
		if (granteeName!=null && !granteeName.equals("")) setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		if (targetAccount!=null && !targetAccount.equals("")) setIsTargetAccount(targetAccount);
		setIsTransferAmount(transferAmount);
		setIsType(type);
		if (proxy!=null && !proxy.equals("")) setIsProxy(proxy);
		if (proxyValue!=null  && !proxyValue.equals("")) setIsProxyValue(proxyValue);
		if (templateName!=null  && !templateName.equals("")) setObject("isTemplateMentesName",templateName);
		// Read once at construction, so later switch changes do not reach an order that is already
		// built; the flag is stored as the string "true" or "false".
		if (MBeanUtil.getFraudAfirSwitchMbeanValue())
		{
			setObject("isAfirMod", "true");
		}else
		{
			setObject("isAfirMod", "false");
		}
		
	}

	////////////////////////////////////////////////////////////////////
	/// Getters and Setters
	/// 
	public String getIsTargetAccount(){
		return map.get("isTargetAccount");
	}
	
	public void setIsTargetAccount(String isTargetAccount){
		setObject("isTargetAccount", isTargetAccount);
	}
	
	/**
	 * Here the grantee name lives under "isGranteeName", the same key that validate() passes to
	 * the grantee-name check.
	 */
	public String getIsGranteeName(){
		return map.get("isGranteeName");
	}
	public void setIsGranteeName(String isGranteeName){
		setObject("isGranteeName", isGranteeName);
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
	 * An empty type is skipped, so any earlier type stays; a null type throws a
	 * NullPointerException.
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
	/**
	 * This getter-setter pair and the ones after it are filled only through their setters: no
	 * constructor sets them, and validate() does not check them.
	 */
	public String getIsHType(){
		return map.get("isHType");
	}
	public void setIsHType(String isHType){
		setObject("isHType", isHType);
	}
	public String getIsShopID(){
		return map.get("isShopID");
	}
	public void setIsShopID(String isShopID){
		setObject("isShopID", isShopID);
	}
	public String getIsMerchDevID(){
		return map.get("isMerchDevID");
	}
	public void setIsMerchDevID(String isMerchDevID){
		setObject("isMerchDevID", isMerchDevID);
	}
	public String getIsInvoiceID(){
		return map.get("isInvoiceID");
	}
	public void setIsInvoiceID(String isInvoiceID){
		setObject("isInvoiceID", isInvoiceID);
	}
	public String getIsCustomerID(){
		return map.get("isCustomerID");
	}
	public void setIsCustomerID(String isCustomerID){
		setObject("isCustomerID", isCustomerID);
	}
	public String getIsCredTranID(){
		return map.get("isCredTranID");
	}
	public void setIsCredTranID(String isCredTranID){
		setObject("isCredTranID", isCredTranID);
	}
	public String getIsLoyaltyID(){
		return map.get("isLoyaltyID");
	}
	public void setIsLoyaltyID(String isLoyaltyID){
		setObject("isLoyaltyID", isLoyaltyID);
	}
	public String getIsNAVCheckID(){
		return map.get("isNAVCheckID");
	}
	public void setIsNAVCheckID(String isNAVCheckID){
		setObject("isNAVCheckID", isNAVCheckID);
	}
	public String getIsLatestDtTm(){
		return map.get("isLatestDtTm");
	}
	public void setIsLatestDtTm(String isLatestDtTm){
		setObject("isLatestDtTm", isLatestDtTm);
	}

	/**
	 * The local map from super.validate() hides the map field. Each validator receives it along
	 * with the key to report under, while the getters still read the request values.
	 */
	public Map<String, String> validate(){
		Map<String, String> map = super.validate();

		/* Transfer amount */
		AmountValidator.validateAmount(map, "isTransferAmount", getIsTransferAmount());
		
		// Ellenőrizzük, hogy proxy vagy utalás típusú-e a megbízás
		if(getIsProxy() == null) {
			/*grantee name */
			StringValidator.validateGranteeName(map, "isGranteeName", getIsGranteeName());

			/*target account*/
			AccountValidator.validateAccount(map, "isTargetAccount", getIsTargetAccount(), false);
		} else {
			// Proxy típusú esetben a kedvezményezett számallás esetén validálandó
			switch(getIsProxy()) {
				case "PHONENO": StringValidator.validateProxyPhoneNumber(map, "isProxyValue", getIsProxyValue()); break;	// Telefonszám
				case "TAXNO":StringValidator.checkTaxnoTaxId(map, "isProxyValue", getIsProxyValue()); break; // Adószám
				// E-mail proxies go straight to StringValidator.validateEmailAddress rather than
				// through a regex held in this class.
				case "EMAIL": StringValidator.validateEmailAddress(map, "isProxyValue", getIsProxyValue()); break; // E-mail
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
		StringValidator.validateIllegalCharacter(map, nameOfField, value);
		StringValidator.validateEmptyField(map, nameOfField, value, label);
	}
}
