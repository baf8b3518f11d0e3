package hu.galneto.otpdirekt.functions.simple;

import static org.junit.Assert.*;

import hu.galneto.otpdirekt.communication.OTPCommunication;
import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_OTPSIMPLEKARTYAKULDES;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_OTPSIMPLEKARTYASTATUSZ;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGELLENORZES;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGMENTES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.simpleapp.Output_OTPSIMPLEKARTYASTATUSZ;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.server.LocatorAndRatesServer;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.MwStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wallet pairing: unpaired, pairing confirmed on the wallet's page, then a card is sent. */
@RunWith(RobolectricTestRunner.class)
public class WalletPairingTest {

    @Test
    public void pairThenSendACard() throws Exception {
        hu.galneto.otpdirekt.communication.webservice.WebServiceCall.setSimulateServer(false); // the real (stand-in) bank, whatever an earlier test left
        MiddlewareServer.start();
        LocatorAndRatesServer.start();
        Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create(); // the session's timers need it
        MwStore store = MiddlewareServer.store();
        store.reset();
        store.sessions.put("wallet-test-session", store.customer("12345678")); // as after a login
        Session.setMobilalkalmazasToken("wallet-test-session");
        OTPCommunication bank = OTPCommunicationFactory.communicationInstance();

        OutputAncestor check = bank.call_SIMPLEREGELLENORZES(new Input_SIMPLEREGELLENORZES());
        assertEquals("REGISZTRACIOSZUKSEGES", check.getDefaultMessages().get(0));

        OutputAncestor request = bank.call_SIMPLEREGMENTES(new Input_SIMPLEREGMENTES());
        assertTrue(request.getWholeMessage(), request.isSiker());
        // what SimpleAppFragment opens in its web view: the wallet's confirmation of this request
        HttpURLConnection page = (HttpURLConnection) new URL(SimpleAppFragment.simple_url + request.getTransactionId()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertFalse(bank.call_SIMPLEREGELLENORZES(new Input_SIMPLEREGELLENORZES()).isSiker()); // asked, not yet confirmed
        page = (HttpURLConnection) new URL(SimpleAppFragment.simple_url + request.getTransactionId() + "?ok").openConnection(); // its Confirm link
        assertEquals(200, page.getResponseCode());
        assertTrue(bank.call_SIMPLEREGELLENORZES(new Input_SIMPLEREGELLENORZES()).isSiker());

        Record_OTPUGYFELKARTYALEKERDEZES card = new Record_OTPUGYFELKARTYALEKERDEZES();
        card.setKartyaszam("4000001234567899");
        Output_OTPSIMPLEKARTYASTATUSZ status = (Output_OTPSIMPLEKARTYASTATUSZ) bank.call_OTPSIMPLEKARTYASTATUSZ(new Input_OTPSIMPLEKARTYASTATUSZ(List.of(card)));
        assertEquals("ATKULDENDO", status.getSimpleCards().get(0).getStatus());

        String masked = status.getSimpleCards().get(0).getMaskedCardNumber(); // what SimpleCardRecyclerAdapter's Send names
        assertTrue(bank.call_OTPSIMPLEKARTYAKULDES(new Input_OTPSIMPLEKARTYAKULDES(masked)).isSiker());
        assertEquals("MARATKULDOTT", bank.call_OTPSIMPLEKARTYAKULDES(new Input_OTPSIMPLEKARTYAKULDES(masked)).getDefaultMessages().get(0));
        status = (Output_OTPSIMPLEKARTYASTATUSZ) bank.call_OTPSIMPLEKARTYASTATUSZ(new Input_OTPSIMPLEKARTYASTATUSZ(List.of(card)));
        assertEquals("AKTIV", status.getSimpleCards().get(0).getStatus());
        // a card of somebody else is refused
        assertTrue(bank.call_OTPSIMPLEKARTYAKULDES(new Input_OTPSIMPLEKARTYAKULDES("5100009999999999")).isError());
    }
}
