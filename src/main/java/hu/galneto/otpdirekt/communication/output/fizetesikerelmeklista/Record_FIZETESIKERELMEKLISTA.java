/*
 * Represents one payment-request list entry and carries it between Android components as a
 * Parcelable. The three enum fields travel as their constant names and are rebuilt with valueOf.
 * The two amounts travel as primitive doubles. The six dates go through writeDate and readDate,
 * which put a presence flag before each value. writeToParcel and the Parcel constructor walk the
 * fields in the same order, so the two must be changed together. getShowingDate chooses one of the
 * stored dates according to tipus.
 */
package hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Direction;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Statusz;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Type;

import java.util.Date;

public class Record_FIZETESIKERELMEKLISTA implements Parcelable {
	
	private String endToEndId;
	private Fizeteskerelem_Direction direction;
	private Fizeteskerelem_Statusz statusz;
	private Fizeteskerelem_Type tipus;
	private Date kerelemDatumIdo;
	private Date fizetesiDatumIdo;
	private Date ervenyessegDatumIdo;
	private Date teljesitesDatumIdo;
	private Date visszahivasDatumIdo;
	/**
	 * Boxed, but writeToParcel unboxes both amounts, and after unparceling they always hold a
	 * value.
	 */
	private Double osszeg;
	private Double teljesitettOsszeg;
	private String kuldoSzamlaszam;
	private String kuldoNeve;
	private String cimzettSzamlaszam;
	private String cimzettNeve;
	private String kozlemeny;
	private String cimzettFKSZ;
	private String cimzettProxyId;
	private String cimzettProxyType;
	private String htype;
	private Date isLatestDtTm;
	private String merchDevID;
	private String shopId;
	private String invoiceId;
	private String customerId;
	private String credTranId;
	private String loyaltyId;
	private String navCheckId;
	private String addtlInf;
	
	
	
	/**
	 * Starts from kerelemDatumIdo and replaces it according to tipus, which must be non-null.
	 * Matching is by substring of the constant name, so any constant whose name contains one of
	 * the listed names also matches. The two if blocks are independent and run in order, so a name
	 * that matches both sets ends with ervenyessegDatumIdo from the second block.
	 */
	public Date getShowingDate(){
		
		Date showingDate = kerelemDatumIdo;
		
		if(getTipus().name().contains(Fizeteskerelem_Type.VALASZRA_VAR.name())){
			
			// Example: tipus VALASZRA_VAR with fizetesiDatumIdo set shows fizetesiDatumIdo. With
			// it null, the method shows ervenyessegDatumIdo, which may itself be null.
			if (getFizetesiDatumIdo() != null){
				
				showingDate = fizetesiDatumIdo;
				
			}else{
				
				showingDate = ervenyessegDatumIdo;
			}
			
		}
		// For these three kinds the validity date wins even when a payment date is set. A tipus
		// matching neither block keeps kerelemDatumIdo.
		if(getTipus().name().contains(Fizeteskerelem_Type.MEGVALASZOLT.name()) 
				|| getTipus().name().contains(Fizeteskerelem_Type.VALASZ_NELKUL_LEJART.name()) 
				|| getTipus().name().contains(Fizeteskerelem_Type.VISSZAHIVOTT.name())){
			
			showingDate = ervenyessegDatumIdo;
		}
		
		return showingDate;
	}
	
	/**
	 * Leaves every field null, so direction, statusz, tipus and both amounts must be set before
	 * writeToParcel, and tipus before getShowingDate.
	 */
	public Record_FIZETESIKERELMEKLISTA(){
		
	}
	
	/**
	 * Must read in exactly the order writeToParcel writes: 4 strings, 5 dates, 2 doubles, 9
	 * strings, 1 date, then 8 strings.
	 */
	public Record_FIZETESIKERELMEKLISTA(Parcel parcel){
				
		this.endToEndId = parcel.readString();
		// valueOf needs the exact constant name that writeToParcel wrote. An unknown name throws
		// IllegalArgumentException.
		this.direction = Fizeteskerelem_Direction.valueOf(parcel.readString());
		this.statusz = Fizeteskerelem_Statusz.valueOf(parcel.readString());
		this.tipus = Fizeteskerelem_Type.valueOf(parcel.readString());
		// Every date is preceded by a presence flag, so a date written as null is read back as
		// null.
		this.kerelemDatumIdo = readDate(parcel);
		this.fizetesiDatumIdo = readDate(parcel);
		this.ervenyessegDatumIdo = readDate(parcel);
		this.teljesitesDatumIdo = readDate(parcel);
		this.visszahivasDatumIdo = readDate(parcel);
		this.osszeg = parcel.readDouble();
		this.teljesitettOsszeg = parcel.readDouble();
		this.kuldoSzamlaszam = parcel.readString();
		this.kuldoNeve = parcel.readString();
		this.cimzettSzamlaszam = parcel.readString();
		this.cimzettNeve = parcel.readString();
		this.kozlemeny = parcel.readString();
		this.cimzettFKSZ = parcel.readString();
		this.cimzettProxyId = parcel.readString();
		this.cimzettProxyType = parcel.readString();
		this.htype = parcel.readString();
		// The only date among the trailing fields sits between htype and merchDevID, matching its
		// position in writeToParcel.
		this.isLatestDtTm = readDate(parcel);
		this.merchDevID = parcel.readString();
		this.shopId = parcel.readString();
		this.invoiceId = parcel.readString();
		this.customerId = parcel.readString();
		this.credTranId = parcel.readString();
		this.loyaltyId = parcel.readString();
		this.navCheckId = parcel.readString();
		this.addtlInf = parcel.readString();				
	}
	
	public String getEndToEndId() {
		return endToEndId;
	}
	public void setEndToEndId(String endToEndId) {
		this.endToEndId = endToEndId;
	}
	public Fizeteskerelem_Direction getDirection() {
		return direction;
	}
	public void setDirection(Fizeteskerelem_Direction direction) {
		this.direction = direction;
	}
	public Fizeteskerelem_Statusz getStatusz() {
		return statusz;
	}
	public void setStatusz(Fizeteskerelem_Statusz statusz) {
		this.statusz = statusz;
	}
	public Fizeteskerelem_Type getTipus() {
		return tipus;
	}
	public void setTipus(Fizeteskerelem_Type tipus) {
		this.tipus = tipus;
	}
	public Date getKerelemDatumIdo() {
		return kerelemDatumIdo;
	}
	public void setKerelemDatumIdo(Date kerelemDatumIdo) {
		this.kerelemDatumIdo = kerelemDatumIdo;
	}
	public Date getFizetesiDatumIdo() {
		return fizetesiDatumIdo;
	}
	public void setFizetesiDatumIdo(Date fizetesiDatumIdo) {
		this.fizetesiDatumIdo = fizetesiDatumIdo;
	}
	public Date getErvenyessegDatumIdo() {
		return ervenyessegDatumIdo;
	}
	public void setErvenyessegDatumIdo(Date ervenyessegDatumIdo) {
		this.ervenyessegDatumIdo = ervenyessegDatumIdo;
	}
	public Date getTeljesitesDatumIdo() {
		return teljesitesDatumIdo;
	}
	public void setTeljesitesDatumIdo(Date teljesitesDatumIdo) {
		this.teljesitesDatumIdo = teljesitesDatumIdo;
	}
	public Date getVisszahivasDatumIdo() {
		return visszahivasDatumIdo;
	}
	public void setVisszahivasDatumIdo(Date visszahivasDatumIdo) {
		this.visszahivasDatumIdo = visszahivasDatumIdo;
	}
	public Double getOsszeg() {
		return osszeg;
	}
	public void setOsszeg(Double osszeg) {
		this.osszeg = osszeg;
	}
	public Double getTeljesitettOsszeg() {
		return teljesitettOsszeg;
	}
	public void setTeljesitettOsszeg(Double teljesitettOsszeg) {
		this.teljesitettOsszeg = teljesitettOsszeg;
	}
	public String getKuldoSzamlaszam() {
		return kuldoSzamlaszam;
	}
	public void setKuldoSzamlaszam(String kuldoSzamlaszam) {
		this.kuldoSzamlaszam = kuldoSzamlaszam;
	}
	public String getKuldoNeve() {
		return kuldoNeve;
	}
	public void setKuldoNeve(String kuldoNeve) {
		this.kuldoNeve = kuldoNeve;
	}
	public String getCimzettSzamlaszam() {
		return cimzettSzamlaszam;
	}
	public void setCimzettSzamlaszam(String cimzettSzamlaszam) {
		this.cimzettSzamlaszam = cimzettSzamlaszam;
	}
	public String getCimzettNeve() {
		return cimzettNeve;
	}
	public void setCimzettNeve(String cimzettNeve) {
		this.cimzettNeve = cimzettNeve;
	}
	public String getKozlemeny() {
		return kozlemeny;
	}
	public void setKozlemeny(String kozlemeny) {
		this.kozlemeny = kozlemeny;
	}
	public String getCimzettFKSZ() {
		return cimzettFKSZ;
	}
	public void setCimzettFKSZ(String cimzettFKSZ) {
		this.cimzettFKSZ = cimzettFKSZ;
	}
	public String getCimzettProxyId() {
		return cimzettProxyId;
	}
	public void setCimzettProxyId(String cimzettProxyId) {
		this.cimzettProxyId = cimzettProxyId;
	}
	public String getCimzettProxyType() {
		return cimzettProxyType;
	}
	public void setCimzettProxyType(String cimzettProxyType) {
		this.cimzettProxyType = cimzettProxyType;
	}
	public String getHtype() {
		return htype;
	}
	public void setHtype(String htype) {
		this.htype = htype;
	}
	public Date getIsLatestDtTm() {
		return isLatestDtTm;
	}
	public void setIsLatestDtTm(Date isLatestDtTm) {
		this.isLatestDtTm = isLatestDtTm;
	}
	public String getMerchDevID() {
		return merchDevID;
	}
	public void setMerchDevID(String merchDevID) {
		this.merchDevID = merchDevID;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getCredTranId() {
		return credTranId;
	}
	public void setCredTranId(String credTranId) {
		this.credTranId = credTranId;
	}
	public String getLoyaltyId() {
		return loyaltyId;
	}
	public void setLoyaltyId(String loyaltyId) {
		this.loyaltyId = loyaltyId;
	}
	public String getNavCheckId() {
		return navCheckId;
	}
	public void setNavCheckId(String navCheckId) {
		this.navCheckId = navCheckId;
	}
	public String getAddtlInf() {
		return addtlInf;
	}
	public void setAddtlInf(String addtlInf) {
		this.addtlInf = addtlInf;
	}

	/**
	 * Fixed layout that the Parcel constructor consumes by position. A field added, dropped or
	 * moved here shifts every later read unless the constructor changes the same way.
	 */
	public void writeToParcel(Parcel out, int flags) {
    	
		out.writeString(endToEndId);
		// Enums go as their names, which needs direction, statusz and tipus to be non-null. The
		// reader turns the names back into constants with valueOf.
		out.writeString(direction.name());
		out.writeString(statusz.name());
		out.writeString(tipus.name());
		writeDate(out, kerelemDatumIdo);
		
		writeDate(out, fizetesiDatumIdo);
		
		writeDate(out, ervenyessegDatumIdo);
		
		writeDate(out, teljesitesDatumIdo);
		
		writeDate(out, visszahivasDatumIdo);
		
		// writeDouble takes a primitive, so both amounts are unboxed here and must be set
		// beforehand.
		out.writeDouble(osszeg);
		out.writeDouble(teljesitettOsszeg);
		
		out.writeString(kuldoSzamlaszam);
		out.writeString(kuldoNeve);
		out.writeString(cimzettSzamlaszam);
		out.writeString(cimzettNeve);
		out.writeString(kozlemeny);
		out.writeString(cimzettFKSZ);
		out.writeString(cimzettProxyId);
		out.writeString(cimzettProxyType);
		out.writeString(htype);
		writeDate(out, isLatestDtTm);
		out.writeString(merchDevID);
		out.writeString(shopId);
		out.writeString(invoiceId);
		out.writeString(customerId);
		out.writeString(credTranId);
		out.writeString(loyaltyId);
		out.writeString(navCheckId);
		out.writeString(addtlInf);
		
	}
	
    /**
     * Android finds this field by name when unparceling. It delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Record_FIZETESIKERELMEKLISTA> CREATOR = new Parcelable.Creator<Record_FIZETESIKERELMEKLISTA>() {

		@Override
		public Record_FIZETESIKERELMEKLISTA createFromParcel(Parcel source) {
			
			return new Record_FIZETESIKERELMEKLISTA(source);
		}

		@Override
		public Record_FIZETESIKERELMEKLISTA[] newArray(int size) {
			return new Record_FIZETESIKERELMEKLISTA[size];
		}
	};

	
	/**
	 * A non-null date writes an int 1 followed by its epoch milliseconds as a long. Null writes
	 * only an int 0, so readDate must check the flag before deciding whether a long follows.
	 * Example: a date whose getTime() is 86400000 becomes 1, 86400000, while null becomes just 0.
	 */
	private static void writeDate(Parcel out, Date date) {
		out.writeInt(date != null ? 1 : 0);
		if (date != null) {
			out.writeLong(date.getTime());
		}
	}

	/**
	 * Any non-zero flag counts as present and consumes the following long. A zero flag consumes
	 * nothing further.
	 */
	private static Date readDate(Parcel in) {
		return in.readInt() != 0 ? new Date(in.readLong()) : null;
	}

	/**
	 * Only strings, numbers and flags are written, with no file descriptors, so 0 is reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	
}
