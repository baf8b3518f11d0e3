/*
 * Holds the data of one payment as 24 mutable String fields with plain getters and setters. It
 * stores the amount, identifiers, account or client code, names, various codes, dates, an error
 * code and message, and a second group of English-named fields. An object is built either empty
 * and then filled through setters, or in one step through the all-arguments constructor. No value
 * is parsed, validated or derived; each accessor only reads or writes its own field.
 */
package hu.galneto.otpdirekt.functions.other.QRCsekkfizetes;

public class FizetesAdatok {

  /**
   * The amount is a String, so no numeric parsing, rounding or currency handling happens in this
   * class.
   */
  private String amount;                     //összeg
  private String megbizoAzonosito;
  private String szamlaszamVagyUgyfelkod;    //számlaszám vagy ügyfélkód
  private String szamlatulajdonosNeve;
  private String bizonylatazonosito;
  private String gyartokod;
  private String kozlemeny;
  private String tcKod;
  private String ocKod;
  private String cdv1;                       //CDV 1
  private String cdv2;                       //CDV 2

  /**
   * Date-like values are kept as raw strings with no format check, so their format is whatever the
   * caller supplies.
   */
  private String befizetesiHatarido;
  private String befizetesDatuma;
  private String validto;

  /**
   * The error code and message travel with the payment fields, so one object can carry a failed
   * result as well as data.
   */
  private String errorCode;
  private String errorMsg;

  /**
   * A second group of fields, filled by the same constructor and setters and kept independent of
   * the Hungarian-named ones above.
   */
  private String decodeId;
  private String checkIssuer;
  private String clientId;
  private String account;
  private String comment;
  private String recordTime;
  private String lastQRPaymentDate;
  private String dueDate;


  /**
   * Leaves all 24 fields null until setters are called.
   */
  public FizetesAdatok() {

  }

  /**
   * All 24 parameters are Strings in field declaration order, so swapped arguments still compile.
   * For example, passing dueDate as the third argument would store it in szamlaszamVagyUgyfelkod.
   */
  public FizetesAdatok(String amount, String megbizoAzonosito, String szamlaszamVagyUgyfelkod,
      String szamlatulajdonosNeve, String bizonylatazonosito, String gyartokod, String kozlemeny,
      String tcKod, String ocKod, String cdv1, String cdv2,
      String befizetesiHatarido, String befizetesDatuma, String validto,
      String errorCode, String errorMsg,
      String decodeId, String checkIssuer, String clientId, String account, String comment,
      String recordTime, String lastQRPaymentDate, String dueDate) {

    // References are stored as given, with no null checks, trimming or copying.
    this.amount = amount;
    this.megbizoAzonosito = megbizoAzonosito;
    this.szamlaszamVagyUgyfelkod = szamlaszamVagyUgyfelkod;
    this.szamlatulajdonosNeve = szamlatulajdonosNeve;
    this.bizonylatazonosito = bizonylatazonosito;
    this.gyartokod = gyartokod;
    this.kozlemeny = kozlemeny;
    this.tcKod = tcKod;
    this.ocKod = ocKod;
    this.cdv1 = cdv1;
    this.cdv2 = cdv2;


    this.befizetesiHatarido = befizetesiHatarido;
    this.befizetesDatuma = befizetesDatuma;
    this.validto = validto;

    this.errorCode = errorCode;
    this.errorMsg = errorMsg;

    this.decodeId = decodeId;
    this.checkIssuer = checkIssuer;
    this.clientId = clientId;
    this.account = account;
    this.comment = comment;
    this.recordTime = recordTime;
    this.lastQRPaymentDate = lastQRPaymentDate;
    this.dueDate = dueDate;
  }


  /**
   * A getter returns null for any field that was never set, for instance after the no-argument
   * constructor.
   */
  public String getAmount() {
    return amount;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public String getMegbizoAzonosito() {
    return megbizoAzonosito;
  }

  public void setMegbizoAzonosito(String megbizoAzonosito) {
    this.megbizoAzonosito = megbizoAzonosito;
  }

  public String getSzamlaszamVagyUgyfelkod() {
    return szamlaszamVagyUgyfelkod;
  }

  public void setSzamlaszamVagyUgyfelkod(String szamlaszamVagyUgyfelkod) {
    this.szamlaszamVagyUgyfelkod = szamlaszamVagyUgyfelkod;
  }

  public String getSzamlatulajdonosNeve() {
    return szamlatulajdonosNeve;
  }

  public void setSzamlatulajdonosNeve(String szamlatulajdonosNeve) {
    this.szamlatulajdonosNeve = szamlatulajdonosNeve;
  }

  public String getBizonylatazonosito() {
    return bizonylatazonosito;
  }

  public void setBizonylatazonosito(String bizonylatazonosito) {
    this.bizonylatazonosito = bizonylatazonosito;
  }

  public String getGyartokod() {
    return gyartokod;
  }

  public void setGyartokod(String gyartokod) {
    this.gyartokod = gyartokod;
  }

  public String getKozlemeny() {
    return kozlemeny;
  }

  public void setKozlemeny(String kozlemeny) {
    this.kozlemeny = kozlemeny;
  }

  public String getTcKod() {
    return tcKod;
  }

  public void setTcKod(String tcKod) {
    this.tcKod = tcKod;
  }

  public String getOcKod() {
    return ocKod;
  }

  public void setOcKod(String ocKod) {
    this.ocKod = ocKod;
  }

  public String getCdv1() {
    return cdv1;
  }

  public void setCdv1(String cdv1) {
    this.cdv1 = cdv1;
  }

  public String getCdv2() {
    return cdv2;
  }

  public void setCdv2(String cdv2) {
    this.cdv2 = cdv2;
  }

  public String getBefizetesiHatarido() {
    return befizetesiHatarido;
  }

  public void setBefizetesiHatarido(String befizetesiHatarido) {
    this.befizetesiHatarido = befizetesiHatarido;
  }

  public String getBefizetesDatuma() {
    return befizetesDatuma;
  }

  public void setBefizetesDatuma(String befizetesDatuma) {
    this.befizetesDatuma = befizetesDatuma;
  }

  public String getValidto() {
    return validto;
  }

  public void setValidto(String validto) {
    this.validto = validto;
  }

  /**
   * Null unless an error code was supplied through the constructor or setErrorCode.
   */
  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public String getDecodeId() {
    return decodeId;
  }

  public void setDecodeId(String decodeId) {
    this.decodeId = decodeId;
  }

  public String getCheckIssuer() {
    return checkIssuer;
  }

  public void setCheckIssuer(String checkIssuer) {
    this.checkIssuer = checkIssuer;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getRecordTime() {
    return recordTime;
  }

  public void setRecordTime(String recordTime) {
    this.recordTime = recordTime;
  }

  public String getLastQRPaymentDate() {
    return lastQRPaymentDate;
  }

  public void setLastQRPaymentDate(String lastQRPaymentDate) {
    this.lastQRPaymentDate = lastQRPaymentDate;
  }

  public String getDueDate() {
    return dueDate;
  }

  /**
   * Overwrites dueDate alone. It is not compared with befizetesiHatarido or any other date field.
   */
  public void setDueDate(String dueDate) {
    this.dueDate = dueDate;
  }

}
