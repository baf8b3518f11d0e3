package hu.galneto.otpdirekt.functions.partneroffer;

import static org.junit.Assert.*;

import android.app.Application;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.server.MiddlewareServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Partner programme: before login the offer list comes from the bank without activations. */
@RunWith(RobolectricTestRunner.class)
public class PartnerOffersFromTheBankTest {

    @Test
    public void anyoneSeesTheOffersNoneActivated() {
        hu.galneto.otpdirekt.communication.webservice.WebServiceCall.setSimulateServer(false); // the real (stand-in) bank, whatever an earlier test left
        MiddlewareServer.start();
        // the app's launcher screen is up (the session's timers need it)
        org.robolectric.Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create();
        Application app = RuntimeEnvironment.getApplication();
        Output_PPUGYFELAJANLATLISTA out = OTPCommunicationFactory.communicationInstance()
                .call_PPUGYFELAJANLATLISTA(new Input_PPUGYFELAJANLATLISTA(app));

        assertFalse(out.getWholeMessage(), out.isError());
        assertEquals(1, out.getOfferList().size());
        Offer o = out.getOfferList().get(0);
        assertEquals("10% kedvezmény", o.getTitle());
        assertFalse(o.isAktiv());
        assertEquals(47.499, o.getShops().get(0).getLatitude(), 1e-9);
        assertNotNull(o.getExpirationDate());
    }
}
