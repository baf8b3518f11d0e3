/*
 * Builds the private-key approval request, storing each field in the inherited map under its
 * request key. The seven-argument path fills the identification fields, the authentication type of
 * the last Identity, a TouchID flag and a QR-token "ixApproval" fragment, and it removes the
 * mobile-token and initial-account keys. The one-argument constructor instead sends a LEKERDEZES
 * muvelet with the id as transactionid. validate accepts only an 8-digit jovahagyasAzonosito,
 * which only the seven-argument setType stores.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_JOVAHAGYASKULDES_PKA;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Map;

public class Input_JOVAHAGYASKULDES_PKA extends InputAncestorWithMobilToken {
	
	private static final String MOBIL_AUTH_TYPE = "isMobilAuthenticationType";
	/**
	 * Filled only by the seven-argument setType and read by validate.
	 */
	private String jovahagyasAzonosito = null;
	private boolean torlesiSzandek = false;
	private boolean transactionResultNeeded=false;
	
	/**
	 * The id is not stored in jovahagyasAzonosito here, so validate reports an error for requests
	 * built this way.
	 */
	public Input_JOVAHAGYASKULDES_PKA(String smsAzonosito) {
		super();
		String s = "<muvelet>"+"LEKERDEZES"+"</muvelet><transactionid>"+smsAzonosito+"</transactionid>";
		setObject("ixApproval", s);
	}
	/**
	 * Same QR-token fragment shape as the plain approval request, but the approval id goes under
	 * tranzakcioAzonosito.
	 */
	public Input_JOVAHAGYASKULDES_PKA(String approvalId, String customerId) {
		super();
		setType(approvalId, customerId);
		setObject("isClientCode", "JOVAHAGYOALKALMAZAS");
		setObject("isIdentificationMode", null);
		setObject("isMobilalkalmazasToken", null);
		mobilalkalmazasWorkflowType = WORKFLOW_TYPE.STARTWORKFLOW;
	}
	public Input_JOVAHAGYASKULDES_PKA(String smsAzonosito, boolean torlesiSzandek, String appId, String identificationData, String mobilSignature, String secretData, boolean isTouchID) {
		super();
		setType(smsAzonosito, torlesiSzandek, appId, identificationData, mobilSignature, secretData, isTouchID);
	}
	/**
	 * The authentication type is null when Identity has no last identification. The booleans are
	 * sent as the strings "TRUE"/"FALSE". The removals at the end run after the ancestor
	 * constructor, so those two keys are absent from this request's map.
	 */
	public void setType(String smsAzonosito, boolean torlesiSzandek, String appId, String identificationData, String mobilSignature, String secretData, boolean isTouchID) {
		setObject("isAppId", appId);
		setObject("isMobilSignature", mobilSignature);
		setObject("isIdentificationData", identificationData);
		setObject("isSecretData", secretData);
		setObject(MOBIL_AUTH_TYPE, Identity.getLastIdentification()==null?null:Identity.getLastIdentification().getType());
		setObject("isTouchID",isTouchID?"TRUE":"FALSE");
		setObject("isIdentificationMode", "PRIVATKULCSALAPU");
		String temp;
		temp = "\n\t\t<jovahagyoEszkoz>"+"QRTOKEN"+"</jovahagyoEszkoz>";
		temp+="\n\t\t<torlesiSzandek>"+(torlesiSzandek?"TRUE":"FALSE")+"</torlesiSzandek>";
		temp+="\n\t\t<eszkozspecifikus><qrtoken><tranzakcioAzonosito>"+smsAzonosito+"</tranzakcioAzonosito></qrtoken></eszkozspecifikus>";
		this.jovahagyasAzonosito = smsAzonosito;
		this.torlesiSzandek = torlesiSzandek;
		setObject("ixApproval", temp);
		this.map.remove("isMobilalkalmazasToken");
		this.map.remove("isInitialAccount");
		mobilalkalmazasWorkflowType = WORKFLOW_TYPE.STARTWORKFLOW;
	}
	/**
	 * Fixed FALSE cancel flag; the approval id is placed in the tranzakcioAzonosito element beside
	 * the customer id.
	 */
	public void setType(String approvalId, String customerId) {
		String temp;
		temp = "<tranzakcioAzonosito>"+approvalId+"</tranzakcioAzonosito>";
		temp += "<ugyfelAzonosito>"+customerId+"</ugyfelAzonosito>";
		String x = "<jovahagyoEszkoz>QRTOKEN</jovahagyoEszkoz><torlesiSzandek>FALSE</torlesiSzandek><eszkozspecifikus><qrtoken>"+temp+"</qrtoken></eszkozspecifikus>";
		setObject("ixApproval", x);
	}
	public boolean isTransactionResultNeeded() { return transactionResultNeeded;}
	public void setTransactionResultNeeded(boolean transactionResultNeeded) { this.transactionResultNeeded = transactionResultNeeded;}
	@Override
	public ParserTemplate getParser() {
		ParserTemplate temp = new Parser_JOVAHAGYASKULDES_PKA();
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
	 * Fills the shared test template with the inner request's template name and the answer text
	 * from "<answer>" onward, or with a placeholder pair when obj is null.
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
	 * Exactly 8 characters, each between '0' and '9'; anything else, including null, adds the
	 * SMSAZONOSITO message under "jovahagyasAzonosito".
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

	/**
	 * Reports this request as always active.
	 */
	@Override
	public boolean isActive() {
		return true;
	}
}
