/*
 * Holds a single transaction id in the inherited map under the isTransactionId key, the only field
 * this request adds.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_JOVAHAGYOSMSKERES extends InputAncestorWithMobilToken {

	public static final String TRANSACTION_ID_KEY = "isTransactionId";
	
	public Input_JOVAHAGYOSMSKERES(String transactionId) {
		super();
		setObject(TRANSACTION_ID_KEY, transactionId);
	}
}
