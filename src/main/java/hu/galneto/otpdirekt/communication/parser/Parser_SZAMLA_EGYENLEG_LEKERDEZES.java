/*
 * Builds an Output_SZAMLA_EGYENLEG_LEKERDEZES from an account balance XML response: each item
 * element becomes one SBAccountBalance built from six child values. Start events raise per-field
 * flags. End events inside an item store the text and clear the flag, and the item's close creates
 * the balance object. After parsing, the response messages set a registration status on the
 * output.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.Output_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.functions.login.SBAccountBalance;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_SZAMLA_EGYENLEG_LEKERDEZES extends ParserTemplate  {
	
	/**
	 * Flags pair start and end events: a field is stored only when its flag is set and the closing
	 * name matches.
	 */
	private boolean inItem = false;
	private boolean inAccountNumber = false;
	private boolean inBalance = false;
	private boolean inHitelBalance = false;
	private boolean inDevizanem = false;
	private boolean inFelhasznalhato_hitelkeret = false;
	private boolean inStatus = false;
	
	/**
	 * Scratch values for the current item, reset to empty strings at each item start, so a missing
	 * child gives "" rather than a value left over from the previous item.
	 */
	private String accountNumber;
	private String status;
	private String balance;
	private String hitelBalance;
	private String devizanem;
	private String felhasznalhato_hitelkeret;
	
	private List<SBAccountBalance> accountBalances = new ArrayList<SBAccountBalance>();
	
	private Output_SZAMLA_EGYENLEG_LEKERDEZES output;
  
	protected void didStartElement(String elementName, Attributes attributes) {
		
    if (elementName.equals("item")) {
      inItem = true;
      accountNumber = "";
      status = "";
      devizanem = "";
      balance = "";
      hitelBalance = "";
      felhasznalhato_hitelkeret = "";
      
    }
    else if (elementName.equals("szamlaszam")) {
    	inAccountNumber = true;
    }else if (elementName.equals("status")) {
    	inStatus = true;
    }else if (elementName.equals("devizanem")) {
    	inDevizanem = true;
    }else if (elementName.equals("rendelkezesre_allo_egyenleg")) {
    	inBalance = true;
    }else if (elementName.equals("szamitott_rendelkezesre_allo_egyenleg")) {
    	inHitelBalance = true;
    }else if (elementName.equals("felhasznalhato_hitelkeret")) {
    	inFelhasznalhato_hitelkeret = true;
    }
   
	}
 
   
	protected void didEndElement(String elementName) {
		 
	    // Closing tags outside an item are ignored, although start tags raise flags anywhere.
	    if(inItem){
	    	if (inAccountNumber && elementName.equals("szamlaszam")) {
	    		accountNumber=currentProperty;
	    		inAccountNumber=false;
	    	} else if (inStatus && elementName.equals("status")) {
	    		status=currentProperty;
	    		inStatus=false;
	    	} else if (inDevizanem && elementName.equals("devizanem")) {
	    		devizanem=currentProperty;
	    		inDevizanem=false;
	    	} else if (inBalance && elementName.equals("rendelkezesre_allo_egyenleg")) {
	    		balance=currentProperty;
	    		inBalance=false;
	    	} else if (inHitelBalance && elementName.equals("szamitott_rendelkezesre_allo_egyenleg")) {
	    		hitelBalance=currentProperty;
	    		inHitelBalance=false;
	    	} else if (inFelhasznalhato_hitelkeret && elementName.equals("felhasznalhato_hitelkeret")) {
	    		felhasznalhato_hitelkeret=currentProperty;
	    		inFelhasznalhato_hitelkeret=false;
	    	} else if (elementName.equals("item")) {
	    		// The argument order is account number, status, currency, available balance,
	    		// computed available balance, usable credit line; the item flag is cleared after
	    		// the object is added.
	    		SBAccountBalance ab=new SBAccountBalance(accountNumber, status, devizanem, balance, hitelBalance, felhasznalhato_hitelkeret);
	    		accountBalances.add(ab);
	    		inItem=false;
	    	}
		}
	    
	}
	 
  
  public Output_SZAMLA_EGYENLEG_LEKERDEZES parseData(String data) {
	  output = new Output_SZAMLA_EGYENLEG_LEKERDEZES();
	  
	  innerParse(data);
	  
	  addErrorMessagesToValueObject(output);
	  // The NEMLETEZOREGISZTRACIO message marks the user as not registered and takes precedence:
	  // "error" is set only when errors exist and this message was not found.
	  boolean uzenet = false;
	  for (OutputMessage om :output.getMessages())
	      	if (om.getMessage().equals("NEMLETEZOREGISZTRACIO")){
	      		uzenet = true;
	      		output.setRegistrated("notregistered");
	      		output.setRegisztracioStatusz(om.getMessage());
	      	}
	  if (!uzenet && output.isError())
	      	output.setRegistrated("error");	  
	  // Balances collected before an error are still attached.
	  output.setAccountBalances(accountBalances);
	  
	  return output;
  }
}
