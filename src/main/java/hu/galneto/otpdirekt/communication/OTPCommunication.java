/*
 * Declares the contract the rest of the program uses to issue requests. Each call_ method takes
 * one request object from the input packages and returns one response object from the output
 * packages, while the get methods return account, card and template data with no request argument.
 * Some operations have a dedicated response type, and others are typed only as OutputAncestor, so
 * for those the caller sees nothing more specific than that type. Besides the requests, the
 * contract exposes a server-simulation setter and a get/set pair for an initial-account string.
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
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_005SO;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_006SO;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Output_LEKOTHETOBETETEKLEKERDEZES;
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

import java.util.List;

/**
 * Every method here is abstract with no default body, so an implementation must supply all of
 * them, including the simulation switch, the account lookups and the parameterless calls.
 */
public interface OTPCommunication {
    /**
     * Takes no arguments and returns nothing, so the outcome of this call cannot reach the caller
     * through a return value.
     */
    void call_MobilAlkalmazasKilepes();

    /**
     * Only a setter is declared for this flag, so callers cannot read the current mode back
     * through this interface.
     */
    void setSimulateServer(boolean isSimulateServer);

    /**
     * Typed as String rather than boolean, so the values it can hold are set by implementations;
     * it pairs with setIsInitialAccount below.
     */
    String getIsInitialAccount();

    void setIsInitialAccount(String isInitialAccount);

    /**
     * This shows the shape shared by the call_ methods: one request object goes in and one
     * response object comes out, and this request gets its own response type.
     */
    Output_PROXYIDLEKERDEZES call_PROXYIDLEKERDEZES(Input_PROXYIDLEKERDEZES input_id);

    /**
     * Returns the same response type as call_MOBILBEJELENTKEZES, so the results of both login
     * requests can be handled by one code path.
     */
    Output_HB_BEJELENTKEZES call_HB_BEJELENTKEZES(Input_HB_BEJELENTKEZES inputLogin);

    Output_HB_BEJELENTKEZES call_MOBILBEJELENTKEZES(Input_MOBILBEJELENTKEZES inputLogin);

    /**
     * Reading mobile properties yields a dedicated type, while the matching modification call
     * below is typed only as OutputAncestor.
     */
    Output_MOBIL_PROPERTIES_LEKERDEZES call_MOBIL_PROPERTIES_LEKERDEZES(Input_MOBIL_PROPERTIES_LEKERDEZES input);

    OutputAncestor call_MOBIL_PROPERTIES_MODOSITAS(Input_MOBIL_PROPERTIES_MODOSITAS data);

    Output_QRKODHITELESITES call_QRKODHITELESITES(Input_QRKODHITELESITES inputData);

    /**
     * The SIMPLEREG calls here and below, together with call_OTPUGYFELSABLONKARB, are all typed to
     * return OutputAncestor.
     */
    OutputAncestor call_SIMPLEREGMENTES(Input_SIMPLEREGMENTES data);

    OutputAncestor call_SIMPLEREGTORLES(Input_SIMPLEREGTORLES input);

    OutputAncestor call_OTPUGYFELSABLONKARB(Input_OTPUGYFELSABLONKARB data);

    OutputAncestor call_SIMPLEREGELLENORZES(Input_SIMPLEREGELLENORZES inputData);

    /**
     * Sending and revoking each return their own type, and the two types come from separate output
     * subpackages.
     */
    Output_ALAIRASKULDES call_ALAIRASKULDES(Input_ALAIRASKULDES input);

    Output_ALAIRASVISSZAVONAS call_ALAIRASVISSZAVONAS(Input_ALAIRASVISSZAVONAS input);

    OutputAncestor call_OTPUGYFELTITKOSADATMODOSITAS(Input_OTPUGYFELTITKOSADATMODOSITAS data);

    /**
     * call_097_transactionCheck below reuses this response type, so the same result handling
     * serves both requests even though their input types differ.
     */
    Output_TRANZAKCIOKLEKERDEZESE call_TRANZAKCIOKLEKERDEZESE(Input_TRANZAKCIOKLEKERDEZESE input);

    Output_TRANZAKCIOKLEKERDEZESE call_097_transactionCheck(Input_097_TransactionCheck input097);

    OutputAncestor call_034_24HCardTransfer(Input_034_24HCardTransfer k034);

    /**
     * Takes no request object; the Szamla type used by isRightForFunction and
     * getBankkartyakForSzamla comes from the same output_000 package as this result.
     */
    Output_000 getBankszamlak();

    /**
     * Two overloads answer the same boolean question for an account paired with a function string;
     * this one takes the account as a String number and the next one takes a Szamla.
     */
    boolean isRightForFunction(String accountNumber, String function);

    boolean isRightForFunction(Szamla sz, String function);

    /**
     * Returns card data as one response object, whereas getBankkartyakForSzamla below returns a
     * plain list of Record_OTPUGYFELKARTYALEKERDEZES for a single Szamla.
     */
    Output_OTPUGYFELKARTYALEKERDEZES getBankkartyak();

    /**
     * Visszaadja a megadott folyoszamlahoz tartozo kartyákat.
     *
     * @param szamla A Szamla object, aminek a bankkartyait kellene visszaadni
     * @return A szamlahoz tartozo kartyak
     */
    List<Record_OTPUGYFELKARTYALEKERDEZES> getBankkartyakForSzamla(Szamla szamla);

    /**
     * This call and the four that follow, through call_depositCancel, are all typed to return
     * OutputAncestor.
     */
    OutputAncestor call_PREPAIDFELTOLTES(Input_PREPAIDFELTOLTES input);

    OutputAncestor call_domesticForintTransfer(Input_DomesticForintTransfer input);

    OutputAncestor call_CRMUGYFELFELADATOK(Input_CRMUGYFELFELADATOK input);

    OutputAncestor call_OFFLINETETELKARBANTARTAS(Input_OFFLINETETELKARBANTARTAS input);

    OutputAncestor call_depositCancel(Input_DepositCancel input);

    Output_UGYFELMEGTAKARITASOK call_UGYFELMEGTAKARITASOK(Input_UGYFELMEGTAKARITASOK input_ugyfmegt);

    /**
     * Registration returns its own type, while its activation counterpart on the next declaration
     * returns only OutputAncestor.
     */
    Output_SBREGISZTRACIO call_SBREGISZTRACIO(Input_SBREGISZTRACIO inputData);

    OutputAncestor call_SBREGISZTRACIOAKTIVALAS(Input_SBREGISZTRACIOAKTIVALAS input);

    Output_SZAMLA_EGYENLEG_LEKERDEZES call_SZAMLA_EGYENLEG_LEKERDEZES(Input_SZAMLA_EGYENLEG_LEKERDEZES inputData);

    OutputAncestor call_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS(Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS data);

    /**
     * The partner-offer and partner-program queries here return dedicated types from the
     * partneroffer and partnerprogram output packages, while the activation and data-maintenance
     * calls return OutputAncestor.
     */
    Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES call_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES(Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES inputData);

    Output_PPUGYFELREGISZTRACIO call_PPUGYFELREGISZTRACIOS(Input_PPUGYFELREGISZTRACIO inputData);

    Output_PPUGYFELADATLEKERDEZES call_PPUGYFELADATLEKERDEZES(Input_PPUGYFELADATLEKERDEZES inputData);

    OutputAncestor call_PPAJANLATAKTIVALAS(Input_PPAJANLATAKTIVALAS inputData);

    OutputAncestor call_PPUGYFELADATKARB(Input_PPUGYFELADATKARB inputData);

    /**
     * call_BETETLEKOTES returns only OutputAncestor, while the query that follows has a dedicated
     * result type.
     */
    OutputAncestor call_BETETLEKOTES(Input_Betetlekotes data);

    Output_LEKOTHETOBETETEKLEKERDEZES call_LEKOTHETOBETETEKLEKERDEZES(Input_LEKOTHETOBETETEKLEKERDEZES inputData);

    /**
     * The three MODOSITAS calls starting here share the OutputAncestor result type.
     */
    OutputAncestor call_KAKTV_MODOSITAS(Input_KAKTV_MODOSITAS data);

    OutputAncestor call_KALIM_MODOSITAS(Input_KALIM_MODOSITAS data);

    OutputAncestor call_KTILT_MODOSITAS(Input_KTILT_MODOSITAS data);

    Output_LEKOTESLEJARATIKAMATLEKERDEZES call_LEKOTESLEJARATIKAMATLEKERDEZES(
            Input_LEKOTESLEJARATIKAMATLEKERDEZES data);

    /**
     * The method name says FutureTransfers, but its parameter is
     * Input_006SO_FutureTransferDetails, while call_005SO_FutureTransfers takes
     * Input_005SO_FutureTransfers; the two return different types, Output_006SO and Output_005SO.
     */
    Output_006SO call_006SO_FutureTransfers(Input_006SO_FutureTransferDetails data);

    Output_005SO call_005SO_FutureTransfers(Input_005SO_FutureTransfers data);

    /**
     * Every call built on the idopontfoglalas input package, from here through
     * call_IDOPONTLEMONDAS, is typed to return OutputAncestor, so no result type specific to that
     * package is exposed.
     */
    OutputAncestor call_IDOPONTFOGLALAS(Input_IDOPONTFOGLALAS data);

    OutputAncestor call_IDOPONTFOGLALAS_ELERHETOIDOPONTOK(Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK data);

    OutputAncestor call_IDOPONTFOGLALAS_ELERHETONAPOK(Input_IDOPONTFOGLALAS_ELERHETONAPOK data);

    OutputAncestor call_IDOPONTFOGLALAS_FIOKLISTA(Input_IDOPONTFOGLALAS_FIOKLISTA data);

    OutputAncestor call_IDOPONTFOGLALAS_START(Input_IDOPONTFOGLALAS_START data);

    OutputAncestor call_IDOPONTLEMONDAS(Input_IDOPONTLEMONDAS data);

    /**
     * The three partner-program transaction and offer calls starting here each return a dedicated
     * type.
     */
    Output_PPUGYFELTRANZAKCIOOSSZESITES call_PPUGYFELTRANZAKCIOOSSZESITES(
            Input_PPUGYFELTRANZAKCIOOSSZESITES data);

    Output_PPUGYFELTRANZAKCIOLISTA call_PPUGYFELTRANZAKCIOLISTA(Input_PPUGYFELTRANZAKCIOLISTA data);

    Output_PPUGYFELAJANLATLISTA call_PPUGYFELAJANLATLISTA(Input_PPUGYFELAJANLATLISTA data);

    /**
     * Of the three QR posta calls, only the decode request has a dedicated result type; the
     * notification request and the ASZF save return OutputAncestor.
     */
    OutputAncestor call_QRPOSTAERTESITOKERES(Input_QRPostaErtesitoKeres data);

    OutputAncestor call_QRPOSTAASZFMENTES(Input_QRPostaASZFMentes data);

    Output_QRPostaDecode call_QRPOSTADECODE(Input_QRPostaDecode data);

    /**
     * Both OTPSIMPLEKARTYA calls from the simpleapp input package return only OutputAncestor.
     */
    OutputAncestor call_OTPSIMPLEKARTYAKULDES(Input_OTPSIMPLEKARTYAKULDES otpSimpleKartyaKuldesInputSetings);

    OutputAncestor call_OTPSIMPLEKARTYASTATUSZ(Input_OTPSIMPLEKARTYASTATUSZ input);

    Output_ACSTRANZAKCIOKLEKERDEZESE call_ACSTRANZAKCIOKLEKERDEZESE(Input_ACSTRANZAKCIOKLEKERDEZESE data);

    /**
     * All three AUTOPALYAMATRICA calls return OutputAncestor, including the two whose names end in
     * LEKERDEZES.
     */
    OutputAncestor call_AUTOPALYAMATRICAVASARLAS(Input_AUTOPALYAMATRICAVASARLAS data);

    OutputAncestor call_AUTOPALYAMATRICACEGESLEKERDEZES(Input_AUTOPALYAMATRICACEGESLEKERDEZES data);

    OutputAncestor call_AUTOPALYAMATRICAERVENYESEKLEKERDEZES(Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES data);

    /**
     * The PKA variant on the next declaration takes its own input type but returns the same
     * Output_JOVAHAGYASKULDES, so one result handler can serve both.
     */
    Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES(Input_JOVAHAGYASKULDES data);

    Output_JOVAHAGYASKULDES call_JOVAHAGYASKULDES_PKA(Input_JOVAHAGYASKULDES_PKA data);

    OutputAncestor call_CLIENTFRAUDLOGIN(Input_CLIENTFRAUDLOGIN input_clientfraudlogin);

    /**
     * In the EBPP group, FIZETES and FIZETES_ELUT return OutputAncestor, while the document,
     * account-list, provider-list and item queries return dedicated types from the csekkrendezo
     * and output_ebpp packages.
     */
    OutputAncestor call_EBPP_FIZETES(Input_EBPP_FIZETES input_ebpp_fizetes);

    Output_EBPP_DOCUMENTUM_LEKERDEZES call_EBPP_DOCUMENTUM_LEKERDEZES(Input_EBPP_DOCUMENTUM_LEKERDEZES input);

    OutputAncestor call_EBPP_FIZETES_ELUT(Input_EBPP_FIZETES_ELUT input);

    Output_EBPP_SZAMLALISTA call_EBPP_SZAMLALISTA(Input_EBPP_SZAMLALISTA request);

    Output_EBPP_SZOLGALTATOLISTA call_EBPP_SZOLGALTATOLISTA(Input_EBPP_SZOLGALTATOLISTA request);

    Output_EBPP_TETELEK_LEKERDEZESE call_EBPP_TETELEK_LEKERDEZESE(Input_EBPP_TETELEK_LEKERDEZESE request);

    OutputAncestor call_PENZKULDES(Input_PENZKULDES data);

    /**
     * One of the parameterless calls, alongside call_MobilAlkalmazasKilepes and
     * call_POSTALADALEKERDEZES; unlike the exit call, it returns a result object.
     */
    OutputAncestor call_hozzaferesletiltas();

    /**
     * Typed to return OutputAncestor, although its request type sits in the payrequest package
     * next to Input_FIZETESISZAMLALEKERDEZES, whose call two declarations below returns a
     * dedicated type.
     */
    OutputAncestor call_FIZETESIKERELMEKLISTA(Input_FizetesiKerelmekLista request);

    /**
     * Returns Templates from the hb_bejelntkezes output package, the same package that holds the
     * login response type.
     */
    Templates getTemplates();

    Output_GWBSZAMLA_TULAJDONOSADATOK call_GWBSZAMLA_TULAJDONOSADATOK(Input_GWBSZAMLA_TULAJDONOSADATOK input);

    Output_FIZETESISZAMLALEKERDEZES call_FIZETESISZAMLALEKERDEZES(Input_FIZETESISZAMLALEKERDEZES request);

    /**
     * The numbered history and deposit calls each return a dedicated response type; Output_002 and
     * Output_007 come from their own numbered packages, while Output_004 sits in the output
     * package root.
     */
    Output_002 call_002_accountHistory(Input_002_AccountHistory request);

    /**
     * Listing takes no argument, while fetching a single message takes an
     * Input_POSTALADALEKERDEZES_UZENET; both result types live in the postaladalekerdezes package.
     */
    Output_POSTALADALEKERDEZES call_POSTALADALEKERDEZES();

    Output_POSTALADALEKERDEZES_UZENET call_POSTALADALEKERDEZES_UZENET(Input_POSTALADALEKERDEZES_UZENET request);

    Output_004 call_004_timeDepositDetails(Input_004_TimeDepositDetails request);

    Output_007 call_007_timeDeposits(Input_007_TimeDeposits request);
    
}
