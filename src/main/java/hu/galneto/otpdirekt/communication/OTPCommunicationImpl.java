/*
 * Gives the rest of the program a single object through which each remote service call and a few
 * session lookups are made. Each call_ method hands its typed input to one of two static helpers.
 * One is WebServiceCall.sendMessage, whose general answer is either returned as is or cast to the
 * output class the method declares. The other is WebServiceCallFunctions, whose helpers give back
 * an already typed result. A few getters send nothing and instead return data held by the static
 * Session and Identity classes, so this object keeps no state beyond its own singleton reference.
 */
package hu.galneto.otpdirekt.communication;

import hu.galneto.otpdirekt.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirekt.communication.input.Input_004_TimeDepositDetails;
import hu.galneto.otpdirekt.communication.input.Input_005SO_FutureTransfers;
import hu.galneto.otpdirekt.communication.input.Input_006SO_FutureTransferDetails;
import hu.galneto.otpdirekt.communication.input.Input_007_TimeDeposits;
import hu.galneto.otpdirekt.communication.input.Input_034_24HCardTransfer;
import hu.galneto.otpdirekt.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirekt.communication.input.Input_ACSTRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.Input_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICAVASARLAS;
import hu.galneto.otpdirekt.communication.input.Input_Betetlekotes;
import hu.galneto.otpdirekt.communication.input.Input_CLIENTFRAUDLOGIN;
import hu.galneto.otpdirekt.communication.input.Input_DepositCancel;
import hu.galneto.otpdirekt.communication.input.Input_DomesticForintTransfer;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_DOCUMENTUM_LEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_FIZETES;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_FIZETES_ELUT;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_TETELEK_LEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.Input_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirekt.communication.input.Input_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES_PKA;
import hu.galneto.otpdirekt.communication.input.Input_KAKTV_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_KALIM_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_KTILT_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_LEKOTESLEJARATIKAMATLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.input.Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS;
import hu.galneto.otpdirekt.communication.input.Input_MOBIL_PROPERTIES_LEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_MOBIL_PROPERTIES_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_OFFLINETETELKARBANTARTAS;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELSABLONKARB;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_PENZKULDES;
import hu.galneto.otpdirekt.communication.input.Input_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirekt.communication.input.Input_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.communication.input.Input_PREPAIDFELTOLTES;
import hu.galneto.otpdirekt.communication.input.Input_PROXYIDLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_QRKODHITELESITES;
import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIO;
import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIOAKTIVALAS;
import hu.galneto.otpdirekt.communication.input.Input_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.Input_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_ELERHETONAPOK;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_FIOKLISTA;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_START;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTLEMONDAS;
import hu.galneto.otpdirekt.communication.input.newIBMB.Input_DSZREGISZTRACIO;
import hu.galneto.otpdirekt.communication.input.newIBMB.Input_DSZREGISZTRACIOSTATUSZ;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPAJANLATAKTIVALAS;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELADATKARB;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELTRANZAKCIOOSSZESITES;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FizetesiKerelmekLista;
import hu.galneto.otpdirekt.communication.input.qrposta.Input_QRPostaASZFMentes;
import hu.galneto.otpdirekt.communication.input.qrposta.Input_QRPostaDecode;
import hu.galneto.otpdirekt.communication.input.qrposta.Input_QRPostaErtesitoKeres;
import hu.galneto.otpdirekt.communication.input.simple.Input_CRMUGYFELFELADATOK;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_OTPSIMPLEKARTYAKULDES;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_OTPSIMPLEKARTYASTATUSZ;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGELLENORZES;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGMENTES;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGTORLES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_004;
import hu.galneto.otpdirekt.communication.output.Output_ACSTRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.Output_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.output.Output_LEKOTESLEJARATIKAMATLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_MOBIL_PROPERTIES_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_PROXYIDLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_QRKODHITELESITES;
import hu.galneto.otpdirekt.communication.output.Output_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.alairaskuldes.Output_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.output.alairasvisszavonas.Output_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_DOCUMENTUM_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Output_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_005SO;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_006SO;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_ELERHETONAPOK;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_FIOKLISTA;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_START;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTLEMONDAS;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Output_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.newIBMB.Output_DSZREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.newIBMB.Output_DSZREGISZTRACIOSTATUSZ;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Output_000;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.output.output_007.Output_007;
import hu.galneto.otpdirekt.communication.output.output_ebpp.Output_EBPP_TETELEK_LEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOOSSZESITES;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirekt.communication.output.qrposta.Output_QRPostaDecode;
import hu.galneto.otpdirekt.communication.output.registration.Output_SBREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok.Output_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;

import java.util.List;

/**
 * A távoli szolgáltatások hívásáért felelős osztály. Ezen osztály metódusait hívjuk a szolgáltatás elérésére.
 * 
 */
public class OTPCommunicationImpl implements OTPCommunication
 {

  /**
   * The only instance, created eagerly when the class is first initialized, so instance() never
   * returns null and no locking is needed to build it.
   */
  private static OTPCommunicationImpl instance = new OTPCommunicationImpl();

  /**
   * Private so that no code outside this class can create a second instance; the object has no
   * fields to set up, so the body is empty.
   */
  private OTPCommunicationImpl()
   {
  }

  /**
   * Returns the same object on every call. All state reached through it sits in static helper
   * classes, so holding this reference adds no state of its own.
   */
  public static OTPCommunicationImpl instance()
   {
    return instance;
   }

  /**
   * Forwards the switch to a static setter on WebServiceCall. The setting is therefore not held by
   * this object and is shared with any other code that uses WebServiceCall.
   */
  @Override
  public void setSimulateServer( boolean isSimulateServer )
   {
    WebServiceCall.setSimulateServer( isSimulateServer );
   }

  /**
   * Hands the String to Identity unchanged, with no parsing or check here. getIsInitialAccount
   * reads it back from Identity, so the two methods work over Identity's value rather than over a
   * field of this class.
   */
  @Override
  public void setIsInitialAccount( String isInitialAccount )
   {
    Identity.setIsInitialAccount( isInitialAccount );
   }

  @Override
  public String getIsInitialAccount()
   {
    return Identity.getIsInitialAccount();
   }

  /**
   * Returns the Output_000 that Session currently holds and sends no request. What comes back
   * depends entirely on what has been stored in Session before this call.
   */
  @Override
  public Output_000 getBankszamlak()
   {
    return Session.getSzamlak();
   }

  /**
   * Like getBankszamlak, but for cards: the value comes straight from Session.getCards and no
   * message is sent.
   */
  @Override
  public Output_OTPUGYFELKARTYALEKERDEZES getBankkartyak()
   {
    return Session.getCards();
   }

  /**
   * Reads the cards from the given Szamla object alone, without touching Session. A null szamla
   * makes this throw NullPointerException.
   */
  @Override
  public List<Record_OTPUGYFELKARTYALEKERDEZES> getBankkartyakForSzamla( Szamla szamla )
   {
    return szamla.getBankkartyak();
   }

  /**
   * Goes through the WebServiceCallFunctions helper rather than raw sendMessage, so the typed
   * result comes back with no cast here. call_MOBILBEJELENTKEZES sends directly instead, yet
   * returns the same output class.
   */
  @Override
  public Output_HB_BEJELENTKEZES call_HB_BEJELENTKEZES( Input_HB_BEJELENTKEZES xml_HB_BEJELENTKEZES )
   {
    return WebServiceCallFunctions.call_HB_BEJELENTKEZES( xml_HB_BEJELENTKEZES );
   }

  /**
   * The typed answer from the helper is returned unchanged.
   */
  @Override
  public Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES( Input_JOVAHAGYASKULDES xml_JOVAHAGYASKULDES )
   {
    return WebServiceCallFunctions.call_JOVAHAGYASKULDES( xml_JOVAHAGYASKULDES );
   }

  /**
   * Passes the PKA input to a helper with the same name as the one call_JOVAHAGYASKULDES uses, and
   * returns the same output class. Java picks which call_JOVAHAGYASKULDES overload runs from the
   * static type Input_JOVAHAGYASKULDES_PKA, so changing that class's type hierarchy can change
   * which helper is called.
   */
  @Override
  public Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES_PKA( Input_JOVAHAGYASKULDES_PKA xml_JOVAHAGYASKULDES_PKA )
   {
    return WebServiceCallFunctions.call_JOVAHAGYASKULDES( xml_JOVAHAGYASKULDES_PKA );
   }

  /**
   * The 002 message is routed through WebServiceCallFunctions.call_002. Each of the other numbered
   * messages below (004, 005SO, 006SO, 007, 034 and 097) calls sendMessage directly.
   */
  @Override
  public Output_002 call_002_accountHistory( Input_002_AccountHistory xml )
   {

    return WebServiceCallFunctions.call_002( xml );
   }

  /**
   * Sends the input and casts the general answer to Output_004. If sendMessage returns an object
   * of another class, the cast throws ClassCastException; a null answer passes through the cast
   * and is returned as null. The same holds for every cast-and-return method in this class.
   */
  @Override
  public Output_004 call_004_timeDepositDetails( Input_004_TimeDepositDetails xml )
   {
    return (Output_004) WebServiceCall.sendMessage( xml );
   }

  /**
   * Same cast pattern, with Output_005SO as the target class.
   */
  @Override
  public Output_005SO call_005SO_FutureTransfers( Input_005SO_FutureTransfers xml )
   {
    return (Output_005SO) WebServiceCall.sendMessage( xml );
   }

  /**
   * Takes Input_006SO_FutureTransferDetails and expects Output_006SO. This is a different message
   * pair from the 005SO call above, so the two are not interchangeable even though their method
   * names overlap.
   */
  @Override
  public Output_006SO call_006SO_FutureTransfers( Input_006SO_FutureTransferDetails xml )
   {
    return (Output_006SO) WebServiceCall.sendMessage( xml );
   }

  /**
   * The cast target must match the class sendMessage builds for this input; a mismatch shows up
   * only at run time.
   */
  @Override
  public Output_007 call_007_timeDeposits( Input_007_TimeDeposits xml )
   {
    return (Output_007) WebServiceCall.sendMessage( xml );
   }

  /**
   * Returns the answer from sendMessage without a cast, so callers get only the general
   * OutputAncestor type and must cast it themselves if they need more. This holds for every method
   * here that is declared to return OutputAncestor.
   */
  @Override
  public OutputAncestor call_034_24HCardTransfer( Input_034_24HCardTransfer xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  /**
   * The 097 input is answered with Output_TRANZAKCIOKLEKERDEZESE, the same class
   * call_TRANZAKCIOKLEKERDEZESE returns, so one piece of code can read the results of both calls.
   */
  @Override
  public Output_TRANZAKCIOKLEKERDEZESE call_097_transactionCheck( Input_097_TransactionCheck xml )
   {
    return (Output_TRANZAKCIOKLEKERDEZESE) WebServiceCall.sendMessage( xml );
   }

  /**
   * The two AUTOPALYAMATRICA calls that follow send directly and return the untyped answer; the
   * ERVENYESEK variant further down does the same.
   */
  @Override
  public OutputAncestor call_AUTOPALYAMATRICAVASARLAS( Input_AUTOPALYAMATRICAVASARLAS xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_AUTOPALYAMATRICACEGESLEKERDEZES( Input_AUTOPALYAMATRICACEGESLEKERDEZES xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  /**
   * Both this call and call_domesticForintTransfer pass their input straight to sendMessage and
   * return the untyped answer.
   */
  @Override
  public OutputAncestor call_depositCancel( Input_DepositCancel xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_domesticForintTransfer( Input_DomesticForintTransfer xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  /**
   * Goes through WebServiceCallFunctions and comes back already typed, so no cast is done here.
   */
  @Override
  public Output_GWBSZAMLA_TULAJDONOSADATOK call_GWBSZAMLA_TULAJDONOSADATOK( Input_GWBSZAMLA_TULAJDONOSADATOK input )
   {
    return WebServiceCallFunctions.call_GWBSZAMLA_TULAJDONOSADATOK( input );
   }

  /**
   * Takes no input object, so everything this request needs has to come from inside
   * WebServiceCallFunctions.call_hozzaferesletiltas; its result is returned unchanged.
   */
  @Override
  public OutputAncestor call_hozzaferesletiltas()
   {
    return WebServiceCallFunctions.call_hozzaferesletiltas();
   }

  /**
   * Each of the three MODOSITAS calls from here (KAKTV, KALIM and KTILT) sends its input directly
   * and returns the untyped answer.
   */
  @Override
  public OutputAncestor call_KAKTV_MODOSITAS( Input_KAKTV_MODOSITAS xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_KALIM_MODOSITAS( Input_KALIM_MODOSITAS xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_KTILT_MODOSITAS( Input_KTILT_MODOSITAS xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  /**
   * Returns nothing, so any answer from WebServiceCallFunctions.call_MOBILALKALMAZASKILEPES is
   * dropped here. Only an exception thrown by that helper can reach the caller.
   */
  @Override
  public void call_MobilAlkalmazasKilepes()
   {
    WebServiceCallFunctions.call_MOBILALKALMAZASKILEPES();
   }

  /**
   * Routed through WebServiceCallFunctions like call_HB_BEJELENTKEZES, but it still returns only
   * the general OutputAncestor.
   */
  @Override
  public OutputAncestor call_OTPUGYFELTITKOSADATMODOSITAS( Input_OTPUGYFELTITKOSADATMODOSITAS input )
   {
    return WebServiceCallFunctions.call_OTPUGYFELTITKOSADATMODOSITAS( input );
   }

  /**
   * Both this call and call_PENZKULDES below send directly and return the untyped answer.
   */
  @Override
  public OutputAncestor call_PREPAIDFELTOLTES( Input_PREPAIDFELTOLTES xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_PENZKULDES( Input_PENZKULDES xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  /**
   * Takes no input and gets a typed answer from WebServiceCallFunctions.
   * call_POSTALADALEKERDEZES_UZENET, which follows, instead sends its own input through
   * sendMessage and casts the answer.
   */
  @Override
  public Output_POSTALADALEKERDEZES call_POSTALADALEKERDEZES()
   {
    return WebServiceCallFunctions.call_POSTALADALEKERDEZES();
   }

  @Override
  public Output_POSTALADALEKERDEZES_UZENET call_POSTALADALEKERDEZES_UZENET( Input_POSTALADALEKERDEZES_UZENET xml )
   {
    return (Output_POSTALADALEKERDEZES_UZENET) WebServiceCall.sendMessage( xml );
   }

  @Override
  public Output_TRANZAKCIOKLEKERDEZESE call_TRANZAKCIOKLEKERDEZESE( Input_TRANZAKCIOKLEKERDEZESE xml )
   {
    return (Output_TRANZAKCIOKLEKERDEZESE) WebServiceCall.sendMessage( xml );
   }

  /**
   * The two LEKOT queries here each cast to their own output class, whereas call_BETETLEKOTES
   * further down returns only OutputAncestor.
   */
  @Override
  public Output_LEKOTHETOBETETEKLEKERDEZES call_LEKOTHETOBETETEKLEKERDEZES( Input_LEKOTHETOBETETEKLEKERDEZES xml )
   {
    return (Output_LEKOTHETOBETETEKLEKERDEZES) WebServiceCall.sendMessage( xml );
   }

  @Override
  public Output_LEKOTESLEJARATIKAMATLEKERDEZES call_LEKOTESLEJARATIKAMATLEKERDEZES( Input_LEKOTESLEJARATIKAMATLEKERDEZES xml )
   {
    return (Output_LEKOTESLEJARATIKAMATLEKERDEZES) WebServiceCall.sendMessage( xml );
   }

  /**
   * call_ALAIRASKULDES and call_ALAIRASVISSZAVONAS each cast to their own output class from the
   * alairas packages.
   */
  @Override
  public Output_ALAIRASKULDES call_ALAIRASKULDES( Input_ALAIRASKULDES xml )
   {
    return (Output_ALAIRASKULDES) WebServiceCall.sendMessage( xml );
   }

  @Override
  public Output_ALAIRASVISSZAVONAS call_ALAIRASVISSZAVONAS( Input_ALAIRASVISSZAVONAS xml )
   {
    return (Output_ALAIRASVISSZAVONAS) WebServiceCall.sendMessage( xml );
   }

  /**
   * The four EBPP queries from here each cast to their own output class. The two EBPP FIZETES
   * calls further down return only OutputAncestor.
   */
  @Override
  public Output_EBPP_TETELEK_LEKERDEZESE call_EBPP_TETELEK_LEKERDEZESE( Input_EBPP_TETELEK_LEKERDEZESE xml )
   {
    return (Output_EBPP_TETELEK_LEKERDEZESE) WebServiceCall.sendMessage( xml );
   }

  @Override
  public Output_EBPP_SZAMLALISTA call_EBPP_SZAMLALISTA( Input_EBPP_SZAMLALISTA xml )
   {
    return (Output_EBPP_SZAMLALISTA) WebServiceCall.sendMessage( xml );
   }

  @Override
  public Output_EBPP_SZOLGALTATOLISTA call_EBPP_SZOLGALTATOLISTA( Input_EBPP_SZOLGALTATOLISTA xml )
   {
    return (Output_EBPP_SZOLGALTATOLISTA) WebServiceCall.sendMessage( xml );
   }

  @Override
  public Output_EBPP_DOCUMENTUM_LEKERDEZES call_EBPP_DOCUMENTUM_LEKERDEZES( Input_EBPP_DOCUMENTUM_LEKERDEZES xml )
   {
    return (Output_EBPP_DOCUMENTUM_LEKERDEZES) WebServiceCall.sendMessage( xml );
   }

  /**
   * Casts to Output_SBREGISZTRACIO, while call_SBREGISZTRACIOAKTIVALAS further down returns the
   * untyped answer.
   */
  @Override
  public Output_SBREGISZTRACIO call_SBREGISZTRACIO( Input_SBREGISZTRACIO xml )
   {
    return (Output_SBREGISZTRACIO) WebServiceCall.sendMessage( xml );
   }

  /**
   * Sent directly through sendMessage, unlike call_HB_BEJELENTKEZES, yet cast to the same
   * Output_HB_BEJELENTKEZES. Code that reads that result therefore works for both paths.
   */
  @Override
  public Output_HB_BEJELENTKEZES call_MOBILBEJELENTKEZES( Input_MOBILBEJELENTKEZES xml )
   {
    return (Output_HB_BEJELENTKEZES) WebServiceCall.sendMessage( xml );
   }

  @Override
  public Output_SZAMLA_EGYENLEG_LEKERDEZES call_SZAMLA_EGYENLEG_LEKERDEZES( Input_SZAMLA_EGYENLEG_LEKERDEZES xml )
   {
    return (Output_SZAMLA_EGYENLEG_LEKERDEZES) WebServiceCall.sendMessage( xml );
   }

  /**
   * The LEKERDEZES call is cast to its typed output. The MODOSITAS and GYORSSZAMLAEGYENLEG calls
   * that follow return only OutputAncestor.
   */
  @Override
  public Output_MOBIL_PROPERTIES_LEKERDEZES call_MOBIL_PROPERTIES_LEKERDEZES( Input_MOBIL_PROPERTIES_LEKERDEZES xml )
   {
    return (Output_MOBIL_PROPERTIES_LEKERDEZES) WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_MOBIL_PROPERTIES_MODOSITAS( Input_MOBIL_PROPERTIES_MODOSITAS xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS( Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  /**
   * call_EBPP_FIZETES and call_EBPP_FIZETES_ELUT both return the untyped answer from sendMessage.
   */
  @Override
  public OutputAncestor call_EBPP_FIZETES( Input_EBPP_FIZETES xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_EBPP_FIZETES_ELUT( Input_EBPP_FIZETES_ELUT xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  @Override
  public boolean isRightForFunction( String accountNumber, String function )
   {
    // This checks the function against the account with this number. The overload below takes the
    // account itself instead. Both delegate without changes, so their results depend entirely on
    // WebServiceCallFunctions.
    return WebServiceCallFunctions.isRightForFunction( accountNumber, function );
   }

  @Override
  public boolean isRightForFunction( Szamla szamla, String function )
   {
    // This checks the function against this account rather than an account number.
    return WebServiceCallFunctions.isRightForFunction( szamla, function );

   }

  /**
   * Returns the templates stored in Session's login data. It returns null when Session holds no
   * such data, so callers have to check for null. A null result can also come from the stored
   * object itself.
   */
  @Override
  public Templates getTemplates()
   {

    // Checking for null before dereferencing keeps this method from throwing NullPointerException
    // when Session has nothing stored.
    if ( Session.getBejelentkezesiAdatok() != null )
     {
      return Session.getBejelentkezesiAdatok().getTemplates();
     }
    else
     return null;
   }

  /**
   * Casts to Output_UGYFELMEGTAKARITASOK; the deposit call after it returns the untyped answer.
   */
  @Override
  public Output_UGYFELMEGTAKARITASOK call_UGYFELMEGTAKARITASOK( Input_UGYFELMEGTAKARITASOK xml )
   {
    return (Output_UGYFELMEGTAKARITASOK) WebServiceCall.sendMessage( xml );
   }

  @Override
  public OutputAncestor call_BETETLEKOTES( Input_Betetlekotes xml )
   {
    return WebServiceCall.sendMessage( xml );
   }

  /**
   * Sends the QR input and casts the answer to Output_QRKODHITELESITES.
   */
  @Override
  public Output_QRKODHITELESITES call_QRKODHITELESITES( Input_QRKODHITELESITES qrkodhitelesites )
   {
    return (Output_QRKODHITELESITES) WebServiceCall.sendMessage( qrkodhitelesites );
   }

  /**
   * The PP block from here mixes both patterns. Registration, queries and lists cast to their own
   * output classes, while call_PPUGYFELADATKARB and call_PPAJANLATAKTIVALAS return only
   * OutputAncestor.
   */
  @Override
  public Output_PPUGYFELREGISZTRACIO call_PPUGYFELREGISZTRACIOS( Input_PPUGYFELREGISZTRACIO ppugyfelregisztracio )
   {
    return (Output_PPUGYFELREGISZTRACIO) WebServiceCall.sendMessage( ppugyfelregisztracio );
   }

  /**
   * The CECIL query sits inside the PP block and follows the cast pattern.
   */
  @Override
  public Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES call_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES( Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES cecildirektugyfelkapcsolatoklekerdezes )
   {
    return (Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES) WebServiceCall.sendMessage( cecildirektugyfelkapcsolatoklekerdezes );
   }

  @Override
  public OutputAncestor call_PPUGYFELADATKARB( Input_PPUGYFELADATKARB ppugyfeladatkarb )
   {
    return WebServiceCall.sendMessage( ppugyfeladatkarb );
   }

  @Override
  public Output_PPUGYFELADATLEKERDEZES call_PPUGYFELADATLEKERDEZES( Input_PPUGYFELADATLEKERDEZES ppugyfeladatlekerdezes )
   {
    return (Output_PPUGYFELADATLEKERDEZES) WebServiceCall.sendMessage( ppugyfeladatlekerdezes );
   }

  @Override
  public Output_PPUGYFELTRANZAKCIOOSSZESITES call_PPUGYFELTRANZAKCIOOSSZESITES( Input_PPUGYFELTRANZAKCIOOSSZESITES ppugyfeltranzakcioosszesites )
   {
    return (Output_PPUGYFELTRANZAKCIOOSSZESITES) WebServiceCall.sendMessage( ppugyfeltranzakcioosszesites );
   }

  @Override
  public Output_PPUGYFELTRANZAKCIOLISTA call_PPUGYFELTRANZAKCIOLISTA( Input_PPUGYFELTRANZAKCIOLISTA ppugyfeltranzakciolista )
   {
    return (Output_PPUGYFELTRANZAKCIOLISTA) WebServiceCall.sendMessage( ppugyfeltranzakciolista );
   }

  @Override
  public Output_PPUGYFELAJANLATLISTA call_PPUGYFELAJANLATLISTA( Input_PPUGYFELAJANLATLISTA ppugyfelajanlatlista )
   {
    return (Output_PPUGYFELAJANLATLISTA) WebServiceCall.sendMessage( ppugyfelajanlatlista );
   }

  @Override
  public OutputAncestor call_PPAJANLATAKTIVALAS( Input_PPAJANLATAKTIVALAS ppajanlataktivalas )
   {
    return WebServiceCall.sendMessage( ppajanlataktivalas );
   }

  /**
   * call_OTPUGYFELSABLONKARB, call_OFFLINETETELKARBANTARTAS and call_CRMUGYFELFELADATOK each send
   * directly and return the untyped answer.
   */
  @Override
  public OutputAncestor call_OTPUGYFELSABLONKARB( Input_OTPUGYFELSABLONKARB otpugyfelsablonkarb )
   {
    return WebServiceCall.sendMessage( otpugyfelsablonkarb );
   }

  @Override
  public OutputAncestor call_OFFLINETETELKARBANTARTAS( Input_OFFLINETETELKARBANTARTAS offlinetetelkarbantartas )
   {
    return WebServiceCall.sendMessage( offlinetetelkarbantartas );
   }

  @Override
  public OutputAncestor call_CRMUGYFELFELADATOK( Input_CRMUGYFELFELADATOK crmugyfelfeladatok )
   {
    return WebServiceCall.sendMessage( crmugyfelfeladatok );
   }

  /**
   * Each of the five SIMPLE calls from here (three SIMPLEREG steps and two OTPSIMPLEKARTYA calls)
   * sends directly and returns OutputAncestor without a cast.
   */
  @Override
  public OutputAncestor call_SIMPLEREGELLENORZES( Input_SIMPLEREGELLENORZES simpleregellenorzes )
   {
    return WebServiceCall.sendMessage( simpleregellenorzes );
   }

  @Override
  public OutputAncestor call_SIMPLEREGMENTES( Input_SIMPLEREGMENTES simpleregmentes )
   {
    return WebServiceCall.sendMessage( simpleregmentes );
   }

  @Override
  public OutputAncestor call_SIMPLEREGTORLES( Input_SIMPLEREGTORLES simpleregtorles )
   {
    return WebServiceCall.sendMessage( simpleregtorles );
   }

  @Override
  public OutputAncestor call_OTPSIMPLEKARTYASTATUSZ( Input_OTPSIMPLEKARTYASTATUSZ otpsimplekartyastatusz )
   {
    return WebServiceCall.sendMessage( otpsimplekartyastatusz );
   }

  @Override
  public OutputAncestor call_OTPSIMPLEKARTYAKULDES( Input_OTPSIMPLEKARTYAKULDES otpsimplekartyakuldes )
   {
    return WebServiceCall.sendMessage( otpsimplekartyakuldes );
   }

  @Override
  public OutputAncestor call_AUTOPALYAMATRICAERVENYESEKLEKERDEZES( Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES autopalyamatricaervenyeseklekerdezes )
   {
    return WebServiceCall.sendMessage( autopalyamatricaervenyeseklekerdezes );
   }

  /**
   * Only the decode call among the QRPosta methods casts its answer. The ASZF saving and
   * notification request calls return OutputAncestor.
   */
  @Override
  public Output_QRPostaDecode call_QRPOSTADECODE( Input_QRPostaDecode decode )
   {
    return (Output_QRPostaDecode) WebServiceCall.sendMessage( decode );
   }

  @Override
  public OutputAncestor call_QRPOSTAASZFMENTES( Input_QRPostaASZFMentes mentes )
   {
    return WebServiceCall.sendMessage( mentes );
   }

  /**
   * Returns the untyped answer, unlike call_SBREGISZTRACIO, which casts.
   */
  @Override
  public OutputAncestor call_SBREGISZTRACIOAKTIVALAS( Input_SBREGISZTRACIOAKTIVALAS sbregisztracioaktivalas )
   {
    return WebServiceCall.sendMessage( sbregisztracioaktivalas );
   }

  @Override
  public OutputAncestor call_QRPOSTAERTESITOKERES( Input_QRPostaErtesitoKeres keres )
   {
    return WebServiceCall.sendMessage( keres );
   }

  /**
   * call_FIZETESIKERELMEKLISTA and call_FIZETESISZAMLALEKERDEZES, which follows, each cast to
   * their own output class from the payrequest-related packages.
   */
  @Override
  public Output_FIZETESIKERELMEKLISTA call_FIZETESIKERELMEKLISTA( Input_FizetesiKerelmekLista lista )
   {
    return (Output_FIZETESIKERELMEKLISTA) WebServiceCall.sendMessage( lista );
   }

  @Override
  public Output_FIZETESISZAMLALEKERDEZES call_FIZETESISZAMLALEKERDEZES( Input_FIZETESISZAMLALEKERDEZES fizetesiszamlalekerdezes )
   {
    return (Output_FIZETESISZAMLALEKERDEZES) WebServiceCall.sendMessage( fizetesiszamlalekerdezes );
   }

  /**
   * Casts to Output_PROXYIDLEKERDEZES; a null answer from sendMessage comes back as null.
   */
  @Override
  public Output_PROXYIDLEKERDEZES call_PROXYIDLEKERDEZES( Input_PROXYIDLEKERDEZES proxyidlekerdezes )
   {
    return (Output_PROXYIDLEKERDEZES) WebServiceCall.sendMessage( proxyidlekerdezes );
   }

  /**
   * Returns the untyped answer; the ACS transaction query that follows casts to its own class.
   */
  @Override
  public OutputAncestor call_CLIENTFRAUDLOGIN( Input_CLIENTFRAUDLOGIN clientfraudlogin )
   {
    return WebServiceCall.sendMessage( clientfraudlogin );
   }

  @Override
  public Output_ACSTRANZAKCIOKLEKERDEZESE call_ACSTRANZAKCIOKLEKERDEZESE( Input_ACSTRANZAKCIOKLEKERDEZESE acstranzakcioklekerdezese )
   {
    return (Output_ACSTRANZAKCIOKLEKERDEZESE) WebServiceCall.sendMessage( acstranzakcioklekerdezese );
   }

  /**
   * Each of the six IDOPONT methods from here, START through LEMONDAS, casts the answer to its own
   * output class. No call order is enforced in this class, since each method simply sends the
   * input it is given.
   */
  @Override
  public Output_IDOPONTFOGLALAS_START call_IDOPONTFOGLALAS_START( Input_IDOPONTFOGLALAS_START start )
   {
    return (Output_IDOPONTFOGLALAS_START) WebServiceCall.sendMessage( start );
   }

  @Override
  public Output_IDOPONTFOGLALAS_FIOKLISTA call_IDOPONTFOGLALAS_FIOKLISTA( Input_IDOPONTFOGLALAS_FIOKLISTA fioklista )
   {
    return (Output_IDOPONTFOGLALAS_FIOKLISTA) WebServiceCall.sendMessage( fioklista );
   }

  @Override
  public Output_IDOPONTFOGLALAS_ELERHETONAPOK call_IDOPONTFOGLALAS_ELERHETONAPOK( Input_IDOPONTFOGLALAS_ELERHETONAPOK elerhetonapok )
   {
    return (Output_IDOPONTFOGLALAS_ELERHETONAPOK) WebServiceCall.sendMessage( elerhetonapok );
   }

  @Override
  public Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK call_IDOPONTFOGLALAS_ELERHETOIDOPONTOK( Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK elerhetoidopontok )
   {
    return (Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK) WebServiceCall.sendMessage( elerhetoidopontok );
   }

  @Override
  public Output_IDOPONTFOGLALAS call_IDOPONTFOGLALAS( Input_IDOPONTFOGLALAS idopontfoglalas )
   {
    return (Output_IDOPONTFOGLALAS) WebServiceCall.sendMessage( idopontfoglalas );
   }

  @Override
  public Output_IDOPONTLEMONDAS call_IDOPONTLEMONDAS( Input_IDOPONTLEMONDAS idopontlemondas )
   {
    return (Output_IDOPONTLEMONDAS) WebServiceCall.sendMessage( idopontlemondas );
   }

  public Output_DSZREGISZTRACIO call_DSZREGISZTRACIO( Input_DSZREGISZTRACIO dszregisztracio )
   {
    return (Output_DSZREGISZTRACIO) WebServiceCall.sendMessage( dszregisztracio );
   }

  /**
   * Casts to Output_DSZREGISZTRACIOSTATUSZ, and it throws ClassCastException if sendMessage
   * returns any other class.
   */
  public Output_DSZREGISZTRACIOSTATUSZ call_DSZREGISZTRACIOSTATUSZ( Input_DSZREGISZTRACIOSTATUSZ dszregisztraciostatusz )
   {
    return (Output_DSZREGISZTRACIOSTATUSZ) WebServiceCall.sendMessage( dszregisztraciostatusz );
   }
 }
