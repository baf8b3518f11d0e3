/*
 * Checks whether a function code may run on a selected account, and wraps web service calls with
 * their follow-up steps. The account-number overload of isRightForFunction finds the Szamla in the
 * communication instance's account list. The Szamla overload then applies fixed rejection lists
 * and a bank card requirement, and finally checkRight, which matches the session's
 * function-to-rights map against the account's rights. Each call_ method sends its input through
 * WebServiceCall.sendMessage and casts the reply. The login and approval paths write static
 * Identity and Session state and start background threads once a login succeeds.
 */
package hu.galneto.otpdirekt.communication.webservice;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirekt.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirekt.communication.input.Input_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirekt.communication.input.Input_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES_PKA;
import hu.galneto.otpdirekt.communication.input.Input_MOBILALKALMAZASKILEPES;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_SZERZODESCSATORNAKARB;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.output_000.HitelSzamla;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.session.CacheFor002;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.List;

public class WebServiceCallFunctions {
	
	/**
	 * Function codes rejected when the account is a HitelSzamla; restrictedToList matches them
	 * exactly and case-sensitively.
	 */
	private static final String[] hitelSzamlaRestrictedFunctions = {
		"034",
		"029NORMAL",
		"035NORMAL",
		"007",
		"005SO",
		"006SO",
		"004",
		"EBPP_FIZETES",
		"EBPP_FIZETES_ELUT",
		"030ANORMAL", 
		"WTEBPPFIZETESUTALASSAL"
	};
	
	/**
	 * Function codes rejected for any account whose isDevizaSzamla returns true, whatever its
	 * rights.
	 */
	private static final String[] devizaSzamlaRestrictedFunctions = {
		"034",
		"029NORMAL",
		"035NORMAL",
		"AUTOPALYAMATRICAVASARLAS", 
		"PREPAIDFELTOLTES", 
		"EBPP_FIZETES",
		"EBPP_FIZETES_ELUT", 
		"WTEBPPFIZETESUTALASSAL", 
		"PENZKULDES"
	};
	
	/**
	 * Function codes that pass only when the account's bank card list is non-null and non-empty.
	 */
	private static final String[] bankCardFunctions = {
		"034",
		"AUTOPALYAMATRICAVASARLAS",
		"PREPAIDFELTOLTES",
		"060B",
		"QR_POSTA_FIZETES"
	};
	
	private static final String[] restrictedDevizaDeposit = {
		"SEK",
		"CHF"
	};
	
	/**
	 * The first account whose number equals accountNumber is used. If nothing matches,
	 * selectedAccount stays null, and the overload returns false unless the function is
	 * "011NORMAL". A null number skips the lookup and goes straight to that same null case.
	 */
	public static boolean isRightForFunction(String accountNumber, String function){
		if(accountNumber == null){
			return isRightForFunction((Szamla) null, function);
		}
		Szamla selectedAccount = null;
		for(Szamla iter : OTPCommunicationFactory.communicationInstance().getBankszamlak().getSzamlak()){
			if(accountNumber.equals(iter.getAccountNumber())){
				selectedAccount = iter;
				break;
			}
		}
		return isRightForFunction(selectedAccount, function);
	}
	
	/**
	 * The checks run in a fixed order: "011NORMAL" returns true even for a null account, then a
	 * null account returns false, then the HitelSzamla list, the deviza list, the bank card rule,
	 * and finally checkRight. For example, "007" on a HitelSzamla returns false without reading
	 * any rights, while "007" on a deviza account goes on to checkRight. Any exception thrown in
	 * the try block yields false.
	 */
	public static boolean isRightForFunction(Szamla selectedAccount, String function) {
		try {
			if("011NORMAL".equals(function)){
				return true;
			}
			
			if(selectedAccount == null){
				return false;
			}
			
			if(selectedAccount instanceof HitelSzamla && restrictedToList(function, hitelSzamlaRestrictedFunctions)){
				return false;
			}
			
			if(selectedAccount.isDevizaSzamla() && restrictedToList(function, devizaSzamlaRestrictedFunctions)){
				return false;
			}
			
			// these functions need at least one bank card on the account
			if(restrictedToList(function, bankCardFunctions)){
				List<?> bankkartyak = selectedAccount.getBankkartyak();
				EQLLogger.logError("BANKKARTYA KELL " + bankkartyak);
				if(bankkartyak == null || bankkartyak.size() <= 0){
					return false;
				}
			}
			
			return checkRight(function, selectedAccount);
		} catch (Exception e) {
			e.printStackTrace();
			EQLLogger.logError("dsajghsdkljhsgkldgjhsdlgsdsdg");
			EQLLogger.logError(""+e.getMessage());
			EQLLogger.logError(""+e.getStackTrace());
			EQLLogger.logError(""+selectedAccount);
			EQLLogger.logError(""+selectedAccount.getJogok());
			return false;
		}
	}
	
	/**
	 * The session maps a function code to the right codes that permit it. The result is true as
	 * soon as any non-null entry equals any of the account's rights. For example, dependencies
	 * ["A","B"] against account rights ["B"] gives true. An unknown function or null account
	 * rights gives false.
	 */
	public static boolean checkRight(String function, Szamla selectedAccount){
		List<String> functionDependencies = Session.getBejelentkezesiAdatok().getSzamlajogFunkciok().get(function);
		if(functionDependencies == null){
			return false;
		}
		if(selectedAccount.getJogok() == null){
			return false;
		}
		
		for(String currentJog : functionDependencies){
			for(String usersAccountJog : selectedAccount.getJogok()){
				if(currentJog != null && currentJog.equals(usersAccountJog)){
					return true;
				}
			}
		}		
		return false;
	}
	
	/**
	 * A linear exact match; a null function never matches because equals(null) is false.
	 */
	private static boolean restrictedToList(String function, String[] restricteds){
		for(String restricted : restricteds){
			if(restricted.equals(function)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the technical info and version are copied into a fresh input. The secret and
	 * identification data go to Identity before sending instead. When the reply says approval is
	 * needed, the follow-up is skipped here. It runs later through call_JOVAHAGYASKULDES_afterwork
	 * once the approval answer carries an Output_HB_BEJELENTKEZES.
	 */
	public static Output_HB_BEJELENTKEZES call_HB_BEJELENTKEZES(final Input_HB_BEJELENTKEZES hbIn){
		final String technicalInfo = hbIn.getTechnicalInfo();
		final String smartbankVersion = hbIn.getSmartbankVersion();

		Identity.setLoginData(hbIn.getIsSecretData(), hbIn.getIsIdentificationData());
		
		Input_HB_BEJELENTKEZES input = new Input_HB_BEJELENTKEZES();
		input.setTechnicalInfo(technicalInfo);
		input.setSmartbankVersion(smartbankVersion);
		
		final Output_HB_BEJELENTKEZES output = (Output_HB_BEJELENTKEZES)WebServiceCall.sendMessage(input);
		
		if(!output.isJovahagyasszukseges()){
			after_HB_BEJELENTKEZES(output);
		}
		
		return output;
	}

	/**
	 * Nothing happens on an error reply. Otherwise the login is marked successful and three
	 * independent threads start: the 000/002 refresh using the reply's transaction ids, the card
	 * fetch, and 002 polling with an account history input built from nulls. The threads are not
	 * joined, so this returns before they finish and they run in no fixed order.
	 */
	public static void after_HB_BEJELENTKEZES(final Output_HB_BEJELENTKEZES output){
		if(output.isError()){
			return;
		}
		Identity.successfulLogin();
		new Thread(){
			public void run(){
				Session.start000refreshWithTransactionId(output.getTrId000(), output.getTrId002());
			}
		}.start();
		new Thread(){
			public void run(){
				Session.getCards();
			}
		}.start();
		new Thread(){
			public void run(){
				WebServiceCall.startPollingWithId(output.getTrId002(), new Input_002_AccountHistory(null, null));
			}
		}.start();
	}
	
	/**
	 * Both overloads send the approval input synchronously and then run the matching afterwork
	 * step on the same thread before returning.
	 */
	public static Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES(Input_JOVAHAGYASKULDES in){
		Output_JOVAHAGYASKULDES output = (Output_JOVAHAGYASKULDES)WebServiceCall.sendMessage(in);
		call_JOVAHAGYASKULDES_afterwork(output, in);

		return output;
	}

	public static Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES(Input_JOVAHAGYASKULDES_PKA in){
		Output_JOVAHAGYASKULDES output = (Output_JOVAHAGYASKULDES)WebServiceCall.sendMessage(in);
		call_JOVAHAGYASKULDES_afterwork(output, in);

		return output;
	}

	/**
	 * A login answer without an error completes the login that call_HB_BEJELENTKEZES deferred.
	 * When the input asks for a transaction result, a second synchronous 097 call is made with the
	 * answer's transaction id and stored on the output. This check does not look at isError.
	 */
	public static void call_JOVAHAGYASKULDES_afterwork(Output_JOVAHAGYASKULDES output, Input_JOVAHAGYASKULDES in){
		if((output.getAnswer() instanceof Output_HB_BEJELENTKEZES) && !output.isError()){
			Output_HB_BEJELENTKEZES hbOutput = (Output_HB_BEJELENTKEZES)output.getAnswer();

			after_HB_BEJELENTKEZES(hbOutput);
		}
		if(in.isTransactionResultNeeded()){
			output.setTransactionResult((Output_TRANZAKCIOKLEKERDEZESE)WebServiceCall.sendMessage(new Input_097_TransactionCheck(output.getAnswer().getTransactionId())));
		}
	}

	/**
	 * Same two steps as the other overload, for the PKA input type.
	 */
	public static void call_JOVAHAGYASKULDES_afterwork(Output_JOVAHAGYASKULDES output, Input_JOVAHAGYASKULDES_PKA in){
		if((output.getAnswer() instanceof Output_HB_BEJELENTKEZES) && !output.isError()){
			Output_HB_BEJELENTKEZES hbOutput = (Output_HB_BEJELENTKEZES)output.getAnswer();

			after_HB_BEJELENTKEZES(hbOutput);
		}
		if(in.isTransactionResultNeeded()){
			output.setTransactionResult((Output_TRANZAKCIOKLEKERDEZESE)WebServiceCall.sendMessage(new Input_097_TransactionCheck(output.getAnswer().getTransactionId())));
		}
	}

	/**
	 * A request with processing mode set, or one that is cacheable, is answered from CacheFor002
	 * without a network call. The 14-day variant is chosen by is14days. Only other requests are
	 * sent.
	 */
	public static Output_002 call_002(Input_002_AccountHistory input){
		if(input.isProcessingModeSet() || input.isCacheable()){
			if(input.is14days()){
				return CacheFor002.getOutputFromCacheWith14Days(input.getIsInitialAccount(), null);
			} else {
				return CacheFor002.getOutputFromCache(input.getIsInitialAccount(), null);
			}
		} else {
			return call_002withInitialAccountAdd(input);
		}
	}

	public static Output_002 call_002withInitialAccountAdd(Input_002_AccountHistory input){
		Output_002 output = (Output_002)WebServiceCall.sendMessage(input);
		// When the reply's account number is missing or shorter than 8 characters, the requested
		// one is written in. For example, a 5-character value is replaced, while an 8-character
		// one is kept.
		if(output.getIsInitialAccount() == null || output.getIsInitialAccount().length() < 8){
			output.setIsInitialAccount(input.getIsInitialAccount());
		}
		return output;
	}

	public static Output_GWBSZAMLA_TULAJDONOSADATOK call_GWBSZAMLA_TULAJDONOSADATOK(Input_GWBSZAMLA_TULAJDONOSADATOK in){
		// A target account that isOTPSzamla rejects gets a locally generated "NEMGWBSZAMLA" error
		// output, and nothing is sent.
		if(!Szamla.isOTPSzamla(in.getIsTargetAccount())){
			return (Output_GWBSZAMLA_TULAJDONOSADATOK)in.generateErrorOutput("NEMGWBSZAMLA");
		} else {
			return (Output_GWBSZAMLA_TULAJDONOSADATOK)WebServiceCall.sendMessage(in);
		}
	}

	public static Output_POSTALADALEKERDEZES call_POSTALADALEKERDEZES(){
		return (Output_POSTALADALEKERDEZES)WebServiceCall.sendMessage(new Input_POSTALADALEKERDEZES());
	}

	/**
	 * The logout message is sent on a background thread, while the session and identity are
	 * cleared at once on the calling thread. Local logout therefore does not wait for, or depend
	 * on, the server's answer.
	 */
	public static void call_MOBILALKALMAZASKILEPES(){
		final InputAncestor input = new Input_MOBILALKALMAZASKILEPES();
		new Thread(){
			public void run(){
				WebServiceCall.sendMessage(input);
			}
		}.start();

		// we are doing the logout
		Session.logout();
		
		// we clean the login data too
		Identity.logout();
	}
	
	public static OutputAncestor call_hozzaferesletiltas() {
		return WebServiceCall.sendMessage(new Input_SZERZODESCSATORNAKARB());
	}
	
	public static OutputAncestor call_OTPUGYFELTITKOSADATMODOSITAS(Input_OTPUGYFELTITKOSADATMODOSITAS in) {
		OutputAncestor output = WebServiceCall.sendMessage(in);

		if (!output.isError()) {
			// Only on success is the stored secret replaced with the new one; the current
			// identification data is kept unchanged.
			Identity.setLoginData(in.getNewSecretData(), Identity.getIsIdentificationData());
		}
		
		return output;
	}
	
}
