/*
 * Builds an approval-sending request by filling the key/value map inherited from the ancestor
 * through setObject, chiefly an "ixApproval" XML fragment naming the approving device. Each
 * constructor picks one variant: a QR token with approval and customer ids, a QR token with a
 * transaction id and mobile signature, a mobile token with a transaction id, or a mobile token
 * with an SMS id, cancel flag and the session's bank token. Only the SMS-id path stores
 * jovahagyasAzonosito, and validate checks that value. getParser supplies the matching response
 * parser.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Map;

public class Input_JOVAHAGYASKULDES extends InputAncestorWithMobilToken {
	
	/**
	 * Set only by the SMS-id setType; validate reads it, so it stays null on the other constructor
	 * paths.
	 */
	private String jovahagyasAzonosito = null;
	private boolean torlesiSzandek = false;
	private boolean transactionResultNeeded=false;
	
	private static final String KEY_PASS = "isSecretData";
	/**
	 * QR-token variant: the approval fragment carries both ids, while identification mode and
	 * mobile token are explicitly cleared to null.
	 */
	public Input_JOVAHAGYASKULDES(String approvalId, String customerId,String appId) {
		super();
		setType(approvalId, customerId);
		setObject("isClientCode", "JOVAHAGYOALKALMAZAS");
		setObject("isIdentificationMode", null);
		setObject("isMobilalkalmazasToken", null);
		setObject("isAppId", appId);
		mobilalkalmazasWorkflowType = WORKFLOW_TYPE.STARTWORKFLOW;
	}
	/**
	 * Private-key variant: the phone number goes in as secret data, and the transaction id is
	 * wrapped into a QR-token fragment inline rather than through setType.
	 */
	public Input_JOVAHAGYASKULDES(String customerId, String phoneNumber, String transactionId, String mobilSignature, String appId) {
		super();
		setObject("isIdentificationData", customerId);
		setObject("isClientCode", "MOBILALKALMAZAS");
		setObject("isSecretData", phoneNumber);
		setObject("isMobilSignature", mobilSignature);
		String s = "<tranzakcioAzonosito>"+transactionId+"</tranzakcioAzonosito>";
		String x = "<jovahagyoEszkoz>QRTOKEN</jovahagyoEszkoz><torlesiSzandek>FALSE</torlesiSzandek><eszkozspecifikus><qrtoken>"+s+"</qrtoken></eszkozspecifikus>";
		setObject("ixApproval", x);
		
		setObject("isAppId", appId);
		setObject("isIdentificationMode", "PRIVATKULCSALAPU");
		setObject("isMobilalkalmazasToken", null);
		mobilalkalmazasWorkflowType = WORKFLOW_TYPE.STARTWORKFLOW;
	}
	/**
	 * Mobile-token variant keyed by transaction id; like the approval-id constructor, it clears
	 * identification mode and token.
	 */
	public Input_JOVAHAGYASKULDES(String transactionId, String appId) {
		super();
		setType(transactionId);
		setObject("isClientCode", "JOVAHAGYOALKALMAZAS");
		setObject("isIdentificationMode", null);
		setObject("isMobilalkalmazasToken", null);
		setObject("isAppId", appId);
		mobilalkalmazasWorkflowType = WORKFLOW_TYPE.STARTWORKFLOW;
	}
	/**
	 * SMS-id variant; unlike the others, it sets neither client code nor workflow type, leaving
	 * whatever the ancestor constructor set.
	 */
	public Input_JOVAHAGYASKULDES(String smsAzonosito, boolean torlesiSzandek, String appId) {
		super();
		setType(smsAzonosito, torlesiSzandek);
		setObject("isAppId", appId);
	}
	/**
	 * Stores the id and flag in fields before writing the map, so that validate and the getters
	 * see them; for example, torlesiSzandek true yields "<torlesiSzandek>TRUE</torlesiSzandek>".
	 * Secret data comes from the session's login data, so a login must have filled it first.
	 */
	public void setType(String smsAzonosito, boolean torlesiSzandek) {
		String temp;
		temp = "\n\t\t<jovahagyoEszkoz>"+"MOBILTOKEN"+"</jovahagyoEszkoz>";
		temp+="\n\t\t<torlesiSzandek>"+(torlesiSzandek?"TRUE":"FALSE")+"</torlesiSzandek>";
		temp+="\n\t\t<eszkozspecifikus><mobiltoken><jovahagyasAzonosito>"+smsAzonosito+"</jovahagyasAzonosito></mobiltoken></eszkozspecifikus>";
		this.jovahagyasAzonosito = smsAzonosito;
		this.torlesiSzandek = torlesiSzandek;
		setObject("ixApproval", temp);
		setObject("isIdentificationMode", "BANKTOKENALAPU");
		setObject("isSecretData", Session.getBejelentkezesiAdatok().getBanktoken());
	}
	/**
	 * Always sends torlesiSzandek FALSE; the approval id and customer id sit together inside the
	 * qrtoken element.
	 */
	public void setType(String approvalId, String customerId) {
		String temp;
		temp = "<jovahagyasAzonosito>"+approvalId+"</jovahagyasAzonosito>";
		temp += "<ugyfelAzonosito>"+customerId+"</ugyfelAzonosito>";
		String x = "<jovahagyoEszkoz>QRTOKEN</jovahagyoEszkoz><torlesiSzandek>FALSE</torlesiSzandek><eszkozspecifikus><qrtoken>"+temp+"</qrtoken></eszkozspecifikus>";
		
		setObject("ixApproval", x);
	}
	/**
	 * Same fixed FALSE cancel flag, but under a mobiltoken element with a transaction id.
	 */
	public void setType(String uniqueTransactionIdentifier) {
		String temp;
		temp = "<tranzakcioAzonosito>"+uniqueTransactionIdentifier+"</tranzakcioAzonosito>";
		String x = "<jovahagyoEszkoz>MOBILTOKEN</jovahagyoEszkoz><torlesiSzandek>FALSE</torlesiSzandek><eszkozspecifikus><mobiltoken>"+temp+"</mobiltoken></eszkozspecifikus>";
		setObject("ixApproval", x);
	}
	public boolean isTransactionResultNeeded() { return transactionResultNeeded;}
	public void setTransactionResultNeeded(boolean transactionResultNeeded) { this.transactionResultNeeded = transactionResultNeeded;}
	@Override
	public ParserTemplate getParser() {
		ParserTemplate temp = new Parser_JOVAHAGYASKULDES();
		return temp;
	}
	
	public String getJovahagyasAzonosito() {
		return jovahagyasAzonosito;
	}
	
	public boolean isTorlesiSzandek() {
		return torlesiSzandek;
	}
	@Override
	public String generateTestXml() {
		return null;
	}
	/**
	 * The test template takes two %s arguments: the template name and the answer text cut from
	 * "<answer>" onward. With null obj, the placeholder name NINCSILYENTEMPLATE and an empty
	 * answer element are used.
	 */
	public String generateTestXml(InputAncestor obj) {
		String template;
		if (obj==null){
			template = String.format(ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/jovahagyaskuldesvalasz.xml")),"NINCSILYENTEMPLATE", "<answer></answer>" );
		}
		else {
			String resource = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/jovahagyaskuldesvalasz.xml"));
			String answer = obj.generateTestXml();
			template = String.format(resource,obj.getTemplateName(), answer.substring(answer.indexOf("<answer>")) );
		}
		return template;
	}
	/**
	 * Adds to the ancestor's errors. "12345678" passes; "1234567a" stops at 'a', and a null or
	 * 6-character id fails the length test; both failures put the SMSAZONOSITO message under
	 * "jovahagyasAzonosito".
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> returnValue = super.validate();
		String smsAzonosito = getJovahagyasAzonosito();
		// the approval id must consist of exactly 8 digits
		if (smsAzonosito!=null && smsAzonosito.length() == 8){
			for (int i=0;i<smsAzonosito.length();i++) {
				char c = smsAzonosito.charAt(i);
				if ((c<'0') || (c>'9')) {
					returnValue.put("jovahagyasAzonosito", OTPCommunicationFactory.languageInstance().getMessage("errormessage.SMSAZONOSITO"));
					return returnValue;
				}
			}
			return returnValue;
		}
		returnValue.put("jovahagyasAzonosito", OTPCommunicationFactory.languageInstance().getMessage("errormessage.SMSAZONOSITO"));
		return returnValue;
	}
}
