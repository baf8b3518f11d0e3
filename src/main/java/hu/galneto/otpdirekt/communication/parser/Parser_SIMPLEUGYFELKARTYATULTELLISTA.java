/*
 * Turns an XML response into an Output_SIMPLEUGYFELKARTYATULTELLISTA that holds six lists of
 * phone-number records and one customer phone number. Section elements (mobiltoken,
 * kartyakontroll, szamlakontroll, cbskontroll, ertekpapirkontroll, kartya_statusz) only raise and
 * lower flags. Each telszam_rec opens a new record, and its telszam and szolgaltato children fill
 * it. When the record closes, it goes to the list of whichever section is open. parseData runs the
 * inherited parse, which drives the two callbacks, and then copies the collected state into the
 * output.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.simpleugyfelkartyatultellista.Output_SIMPLEUGYFELKARTYATULTELLISTA;
import hu.galneto.otpdirekt.communication.output.simpleugyfelkartyatultellista.Record_SIMPLEUGYFELKARTYATULTELLISTA;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * All collected state lives in instance fields that are never reset, so a second parseData call on
 * the same instance adds to the lists built earlier.
 */
public class Parser_SIMPLEUGYFELKARTYATULTELLISTA extends ParserTemplate {

 
  /**
   * Set from the last ugyfel_telszam element that closes anywhere in the document; it stays null
   * if none appears.
   */
  private String ugyfelTelszam;
  private String UGYFEL_TELSZAM_KEY="ugyfel_telszam";
  private String TELSZAM_RECORD_KEY="telszam_rec";
  private String TELSZAM_KEY="telszam";  
  private String SZOLGALTATO_KEY="szolgaltato";
  
  /**
   * Section tag names; each one maps to one in-flag and one list below.
   */
  private String MOBILTOKEN_KEY="mobiltoken";
  private String KARTYAKONTROLL_KEY="kartyakontroll";
  private String SZAMLAKONTROLL_KEY="szamlakontroll";
  private String CBSKONTROLL_KEY="cbskontroll";
  private String ERTEKPAPIRKONTROLL_KEY="ertekpapirkontroll";
  private String KARTYA_STATUSZ_KEY="kartya_statusz";
  
  /**
   * The section flags decide which list a finished record joins; inTelszamRecord limits where
   * telszam and szolgaltato are read.
   */
  private boolean inTelszamRecord=false;
  private boolean inMobiltoken=false;
  private boolean inKartyakontroll=false;
  private boolean inSzamlakontroll=false;
  private boolean inCbskontroll=false;
  private boolean inErtekpapirkontroll=false;
  private boolean inKartyastatusz=false;
  
  /**
   * Replaced at each telszam_rec start and written only while inTelszamRecord is set, so a record
   * never carries values from the one before it.
   */
  private Record_SIMPLEUGYFELKARTYATULTELLISTA record;
  
  /**
   * The lists start empty, so a section with no records still gives an empty, non-null list in the
   * output.
   */
  private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> mobiltoken=new ArrayList<Record_SIMPLEUGYFELKARTYATULTELLISTA>();
  private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> kartyakontroll=new ArrayList<Record_SIMPLEUGYFELKARTYATULTELLISTA>();
  private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> szamlakontroll=new ArrayList<Record_SIMPLEUGYFELKARTYATULTELLISTA>();
  private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> cbskontroll=new ArrayList<Record_SIMPLEUGYFELKARTYATULTELLISTA>();
  private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> ertekpapirkontroll=new ArrayList<Record_SIMPLEUGYFELKARTYATULTELLISTA>();
  private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> kartya_statusz=new ArrayList<Record_SIMPLEUGYFELKARTYATULTELLISTA>();
  
  protected void didStartElement(String elementName, Attributes attributes) {

	// Opening a section only raises its flag; the record is created at telszam_rec so that each
	// record starts blank.
	if (elementName.equals(MOBILTOKEN_KEY)) inMobiltoken = true;
    else if (elementName.equals(KARTYAKONTROLL_KEY)) inKartyakontroll = true;
    else if (elementName.equals(SZAMLAKONTROLL_KEY)) inSzamlakontroll = true;
    else if (elementName.equals(CBSKONTROLL_KEY)) inCbskontroll = true;
    else if (elementName.equals(ERTEKPAPIRKONTROLL_KEY)) inErtekpapirkontroll = true;
    else if (elementName.equals(KARTYA_STATUSZ_KEY)) inKartyastatusz = true;
 
    else if (elementName.equals(TELSZAM_RECORD_KEY)) {
     
      inTelszamRecord = true;
      record=new Record_SIMPLEUGYFELKARTYATULTELLISTA();
        
     
    }

  }


  protected void didEndElement(String elementName) {
	 
	  	if (elementName.equals(MOBILTOKEN_KEY)) inMobiltoken = false;
	    else if (elementName.equals(KARTYAKONTROLL_KEY))  inKartyakontroll = false;
	    else if (elementName.equals(SZAMLAKONTROLL_KEY)) inSzamlakontroll = false;
	    else if (elementName.equals(CBSKONTROLL_KEY)) inCbskontroll = false;
	    else if (elementName.equals(ERTEKPAPIRKONTROLL_KEY)) inErtekpapirkontroll = false;
	    else if (elementName.equals(KARTYA_STATUSZ_KEY)) inKartyastatusz = false;
	    else if (elementName.equals(TELSZAM_RECORD_KEY)) {
	      inTelszamRecord = false;
	      
	      // Only one list is chosen: if more than one section flag were set, the earlier one in
	      // this order wins, and a record that closes with no section open is dropped.
	      if (inMobiltoken) {
	    	  mobiltoken.add(record);
	      }else if (inKartyakontroll) {
	    	  kartyakontroll.add(record);
	      }else if (inSzamlakontroll) {
	    	  szamlakontroll.add(record);
	      }else if (inCbskontroll) {
	    	  cbskontroll.add(record);
	      }else if (inErtekpapirkontroll) {
	    	  ertekpapirkontroll.add(record);
	      }else if (inKartyastatusz) {
	    	  kartya_statusz.add(record);
	      }
	    } else if (inTelszamRecord && elementName.equals(TELSZAM_KEY)) {
    	  // The value is the inherited currentProperty at the moment telszam closes; same-named
    	  // elements outside a telszam_rec are ignored.
    	  record.setTelefonszam(currentProperty); 
       
	    } else if (inTelszamRecord && elementName.equals(SZOLGALTATO_KEY)) {
	    	  record.setSzolgaltato(currentProperty);  
	    }
	        
  else if (elementName.equals(UGYFEL_TELSZAM_KEY)) {
	    	// ugyfel_telszam is read at any depth, and a later occurrence overwrites an earlier
	    	// one.
	    	ugyfelTelszam=currentProperty;
    }
	        
}

 public Output_SIMPLEUGYFELKARTYATULTELLISTA parseData(String data) {
	  Output_SIMPLEUGYFELKARTYATULTELLISTA simpleugyfelkartyatultellista=new Output_SIMPLEUGYFELKARTYATULTELLISTA();
	  
	  // innerParse must run before the lists are copied, because the callbacks fill them during
	  // the parse.
	  innerParse(data);
	  
	  // Error messages are added first, and the lists are still attached when errors were found.
	  addErrorMessagesToValueObject(simpleugyfelkartyatultellista);
	  simpleugyfelkartyatultellista.setMobiltokenTelNumbers(mobiltoken);
	  simpleugyfelkartyatultellista.setKartyakontrollTelNumbers(kartyakontroll);
	  simpleugyfelkartyatultellista.setSzamlakontrollTelNumbers(szamlakontroll);
	  simpleugyfelkartyatultellista.setCbskontrollTelNumbers(cbskontroll);
	  simpleugyfelkartyatultellista.setErtekpapirkontrollTelNumbers(ertekpapirkontroll);
	  simpleugyfelkartyatultellista.setKartya_statuszTelNumbers(kartya_statusz);
	  simpleugyfelkartyatultellista.setUgyfelTelszam(ugyfelTelszam);
	  
	  
	  return simpleugyfelkartyatultellista;
  }


}
