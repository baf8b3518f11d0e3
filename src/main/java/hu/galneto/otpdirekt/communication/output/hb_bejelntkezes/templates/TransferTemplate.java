/*
 * Maps a stored transfer record onto template fields. generateValues copies seven entries from
 * values into inputToTemplate under renamed keys, and each getter passes one of those target keys
 * to getValueForInputString.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

public class TransferTemplate extends TemplateAncestor {

	public String getAmount(){
		return getValueForInputString("isTransferAmount");
	}
	
	/**
	 * The name comes from ACCOUNTNAME and is kept under isGranteeName, so the getter name, the
	 * source key and the stored key all differ.
	 */
	public String getAccountName(){
		return getValueForInputString("isGranteeName");
	}
	
	public String getAccountNumber(){
		return getValueForInputString("isTargetAccount");
	}

	public String getIsProxy() {return getValueForInputString("isProxy");}
	public String getProxyValue() {return getValueForInputString("isProxyValue");}

	public String getComment1(){
		return getValueForInputString("isNarration1");
	}
	
	public String getComment2(){
		return getValueForInputString("isNarration2");
	}
	
	/**
	 * Getter keys must stay equal to the keys written here; for example AMOUNT is stored as
	 * isTransferAmount, the key getAmount reads.
	 */
	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("AMOUNT"));
		inputToTemplate.put("isGranteeName", values.get("ACCOUNTNAME"));
		inputToTemplate.put("isTargetAccount", values.get("ACCOUNTNUMBER"));
		inputToTemplate.put("isNarration1", values.get("COMMENT1"));
		inputToTemplate.put("isNarration2", values.get("COMMENT2"));
		inputToTemplate.put("isProxy", values.get("PROXYTYPE"));
		inputToTemplate.put("isProxyValue", values.get("PROXYVALUE"));
	}
	
}
