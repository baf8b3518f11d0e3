/*
 * Mobile-token input that also carries a contract number, kept in the variable map, where a null
 * value removes the key.
 */
package hu.galneto.otpdirekt.communication.input.ancestors;

public class InputAncestorWithContractNumber extends InputAncestorWithMobilToken {
	public static final String CONTRACT_NUMBER = "isContractNumber";
	
	public InputAncestorWithContractNumber(String isContractNumber) {
		setIsContractNumber(isContractNumber);
	}

	public String getIsContractNumber() {
		return map.get(CONTRACT_NUMBER);
	}
	
	public void setIsContractNumber(String isContractNumber) {
		setObject(CONTRACT_NUMBER, isContractNumber);
	}
}
