/*
 * Maps a stored foreign transfer record onto template fields. generateValues copies eight entries
 * from values into inputToTemplate under new keys, and each getter passes one of those target keys
 * to getValueForInputString. A getter's key must therefore match the key written in
 * generateValues.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

public class TransferForeignTemplate extends TemplateAncestor {

	public String getAmount(){
		return getValueForInputString("isTransferAmount");
	}
	
	/**
	 * The name is read from isName, which is filled from NAME, while TransferTemplate keeps its
	 * name under isGranteeName, filled from ACCOUNTNAME.
	 */
	public String getAccountName(){
		return getValueForInputString("isName");
	}
	
	public String getAccountNumber(){
		return getValueForInputString("isTargetAccount");
	}
	
	public String getComment1(){
		return getValueForInputString("isNarration1");
	}
	
	public String getComment2(){
		return getValueForInputString("isNarration2");
	}
	
	public String getAccountType(){
		return getValueForInputString("isAccountType");
	}

	public String getIsProxy() {return getValueForInputString("isProxy");}
	public String getProxyValue() {return getValueForInputString("isProxyValue");}
	/**
	 * Besides the fields TransferTemplate also maps, this stores ACCOUNT_TYPE as isAccountType,
	 * which getAccountType reads.
	 */
	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("AMOUNT"));
		inputToTemplate.put("isName", values.get("NAME"));
		inputToTemplate.put("isTargetAccount", values.get("ACCOUNTNUMBER"));
		inputToTemplate.put("isNarration1", values.get("COMMENT1"));
		inputToTemplate.put("isNarration2", values.get("COMMENT2"));
		inputToTemplate.put("isAccountType", values.get("ACCOUNT_TYPE"));
		inputToTemplate.put("isProxy", values.get("PROXYTYPE"));
		inputToTemplate.put("isProxyValue", values.get("PROXYVALUE"));
	}
	
	
}
