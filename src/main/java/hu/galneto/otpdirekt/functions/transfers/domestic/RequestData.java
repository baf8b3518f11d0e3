/*
 * Holds the eighteen string fields of a payment request, always in one fixed order from
 * identification code to space requirements. It can be built from explicit values, by parsing
 * newline-separated text whose first line must be hct or rtp in any letter case, or from a Parcel.
 * When written to a Parcel, null fields become "", so a copy read back has no nulls. Apart from
 * the plain accessors, getAccountNumber and getAmountWithoutCurrency derive values from the stored
 * text.
 */
package hu.galneto.otpdirekt.functions.transfers.domestic;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestData implements Parcelable {	
	private String identificationCode;	
	private String version;	
	private String charset;	
	private String bicORbBei;	
	private String name;	
	private String iban;	
	private String amount;	
	private String latestDtTm;	
	private String hType;	
	private String narration;
	private String shopID;
	private String merchDevID;
	private String invoiceID;
	private String customerID;
	private String credTranID;
	private String loyaltyID;
	private String navCheckID;	
	private String spaceRequirements;

	/**
	 * Every field stays null until a setter fills it.
	 */
	public RequestData() {}
	
	/**
	 * The arguments follow the field order, which is also the Parcel order.
	 */
	public RequestData(String identificationCode, String version, String charset, String bicORbBei, String name,
					   String iban, String amount, String latestDtTm, String hType, String narration,
					   String shopID, String merchDevID, String invoiceID, String customerID,
					   String credTranID, String loyaltyID, String navCheckID, String spaceRequirements) {
		this.identificationCode = identificationCode;
		this.version = version;
		this.charset = charset;
		this.bicORbBei = bicORbBei;
		this.name = name;
		this.iban = iban;
		this.amount = amount;
		this.latestDtTm = latestDtTm;
		this.hType = hType;
		this.narration = narration;
		this.shopID = shopID;
		this.merchDevID = merchDevID;
		this.invoiceID = invoiceID;
		this.customerID = customerID;
		this.credTranID = credTranID;
		this.loyaltyID = loyaltyID;
		this.navCheckID = navCheckID;
		this.spaceRequirements = spaceRequirements;
	}
	
	public RequestData(String strURL) throws Exception {
		
		// String.split drops trailing empty strings, so text that ends in blank lines yields fewer
		// values, and the fields after the last non-empty line stay null.
		String [] values = strURL.split("\\n");
		
		// Only the first line is validated, after lowercasing: "HCT\n001\n…" passes, while
		// "SCT\n…" throws. A null strURL throws NullPointerException from split.
		if (!(values.length > 0 && (values[0].toLowerCase().equals("hct") || values[0].toLowerCase().equals("rtp")))) {			
			throw new Exception("String is not a valid request URL");
		}
		
		// Each guard checks that index i exists. With 7 lines (indices 0–6), identification code
		// through amount are set and the rest stay null; lines after the eighteenth are ignored.
		if(values.length - 1 >= 0) 
			setIdentificationCode(values[0]);
		if(values.length - 1 >= 1)
			setVersion(values[1]);
		if(values.length - 1 >= 2)
			setCharset(values[2]);		
		if(values.length - 1 >= 3)
			setBicORbBei(values[3]);
		if(values.length - 1 >= 4)
			setName(values[4]);
		if(values.length - 1 >= 5)
			setIban(values[5]);
		if(values.length - 1 >= 6)
			setAmount(values[6]);
		if(values.length - 1 >= 7)
			setLatestDtTm(values[7]);
		if(values.length - 1 >= 8)
			sethType(values[8]);
		if(values.length - 1 >= 9)
			setNarration(values[9]);
		if(values.length - 1 >= 10)
			setShopID(values[10]);
		if(values.length - 1 >= 11)
			setMerchDevID(values[11]);
		if(values.length - 1 >= 12)
			setInvoiceID(values[12]);
		if(values.length - 1 >= 13)
			setCustomerID(values[13]);
		if(values.length - 1 >= 14)
			setCredTranID(values[14]);
		if(values.length - 1 >= 15)
			setLoyaltyID(values[15]);
		if(values.length - 1 >= 16)
			setNavCheckID(values[16]);
		if(values.length - 1 >= 17)
			setSpaceRequirements(values[17]);
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them, or every value lands in
	 * the wrong field.
	 */
	protected RequestData(Parcel in) {
		identificationCode = in.readString();
		version = in.readString();
		charset = in.readString();
		bicORbBei = in.readString();
		name = in.readString();
		iban = in.readString();
		amount = in.readString();
		latestDtTm = in.readString();
		hType = in.readString();
		narration = in.readString();
		shopID = in.readString();
		merchDevID = in.readString();
		invoiceID = in.readString();
		customerID = in.readString();
		credTranID = in.readString();
		loyaltyID = in.readString();
		navCheckID = in.readString();
		spaceRequirements = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {	
		// Nulls are written as "", so round-tripping through a Parcel turns an unset field into an
		// empty one.
		dest.writeString(identificationCode == null ? "" : identificationCode);
		dest.writeString(version == null ? "" : version);
		dest.writeString(charset == null ? "" : charset);
		dest.writeString(bicORbBei == null ? "" : bicORbBei);
		dest.writeString(name == null ? "" : name);
		dest.writeString(iban == null ? "" : iban);
		dest.writeString(amount == null ? "" : amount);
		dest.writeString(latestDtTm == null ? "" : latestDtTm);
		dest.writeString(hType == null ? "" : hType);
		dest.writeString(narration == null ? "" : narration);
		dest.writeString(shopID == null ? "" : shopID);
		dest.writeString(merchDevID == null ? "" : merchDevID);
		dest.writeString(invoiceID == null ? "" : invoiceID);
		dest.writeString(customerID == null ? "" : customerID);
		dest.writeString(credTranID == null ? "" : credTranID);
		dest.writeString(loyaltyID == null ? "" : loyaltyID);
		dest.writeString(navCheckID == null ? "" : navCheckID);
		dest.writeString(spaceRequirements == null ? "" : spaceRequirements);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to allocate
	 * arrays of them.
	 */
	public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
		@Override
		public RequestData createFromParcel(Parcel in) {
			return new RequestData(in);
		}

		@Override
		public RequestData[] newArray(int size) {
			return new RequestData[size];
		}
	};

	public String getIdentificationCode() {
		return identificationCode;
	}

	public void setIdentificationCode(String identificationCode) {
		this.identificationCode = identificationCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getBicORbBei() {
		return bicORbBei;
	}

	public void setBicORbBei(String bicORbBei) {
		this.bicORbBei = bicORbBei;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIban() {
		return iban;
	}
	
	public String getAccountNumber(){
		// Drops the first four characters of the IBAN, e.g. "HU001234" gives "1234". A null IBAN
		// throws NullPointerException, and one shorter than four characters throws
		// StringIndexOutOfBoundsException.
		return getIban().substring(4);
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getAmount() {
		return amount;
	}

	public String getAmountWithoutCurrency(){	
		// Every non-digit character is removed, e.g. "HUF1500" gives "1500"; a null amount throws
		// NullPointerException.
		return getAmount().replaceAll("[^0-9]", "");
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLatestDtTm() {
		return latestDtTm;
	}

	public void setLatestDtTm(String latestDtTm) {
		this.latestDtTm = latestDtTm;
	}

	public String gethType() {
		return hType;
	}

	public void sethType(String hType) {
		this.hType = hType;
	}

	public String getNarration() {
		return narration;
	}

	public void setNarration(String narration) {
		this.narration = narration;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getMerchDevID() {
		return merchDevID;
	}

	public void setMerchDevID(String merchDevID) {
		this.merchDevID = merchDevID;
	}

	public String getInvoiceID() {
		return invoiceID;
	}

	public void setInvoiceID(String invoiceID) {
		this.invoiceID = invoiceID;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getCredTranID() {
		return credTranID;
	}

	public void setCredTranID(String credTranID) {
		this.credTranID = credTranID;
	}

	public String getLoyaltyID() {
		return loyaltyID;
	}

	public void setLoyaltyID(String loyaltyID) {
		this.loyaltyID = loyaltyID;
	}

	public String getNavCheckID() {
		return navCheckID;
	}

	public void setNavCheckID(String navCheckID) {
		this.navCheckID = navCheckID;
	}

	public String getSpaceRequirements() {
		return spaceRequirements;
	}

	public void setSpaceRequirements(String spaceRequirements) {
		this.spaceRequirements = spaceRequirements;
	}
}
