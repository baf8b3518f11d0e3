/*
 * Parses a transaction list response into Output_TRANZAKCIOKLEKERDEZESE, one
 * Record_TRANZAKCIOKLEKERDEZESE per record element. The constructor picks the tag names for one of
 * two response layouts. Start events open records, signer entries and the indulas/utolsoesemeny
 * date sections. End events fill the open record with ids, dates, a localized status text,
 * parameters (amount, target account, narration) and a signer list, but only while a record is
 * open. parseData must be the entry point, since it creates the output that each record close
 * appends to.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.SignPerson;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class Parser_TRANZAKCIOKLEKERDEZESE extends ParserTemplate {
  
	/**
	 * Signers with this allapot value are left out of the record's signer list.
	 */
	private static final String ALLAPOT_VISSZAVONTALAIRAS = "VISSZAVONT";
	
	private boolean is097 = false; //a 097-es valaszban mas tagnevek es datumformatum szerepel
	
	/**
	 * A parameter with this name is kept in the record's parameter map.
	 */
	public static final String CART_ID="cartId";
    private boolean isInAlairasok;//a sIgnerek listajan vagyunk benne
    private SignPerson person;  
   //objecthez tartozo key-ek
    private String PARAMNAME="parameternev";
    private String PARAMVALUE="parameterertek";
    private String PARAM="param";
    private String TRANSACTIONID="tranzakcioazonosito";
    private String INITIALACCOUNT="inditoszamla";
    private String INDITONEV="inditonev";
    private String DATE="idopont";
    private String TRANSACTIONNAME="funkciokod";
    private String TRANSACTIONSTATE="hibakod";
    private String SUM="osszeg";
    private String TARGETACCOUNT="celszamla";
    private String NARRATION1="kozlemeny";
    private String NARRATION2="megjegyzes";
    private String DEVIZA="devizanem"; //devizanem tag
    private String ERTEKNAP="erteknap";
    /**
     * Mark whether the current idopont belongs to the start section or the last event section.
     */
    private boolean isInIndulas=false;
    private boolean isInUtolsoEsemeny=false;
    
    private Output_TRANZAKCIOKLEKERDEZESE output=null;
    private Record_TRANZAKCIOKLEKERDEZESE record=null;
    
    /**
     * Name and value of the parameter being read; both are cleared when its param element closes.
     */
    private String parametername=null;
    private String parametervalue=null;
   
    /**
     * For non-097 responses, the parameter element, its name and value children and the state
     * element use different tags; all other tag names are shared.
     */
    public Parser_TRANZAKCIOKLEKERDEZESE(boolean is097) {
    	this.is097 = is097; 
    	if (!is097){
    		PARAMNAME="nev";
    		PARAMVALUE="ertek";
    	   PARAM="parameter";
           TRANSACTIONSTATE="kod";
    	}
    }

  protected void didStartElement(String elementName, Attributes attributes) {
	
    // Each record gets a fresh, empty parameter map, so the puts below always have a map to write
    // to.
    if ("record".equals( elementName )) {
      record=new Record_TRANZAKCIOKLEKERDEZESE(); 
      record.setParameters(new HashMap<String, String>());
    }
    
    if("alairasok".equals(elementName)){
    	isInAlairasok=true;
    }
    
    if("alairas".equals(elementName)){
    	// A new SignPerson per alairas; it joins the record only when alairas closes.
    	person=new SignPerson();
    }
    
    if("indulas".equals(elementName)){
    	isInIndulas=true;
    }
    
    if("utolsoesemeny".equals(elementName)){
    	isInUtolsoEsemeny=true;
    }
  }

  protected void didEndElement(String elementName) {
	
	  // Closing tags outside a record are skipped, including alairasok, so isInAlairasok is
	  // cleared only inside a record.
	  if(record!=null){
		  
	   
		  
	    // The finished record is appended to the output built in parseData and then dropped, so
	    // later tags are ignored until the next record starts.
	    if ("record".equals( elementName )) {
	      output.getRecords().add(record);
	  
	      record=null;
	      
	      return;
	    }
	    
	    if("qrtoken".equals(elementName) && isCurrentPropertyValid()){
	    	//QRCODE Adatsor
	    	EQLLogger.logError("QRCODE!!!!");
	    	// The qrtoken text becomes the record's QR code; the call before it logs at error
	    	// level.
	    	record.setQrcode(currentProperty);
	    }
	    
	    
	    if("indulas".equals(elementName)){
	    	isInIndulas=false;
	    }
	    
	    if("utolsoesemeny".equals(elementName)){
	    	isInUtolsoEsemeny=false;
	    }
	    
	    
  	    if (TRANSACTIONID.equals(elementName) && isCurrentPropertyValid()) {
	      record.setTransactionId(currentProperty);
	    }
	    if (INITIALACCOUNT.equals( elementName ) && isCurrentPropertyValid()) {
	    	record.setInitialAccount(currentProperty);
	    }
	    if (INDITONEV.equals( elementName ) && isCurrentPropertyValid()) {
	    	record.setInditonev(currentProperty);
	    }
	    if ("csomagHash".equals( elementName ) && isCurrentPropertyValid()) {
	    	record.setEllenorzoKod(currentProperty);
	    }
	    
	    // In simulation mode the start date is now minus two days and the last event date now
	    // minus one day, which keeps the last event after the start; otherwise the text is parsed
	    // with the layout's format, longDateFromCP_dateVersion for 097.
	    if (isInIndulas && DATE.equals( elementName ) && isCurrentPropertyValid()) {
	    	if(!is097){
	    		if (WebServiceCall.isSimulateServer()) {
	    			Date d = new Date(); 
	    			Calendar calendar = Calendar.getInstance();
	    			calendar.setTime(d);
	    			calendar.add(Calendar.DAY_OF_MONTH, -2);
	    			record.setDate(calendar.getTime()); 
    			}else 
    	    	    record.setDate(longDateFromCP());
	    	}
	    	else 
	    	{
	    		if (WebServiceCall.isSimulateServer()) {
	    			Date d = new Date(); 
	    			Calendar calendar = Calendar.getInstance();
	    			calendar.setTime(d);
	    			calendar.add(Calendar.DAY_OF_MONTH, -2);
	    			record.setDate(calendar.getTime()); 
    			}else 
    	    	    record.setDate(longDateFromCP_dateVersion());
	    	}
	    }
	    if (isInUtolsoEsemeny && DATE.equals( elementName ) && isCurrentPropertyValid()) {
	    	if(!is097) {
	    		if (WebServiceCall.isSimulateServer()) {
	    			Date d = new Date(); 
	    			Calendar calendar = Calendar.getInstance();
	    			calendar.setTime(d);
	    			calendar.add(Calendar.DAY_OF_MONTH, -1);
	    			record.setLastEventDate(calendar.getTime()); 
    			}else 
    	    	    record.setLastEventDate(longDateFromCP());
	    	}else {
	    		if (WebServiceCall.isSimulateServer()) {
	    			Date d = new Date(); 
	    			Calendar calendar = Calendar.getInstance();
	    			calendar.setTime(d);
	    			calendar.add(Calendar.DAY_OF_MONTH, -1);
	    			record.setLastEventDate(calendar.getTime()); 
    			}else 
    	    	    record.setLastEventDate(longDateFromCP_dateVersion());
	    	}
	    	
	    	
	    	
	    }
	    if (TRANSACTIONNAME.equals( elementName ) && isCurrentPropertyValid()) {
	    	record.setTransactionName(currentProperty);
	    }
	    // Raw codes map to a state name, several parking-type codes collapse to PARKOLAS, and
	    // unknown codes become HIBAKOD.<code>; for example UJRAPARKOLAS gives the key
	    // jsp.tranzakcioallapot.PARKOLAS.
	    if (TRANSACTIONSTATE.equals( elementName ) && isCurrentPropertyValid()) {
	    	String transactionState;
	    	String data=currentProperty;
	    	if ("SIKER".equals(data))
	    		transactionState="SIKER";
	    	else if ("PARKOLAS".equals(data))
	    	     transactionState="PARKOLAS";
	    	else if ("UJRAPARKOLAS".equals(data))
	    		 transactionState="PARKOLAS";
	    	else if ("PHGIROTIMEOUT".equals(data))
    		 	 transactionState="PARKOLAS";
	    	else if ("PITIMEOUT".equals(data))
    			 transactionState="PARKOLAS";
	    	else if ("VISSZAUTASITOTTTRANZAKCIO".equals(data))
	    		 transactionState="VISSZAUTASITAS";
	    	else if ("GWBDUPLATRANZAKCIOKULCS".equals(data))
	      		 transactionState="GWBBIZONYTALAN";
	    	else if ("LEJARTTRANZAKCIO".equals(data))
	      		 transactionState="ALAIRASIDOTULLEPES";
	        else if ("JOVAHAGYASSZUKSEGES".equals(data))
	      		 transactionState="TRANZAKCIOJOVAHAGYASKERES";
	        else if ("ALAIRASSZUKSEGES".equals(data))
      		     transactionState="TRANZAKCIOALAIRASKERES";
	        else if ("TANKOLAS".equals(data))
    		     transactionState="TANKOLAS";
	    	else transactionState="HIBAKOD."+data;
	    	
	    	String transactionKey="jsp.tranzakcioallapot." + transactionState;
	    	record.setTransactionState(getMessage(transactionKey));
	    	

	    	// ha nincs szoveg a kulcshoz, a getMessage a kulcsot adja vissza
	    	if (record.getTransactionState().equals(transactionKey)) {
	    		// For an unknown code X the lookups run jsp.tranzakcioallapot.HIBAKOD.X, then
	    		// mw.HIBAKOD.X, then jsp.tranzakcioallapot.HIBA.
	    		transactionKey = "mw." + transactionState;
		    	record.setTransactionState(getMessage(transactionKey));
		    	if (record.getTransactionState().equals(transactionKey)) {
		    		transactionState="HIBA";
		    		transactionKey="jsp.tranzakcioallapot." + transactionState;
		    		record.setTransactionState(getMessage(transactionKey));
		    	}
		        
	    	}
	    	
	    	// Returning here keeps the state element out of the parameter handling below.
	    	return;
	    }
	   
	    if (PARAMNAME.equals( elementName ) && isCurrentPropertyValid()) {
	      parametername=currentProperty;
	    }
	    if (PARAMVALUE.equals( elementName ) && isCurrentPropertyValid()) {
	      parametervalue=currentProperty;
	    }
	    
	    
	            
          // This put runs on every closing tag while a name is held, so the entry keeps the latest
          // value: the name tag closing stores (name, null), and the value tag closing replaces it
          // with the value. Names containing celszamla, kozlemeny or megjegyzes are kept out of
          // the map.
          if(parametername != null && !parametername.contains(TARGETACCOUNT) && !parametername.contains(NARRATION1)  && !parametername.contains(NARRATION2)) {
        	  	record.getParameters().put(parametername, parametervalue);
          }
	      
	     // When a parameter closes, the typed fields are set: narration and amount match by
	     // substring, while target account, currency and value date match the exact name.
	     if(PARAM.equals( elementName) && parametername != null){
	    		   // Narration parts are joined with a space in document order, so kozlemeny "A"
	    		   // followed by megjegyzes "B" gives "A B".
	    		   if((parametername.contains(NARRATION1) || parametername.contains(NARRATION2)) && parametervalue != null){
	    			    if (record.getNarration() == null) 
	    			    	record.setNarration(parametervalue);
	    			    else record.setNarration(record.getNarration()+" "+parametervalue);
	    	       }
	    		   // A null or empty amount leaves the sum unset.
	    		   if(parametername.contains(SUM)) {
		    			 if (parametervalue != null && parametervalue.length() > 0) 
		    			    record.setSum(doubleFromString(parametervalue));
		    	       }
	    		   if(parametername.equals(TARGETACCOUNT)){
	    			     record.setTargetAccount(parametervalue);  
	    		   }
	    		   if(parametername.equals(DEVIZA)){
	    			     record.setDeviza(parametervalue);  
	    		   }
	    		   if(parametername.equals(ERTEKNAP)){
	    			     record.setErteknap(parametervalue);  
	    		   }
	    		   if(parametername.equals(CART_ID)){
	    			   record.getParameters().put(parametername, parametervalue);  
	    		   }
	    		   // Clearing both keeps the next parameter from inheriting a value, and the
	    		   // return skips the signer handling for this tag.
	    		   parametername=null;
	    		   parametervalue=null;
	    		   return;
	    	      
	    }
	     
	    
	     
	    
	  
	    // Signer fields are read only inside alairasok; beerkezes is parsed with longDateFromCP in
	    // both layouts.
	    if(isInAlairasok){
	    	
	    	if("beerkezes".equals(elementName) && isCurrentPropertyValid()){
	    		person.setBeerkezes(longDateFromCP());
	    	}
	    	if("allapot".equals(elementName) && isCurrentPropertyValid()){
	    		person.setAllapot(currentProperty);
	    	}
	    	
	    	if("eszkoz".equals(elementName) && isCurrentPropertyValid()){
	    		person.setEszkoz(currentProperty);
	    	}
	    	
	    	if("alairo".equals(elementName) && isCurrentPropertyValid()){
	    		person.setAlairo(currentProperty);
	    	}
	    	
	    	if("alairo_gwbazonosito".equals(elementName) && isCurrentPropertyValid()){
	    		person.setAlairogwbazonosito(currentProperty);
	    	}
	    	
	    	if("pontszam".equals(elementName) && isCurrentPropertyValid()){
	    		person.setPontszam(currentProperty);
	    	}
	    	
	    	// Signers are added when alairas closes unless revoked; the list is created on the
	    	// first accepted signer, so it stays null when none qualify.
	    	if("alairas".equals(elementName) && !ALLAPOT_VISSZAVONTALAIRAS.equals(person.getAllapot())){
	    		//Vegere, azaz az elso zarotagra beallitjuk
	    		if(record.getSignPersonList() == null){
	    			record.setSignPersonList(new ArrayList<SignPerson>());
	    		}
	    		record.getSignPersonList().add(person);
	    	}
	    	
	    }
	    
	    if("alairasok".equals(elementName)){
	    	isInAlairasok=false;
	    }
	  }
  }

 
  public Output_TRANZAKCIOKLEKERDEZESE parseData( String data ) {
    // The output must exist before innerParse so that record closes have a list to append to;
    // error messages are added after parsing.
    output=new Output_TRANZAKCIOKLEKERDEZESE();
    innerParse( data );
    addErrorMessagesToValueObject(output);
    return output;
  }
}
