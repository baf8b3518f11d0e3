/*
 * Collects card records from a response into the output's getKartyak list. A record start tag
 * creates a new Record_OTPUGYFELKARTYALEKERDEZES, and child end tags copy their text onto it when
 * isCurrentPropertyValid accepts it. The record end tag appends it to the list. parseData creates
 * the output before innerParse, since the end-tag callback adds to it.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_OTPUGYFELKARTYALEKERDEZES extends ParserTemplate {

  /**
   * Non-null only between a record's start and end tags, so it also serves as the inside-a-record
   * flag; leaf elements outside a record are ignored.
   */
  Record_OTPUGYFELKARTYALEKERDEZES   record = null;
  Output_OTPUGYFELKARTYALEKERDEZES  output = null;

  @Override
  protected void didStartElement(String elementName, Attributes attributes) {
    if("record".equals(elementName)) {
      record = new Record_OTPUGYFELKARTYALEKERDEZES();
    }
  }

  @Override
  protected void didEndElement(String elementName) {
    if(record!=null) {
      // The record is appended and then cleared. None of the leaf checks below can match the name
      // record, so none of them reaches the null reference.
      if("record".equals(elementName)) {
        output.getKartyak().add(record);
        record = null;
      }
      if("kartyaszam".equals(elementName)&& isCurrentPropertyValid()) {
        record.setKartyaszam(currentProperty);
      }
      if("kartyastatusz".equals(elementName)&& isCurrentPropertyValid()) {
        record.setKartyastatusz(currentProperty);
      }
      if("kartyatipusnev".equals(elementName)&& isCurrentPropertyValid()) {
        record.setKartyatipusnev(currentProperty);
      }
      if("kartyanev".equals(elementName)&& isCurrentPropertyValid()) {
        record.setKartyaNev(currentProperty);
      }
      if("szamlaszam".equals(elementName)&& isCurrentPropertyValid()) {
        record.setSzamlaszam(currentProperty);
      }
      if("ATMkonstanslimit".equals(elementName)&& isCurrentPropertyValid()) {
        // ATMkonstanslimit, konstansvasarlasilimit and cnpLimit are stored as doubles via
        // doubleFromCP; the other fields stay as text.
        record.setATMkonstanslimit(doubleFromCP());
      }
      if("konstansvasarlasilimit".equals(elementName)&& isCurrentPropertyValid()) {
        record.setKonstansvasarlasilimit(doubleFromCP());
      }
      if("regisztralt3DS".equals(elementName)&& isCurrentPropertyValid()) {
        record.setRegisztralt3DS(currentProperty);
      }
      if("iDSMS3DS".equals(elementName)&& isCurrentPropertyValid()) {
        record.setiDSMS3DS(currentProperty);
      }
      if("geoLocation".equals(elementName)&& isCurrentPropertyValid()) {
        record.setGeolocation(currentProperty);
      }
      if("cnpLimit".equals(elementName)&& isCurrentPropertyValid()) {
        record.setCnpLimit(doubleFromCP());
      }
      if("telefonSzam".equals(elementName)&& isCurrentPropertyValid()) {
        record.setTelefonszam(currentProperty);
      }
      if("telekod".equals(elementName)&& isCurrentPropertyValid()) {
        record.setTelekod(currentProperty);
      }
    }
  }


  @Override
  public Output_OTPUGYFELKARTYALEKERDEZES parseData(String parseString) {
    output = new Output_OTPUGYFELKARTYALEKERDEZES();
    innerParse(parseString);
    addErrorMessagesToValueObject(output);
    return output;
  }

}
