/*
 * Turns the account-list XML response into an Output_000 of Szamla objects. parseData resets the
 * element list, then innerParse drives didStartElement and didEndElement, which build one
 * Record_000 per item element in the record field and append it to elements when the item closes.
 * Afterwards each record becomes a Szamla, and only those allowed for the INPUT_002 template are
 * kept. The list is ordered by a contract-type comparator and then, when a context and profile
 * exist, replaced by the saved account order. The callbacks share their state through fields, of
 * which parseData resets only elements.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.LakossagiSzamlaszamComparator;
import hu.galneto.otpdirekt.communication.VallalatiSzamlaszamComparator;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.output_000.Output_000;
import hu.galneto.otpdirekt.communication.output.output_000.Record_000;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.functions.other.settings.accountsort.AccountSortSharedPreferences;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_000 extends ParserTemplate
{
	/**
	 * Accounts collected during one parse; replaced by a new list at the start of each parseData
	 * call and filled only when an item element ends.
	 */
	private List<Record_000> elements;
	/**
	 * Set when a record element opens inside the current item; only then is the collected jogok
	 * list attached to the record.
	 */
	private boolean isRecord = false;
	/**
	 * True between the start and end of a jogosultsag element, so jog values are gathered only
	 * there.
	 */
	private boolean inJogok = false;
	/**
	 * True while inside a messagelist of the current item; a non-SIKER message seen then marks the
	 * item as hibas.
	 */
	private boolean inMessageList=false;

	/**
	 * Item being built; null outside item elements, which is how both callbacks tell whether they
	 * are inside an account.
	 */
	private Record_000 record = null;
	/**
	 * Values of jog elements for the current item; a new list is made at each jogosultsag start
	 * and cleared when the item ends.
	 */
	private List<String> jogok = null;

	protected void didStartElement(String name, Attributes attributes)
	{
		// An item opens a new record only when none is in progress, so an item start seen while
		// one is being built is ignored.
		if (record == null)
		{
			if ("item".equals(name))
			{
				isRecord=false;
				record = new Record_000();
			}
		}
		else
		{
			if ("record".equals(name))
			{
				isRecord = true;
			}
		}

		// Each jogosultsag start discards any jog values gathered earlier for this item.
		if ( record!=null && "jogosultsag".equals(name))
		{
			inJogok = true;
			jogok = new ArrayList<String>();
		}
		
		if ( record!=null && "messagelist".equals(name))
		{
			inMessageList=true;
		}
		
	}

	protected void didEndElement(String name)
	{
		// Outside an item only a top-level message is examined; a non-SIKER value makes the method
		// return before currentProperty is reset at the end.
		if (record == null)
		{
			/* A webszolgáltatás válasza SIKERtől eltér: nem dolgozzuk fel */
			if("message".equals(name))
			{
				if(!"SIKER".equals(currentProperty))
				{
					return;
				}
			}
		}
		else
		{
			if ( "messagelist".equals(name))
			{
				inMessageList=false;
			}
			
			/* Hibauzenet, amikor elvileg 0 szamla lehetne */
			if ( inMessageList && "message".equals(name) )
			{
				// A non-SIKER message inside the messagelist replaces the record with an empty one
				// that keeps only the account number and is marked hibas, so fields parsed earlier
				// are dropped and the field block below is skipped for the rest of the item.
				if(!"SIKER".equals(currentProperty))
				{					
					Record_000 newRecord = new Record_000();
					newRecord.setIsInitialAccount(record.getIsInitialAccount());
					newRecord.setHibas(true);
					record=newRecord;
				}
			}
			
			// Closing an item decides whether the record is kept: one with no account number or a
			// securities account is only logged, any other is added to elements, taking the jog
			// list only if a record element was seen. State is then cleared so the next item
			// starts fresh, and the early return skips the currentProperty reset.
			if ( "item".equals(name) )
			{
				/* kiszűrjük a befektetési számlákat */
				if( record.getIsInitialAccount()==null || Szamla.isSecuritiesAccount( record.getIsInitialAccount() ) )
				{
					EQLLogger.logDebug("szamlaszam kiszurve: "+record.getIsInitialAccount()  );
				} else {
					EQLLogger.log("szamlaszam: "+record.getIsInitialAccount()  );
					if (isRecord)
					{
						record.setJogok(jogok);
					}
					elements.add(record);
				}
				
				
				isRecord=false;
				record = null;
				jogok = null;
				
				return;				
			}

			// Fields are filled only for records not marked hibas; each tag name is tested
			// separately and a value is stored only when isCurrentPropertyValid holds.
			if (! record.isHibas() )
			{
				if (inJogok)
				{
					// Ending jogosultsag closes the jog list and returns at once, so no other tag
					// handling or reset runs for that end tag.
					if ("jogosultsag".equals(name))
					{
						inJogok = false;
						return;				
					}

					if ("jog".equals(name) && isCurrentPropertyValid())
					{
						jogok.add(currentProperty);
					}					
				}					
				
				if ("jelige".equals(name) && isCurrentPropertyValid())
				{
					record.setJelige(currentProperty);
				}
				
				if ("szamla_neve".equals(name)  && isCurrentPropertyValid())
				{
					record.setSzamla_neve(currentProperty);
				}
				
				if ("accountName".equals(name) && isCurrentPropertyValid())
				{
					record.setAccountName(currentProperty);
				}
				// Amounts and rates go through doubleFromCP, while hitel_osszege and the code and
				// currency fields below keep the raw text.
				if ("zarolasok_osszege".equals(name) && isCurrentPropertyValid())
				{
					record.setZarolasok_osszege(doubleFromCP());
				}
				if ("szamitott_rendelkezesre_allo_egyenleg".equals(name) && isCurrentPropertyValid())
				{
					record.setSzamitott_rendelkezesre_allo_egyenleg(doubleFromCP());
				}
				if ("nemkonyvelt_kartyas_forgalom".equals(name) && isCurrentPropertyValid())
				{
					record.setNemkonyvelt_kartyas_forgalom(doubleFromCP());
				}
				if ("szamla_limit".equals(name) && isCurrentPropertyValid())
				{
					record.setSzamla_limit(doubleFromCP());
				}
				if ("halmozott_zarolt_osszeg".equals(name) && isCurrentPropertyValid())
				{
					record.setHalmozott_zarolt_osszeg(doubleFromCP());
				}
				if ("konyvelt_egyenleg".equals(name) && isCurrentPropertyValid())
				{
					record.setKonyvelt_egyenleg(doubleFromCP());
				}
				if ("halmozott_ugyleti_kamat".equals(name) && isCurrentPropertyValid())
				{
					record.setHalmozott_ugyleti_kamat(doubleFromCP());
				}
				if ("elojegyzett_kartyaforgalmak_osszesen".equals(name) && isCurrentPropertyValid())
				{
					record.setElojegyzett_kartyaforgalmak_osszesen(doubleFromCP());
				}
				if ("lekotott_betet_osszesen".equals(name) && isCurrentPropertyValid())
				{
					record.setLekotott_betet_osszesen(doubleFromCP());
				}
				if ("halmozott_kamat".equals(name) && isCurrentPropertyValid())
				{
					record.setHalmozott_kamat(doubleFromCP());
				}
				
				if ("kamatlab_szazalek".equals(name) && isCurrentPropertyValid())
				{
					record.setKamatlab_szazalek(doubleFromCP());
				}
				if ("engedelyezett_hitelkeret".equals(name) && isCurrentPropertyValid())
				{
					record.setEngedelyezett_hitelkeret(doubleFromCP());
				}
				if ("vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab".equals(name) && isCurrentPropertyValid())
				{
					record.setVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab(doubleFromCP());
				}
				if ("atm_szamlakoltseg_felszamitott_hitelkamat_lab".equals(name) && isCurrentPropertyValid())
				{
					record.setAtm_szamlakoltseg_felszamitott_hitelkamat_lab(doubleFromCP());
				}
				if ("felhasznalhato_hitelkeret".equals(name) && isCurrentPropertyValid())
				{
					record.setFelhasznalhato_hitelkeret(doubleFromCP());
				}
				
				if ("hitelkartyaszamlan_terhelt_tranzakciok_osszege".equals(name) && isCurrentPropertyValid())
				{
					record.setHitelkartyaszamlan_terhelt_tranzakciok_osszege(doubleFromCP());
				}

				if ("vasarlasok_utani_visszterites_elojegyzett_osszege".equals(name) && isCurrentPropertyValid())
				{
					record.setVasarlasok_utani_visszterites_elojegyzett_osszege(doubleFromCP());
				}

				if ("minimum_fizetendo_osszeg".equals(name) && isCurrentPropertyValid())
				{
					record.setMinimum_fizetendo_osszeg(doubleFromCP());
				}

				if ("fizetesi_hatarido".equals(name) && isCurrentPropertyValid())
				{
					// With a simulated server the due date is seven days from now instead of the
					// response value; Calendar.add carries over month ends, so day 28 of a 31-day
					// month plus 7 gives day 4 of the next month.
					if (WebServiceCall.isSimulateServer()){
						Date today = new Date();
						
						Calendar c=Calendar.getInstance();
						c.setTime(today);
						
						c.add(Calendar.DAY_OF_MONTH, 7);
						
						record.setFizetesi_hatarido(c.getTime());
					}else{
						record.setFizetesi_hatarido(dateFromCP());
					}
				}

				if ("hitel_osszege".equals(name) && isCurrentPropertyValid())
				{
					record.setHitel_osszege( currentProperty );
				}

				if ("konstrukciokod".equals(name) && isCurrentPropertyValid())
				{
					record.setKonstrukciokod( currentProperty );
				}

				if ("kod_konstrukciokodszla".equals(name) && isCurrentPropertyValid())
				{
					record.setKod_konstrukciokodszla( currentProperty );
				}

				if ("devizanem_out".equals(name) && isCurrentPropertyValid())
				{
					record.setDevizanem_out( currentProperty );
				}

				if ("szamla_statusza".equals(name) && isCurrentPropertyValid())
				{
					// The status is not stored raw but looked up as a message under a fixed key
					// prefix followed by the received value; the payment mode below is resolved
					// the same way.
					record.setSzamla_statusza( getMessage("jsp.hitel.reszlet.szamlaStatusz."+currentProperty) );
				}

				if ("elojegyzett_kartyaforgalmak_osszesen".equals(name) && isCurrentPropertyValid())
				{
					record.setElojegyzett_kartyaforgalmak_osszesen( doubleFromCP() );
				}
				
				if ("zarolasok_osszege".equals(name) && isCurrentPropertyValid())
				{
					record.setZarolasok_osszege( doubleFromCP() );
				}

				if ("hitelkeret_tulhivas".equals(name) && isCurrentPropertyValid())
				{
					record.setHitelkeret_tulhivas( doubleFromCP() );
				}
				
				if ("tulfizetesi_egyenleg".equals(name) && isCurrentPropertyValid())
				{
					record.setTulfizetesi_egyenleg( doubleFromCP() );
				}
				
				if ("multipont_egyenleg".equals(name) && isCurrentPropertyValid())
				{
					record.setMultipont_egyenleg( doubleFromCP() );
				}

				if ("elszamolas_idopontja".equals(name) && isCurrentPropertyValid())
				{
					// Simulated mode sets the settlement time to one day before now, and the
					// period start below to seven days before now.
					if (WebServiceCall.isSimulateServer()){
						Date today = new Date();
						
						Calendar c=Calendar.getInstance();
						c.setTime(today);
						
						c.add(Calendar.DAY_OF_MONTH, -1);
						
						record.setElszamolas_idopontja(c.getTime());
					}else{
						record.setElszamolas_idopontja( dateFromCP() );
					}
				}

				if ("elszamolasi_idoszak_kezdete".equals(name) && isCurrentPropertyValid())
				{
					if (WebServiceCall.isSimulateServer()){
						Date today = new Date();
						
						Calendar c=Calendar.getInstance();
						c.setTime(today);
						
						c.add(Calendar.DAY_OF_MONTH, -7);
						
						record.setElszamolasi_idoszak_kezdete(c.getTime());
					}else{
						record.setElszamolasi_idoszak_kezdete( dateFromCP() );
					}
				}

				if ("elszamolasi_idoszak_nyito_egyenlege".equals(name) && isCurrentPropertyValid())
				{
					record.setElszamolasi_idoszak_nyito_egyenlege( doubleFromCP() );
				}

				if ("minimum_fizetendo_osszeg_teljesites_modja".equals(name) && isCurrentPropertyValid())
				{
					record.setMinimum_fizetendo_osszeg_teljesites_modja( getMessage("jsp.hitel.reszlet.fizetesMod."+currentProperty) );
				}

				if ("elszamolasi_idoszakban_eddig_fizetett_osszeg".equals(name) && isCurrentPropertyValid())
				{
					record.setElszamolasi_idoszakban_eddig_fizetett_osszeg( doubleFromCP() );
				}



			}
			
			// The account number is read even for records marked hibas, since it sits outside that
			// check; the filtering at item end depends on it.
			if ("isInitialAccount".equals(name) && isCurrentPropertyValid())
			{
				record.setIsInitialAccount(currentProperty);
			}
			
		}
		// The text of the element just closed is dropped here; the early returns above leave it in
		// place.
		currentProperty = null;
	}


	/**
	 * The Szamla list is built from the collected records only after the whole response is parsed;
	 * the order set by the contract-type sort stays unless a saved order replaces it.
	 */
	public Output_000 parseData(String xmlResponse)
	{		
		/* Elsőnek csinálunk egy Record_000 listát, ez tárolja az összes számlát */
		elements = new ArrayList<Record_000>();		
		Output_000 result = new Output_000();
		
		/* Sax parser végiggyalogol a válaszon */
		innerParse(xmlResponse);
		
		/* Kommerc számlák listája */
		List<Szamla> kommercList = new ArrayList<Szamla>();
		
		/* Összes számla konvertálása kommerc számlává, csak a funkcióra jogosult számlák maradnak */
		for (final Record_000 rec : elements)
		{
			Szamla szamla = rec.createSzamla();
			
			// An account stays only when isRightForFunction accepts it for the INPUT_002 template
			// name, so accounts not allowed for that function never reach the output.
			if ( WebServiceCallFunctions.isRightForFunction(szamla, InputType.INPUT_002.getTemplateName()))
			{
				kommercList.add(szamla);
			}
		}
		
			
		// With login data present, a LAKOSSAGI contract type sorts by
		// LakossagiSzamlaszamComparator and any other type by VallalatiSzamlaszamComparator;
		// without login data a null comparator is passed, which Collections.sort treats as natural
		// ordering.
		Collections.sort( kommercList, (Session.getBejelentkezesiAdatok() != null) 
						? (( Session.getBejelentkezesiAdatok().getSzerzodesTipus().equals( "LAKOSSAGI" ) )
							? new LakossagiSzamlaszamComparator()
							: new VallalatiSzamlaszamComparator() ) 
						: null );

		for ( final Szamla sz : kommercList )
			result.getSzamlak().add(sz);

		
		// When both a context and a selected profile exist, the list is replaced by the order
		// saved in shared preferences for the profile's getHaz value; otherwise the comparator
		// order stays.
		SBInnerFrameActivity context = SBInnerFrameActivity.getContext();
		
		SBProfile selectedProfile = Identity.getSelectedProfile();
		
		// Rendezes elmentett sorrend alapjan
		if ( context != null && selectedProfile != null ) 
		{
			result.setSzamlak( AccountSortSharedPreferences.getSortedAccounts( context, selectedProfile.getHaz(), kommercList ) );
		}
		
		// Error messages from the response are attached last, after the account list is final.
		addErrorMessagesToValueObject(result);		

		return result;
	}

	/**
	 * Sorts a copy, leaving the given list unchanged, with the same contract-type choice as
	 * parseData; login data must be present, because its contract type is read without a null
	 * check.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<Szamla> orderAccounts (List<Szamla> accounts)
	{
		List<Szamla> result = new ArrayList<Szamla>(accounts);
		
		Comparator cmp = "LAKOSSAGI".equals(Session.getBejelentkezesiAdatok().getSzerzodesTipus()) ? new LakossagiSzamlaszamComparator() : new VallalatiSzamlaszamComparator();
		Collections.sort(result, cmp);
		
		return result;
	}

}
