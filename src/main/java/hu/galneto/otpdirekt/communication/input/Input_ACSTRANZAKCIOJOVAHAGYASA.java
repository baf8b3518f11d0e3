/*
 * Carries an approve or reject decision for a 3DS server transaction as two keyed string values.
 * The enum choice is turned into one of two words under isfunkcio, and the getter turns that word
 * back into the enum.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_ACSTRANZAKCIOJOVAHAGYASA extends InputAncestorWithMobilToken {
	
	public static final String IS_FUNKCIO = "isfunkcio";
	public static final String IS_THREEDS_SERVER_TRANS_ID = "isThreeDSServerTransId";
	
	/**
	 * Callers pick the decision with this type; only the string stored under IS_FUNKCIO goes into
	 * the request.
	 */
	public static enum ApproveOrReject {
		APPROVE,
		REJECT,
	}
	
	public Input_ACSTRANZAKCIOJOVAHAGYASA(String threeDSServerTransId, ApproveOrReject approveOrReject) {
		setThreeDSServerTransId(threeDSServerTransId);
		setApproveOrReject(approveOrReject);
	}
	
	public void setThreeDSServerTransId(String threeDSServerTransId) {
		setObject(IS_THREEDS_SERVER_TRANS_ID, threeDSServerTransId);
	}
	
	public String getThreeDSServerTransId() {
		return map.get(IS_THREEDS_SERVER_TRANS_ID);
	}
	
	public ApproveOrReject getApproveOrReject() {
		// When nothing is stored, the result is APPROVE. When a value is stored, only the exact
		// word "jovahagyas" gives APPROVE and any other value gives REJECT.
		if (map.get(IS_FUNKCIO) != null) {
			return (map.get(IS_FUNKCIO).equals("jovahagyas") ? ApproveOrReject.APPROVE : ApproveOrReject.REJECT);
		}
		else {
			return ApproveOrReject.APPROVE;
		}
	}
	
	public void setApproveOrReject(ApproveOrReject approveOrReject) {
		// APPROVE is stored as "jovahagyas" and every other value, null included, as "elutasitas",
		// which the getter then reads back as REJECT.
		setObject(IS_FUNKCIO, (approveOrReject == ApproveOrReject.APPROVE ? "jovahagyas" : "elutasitas"));
	}

}
