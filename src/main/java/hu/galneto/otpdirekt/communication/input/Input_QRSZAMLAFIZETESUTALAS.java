/*
 * Builds a transfer request for a QR bill from the QR string and an optional transfer date.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.DateUtil;

import java.util.Date;

public class Input_QRSZAMLAFIZETESUTALAS extends InputAncestorWithMobilToken{
	
	public static final String QR_STRING = "isQRKod";
	public static final String TRANSFER_DATE = "isTransferDate";
	
	public Input_QRSZAMLAFIZETESUTALAS(String qrString, Date transferDate) {
		super();

		setObject(QR_STRING,qrString);
		
		// A null date leaves isTransferDate unset instead of sending an empty value.
		if (transferDate != null)
			setObject(TRANSFER_DATE, DateUtil.inputDateFormat(transferDate));
	}
}
