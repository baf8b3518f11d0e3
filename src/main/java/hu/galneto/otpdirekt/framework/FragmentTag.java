/*
 * A fixed set of fragment tags, each with a string value equal to its constant's name.
 */
package hu.galneto.otpdirekt.framework;

public enum FragmentTag {
	
    WORKFLOW_TASK("WORKFLOW_TASK"),
    SMS_APPROVE("SMS_APPROVE"),
    QR_APPROVE("QR_APPROVE"),
    PIN_ASKER("PIN_ASKER");
	
	private String value;
	
    FragmentTag(String value) {
        this.value = value;
    }
	
	public String getValue() { return value;}
}
