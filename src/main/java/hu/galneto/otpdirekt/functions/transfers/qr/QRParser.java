/*
 * Turns a scanned QR text into menu-tagged parcelable data. The text after the first '?' is split
 * on '|' and read by position. Only the WEBSHOPFIZETES form gives a result; any other text gives
 * null.
 */
package hu.galneto.otpdirekt.functions.transfers.qr;

import android.os.Parcelable;

import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.WebshopData;
import hu.galneto.otpdirekt.util.EQLLogger;

public class QRParser {
	
	public static final String ENTITY_PIPE = "&pipe;";
	
	public interface QRDataInterface extends Parcelable {
		public MenuEnum getMenu();
		public void setMenu(MenuEnum menu);
	}

	public static QRDataInterface parseQRString(String qrString) {
		
		// With no '?', indexOf returns -1 and substring(0) keeps the whole string.
		int ix = qrString.indexOf("?");
		
		String data = qrString.substring(ix+1); //avoid CMD part
		
		String[] dataArr = data.split("\\|");
		
		EQLLogger.logError("data : "+data);
		EQLLogger.logError(""+dataArr);
		for(String x : dataArr) {
			EQLLogger.logError("x: "+x);
		}
		
		// Matching ignores case, and fields that are absent stay unset; for example,
		// 'X?WEBSHOPFIZETES|12|99' sets the POS ID to 12 and the transaction ID to 99.
		if("WEBSHOPFIZETES".equalsIgnoreCase(dataArr[0])) {
			WebshopData retVal = new WebshopData();
			retVal.setMenu(MenuEnum.QRWebshop);
			if(dataArr.length>1) {
				retVal.setPosID(dataArr[1]);
			}
			if(dataArr.length>2) {
				retVal.setTransactionID(dataArr[2]);
			}
			if(dataArr.length>3) {
				retVal.setAmount(dataArr[3]);
			}
			if(dataArr.length>4) {
				retVal.setExchange(dataArr[4]);
			}
			if(dataArr.length>5) {
				retVal.setProviderName(dataArr[5]);
			}
			if(dataArr.length>6) {
				// Splitting happens before this replacement, so a comment written with '&pipe;'
				// gets back literal '|' characters that splitting would otherwise have broken
				// apart.
				retVal.setProviderComment(dataArr[6].replace(ENTITY_PIPE, "|"));
			}
			if(retVal.getProviderComment() != null) {
				retVal.setProviderComment(retVal.getProviderComment().replace(ENTITY_PIPE, "|"));
			}
			return retVal;
		} else {
			return null;
		}
	}

}
