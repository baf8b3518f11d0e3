package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import android.app.Application;

import hu.galneto.otpdirekt.communication.input.Input_005SO_FutureTransfers;
import hu.galneto.otpdirekt.communication.input.Input_006SO_FutureTransferDetails;
import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FizetesiKerelmekLista;
import hu.galneto.otpdirekt.communication.output.Output_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_QRHIBASPIN;
import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Output_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_005SO;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_006SO;
import hu.galneto.otpdirekt.communication.parser.Parser_QRHIBASPIN;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Direction;
import hu.galneto.otpdirekt.util.PurchasedMotorwayTicket;
import hu.galneto.otpdirekt.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The demo (simulated server) answers of the payment pages reach their screens' outputs. */
@RunWith(RobolectricTestRunner.class)
public class DemoAnswersTest {

    @Before
    public void demo() {
        WebServiceCall.setSimulateServer(true);
        // the session's timeout alarm is set up from the outer frame's context on every call
        org.robolectric.Robolectric.buildActivity(hu.galneto.otpdirekt.framework.SBOuterFrameActivity.class).create();
    }

    @Test
    public void scheduledTransfersListAndDetails() {
        Output_005SO list = (Output_005SO) WebServiceCall.sendMessage(new Input_005SO_FutureTransfers());
        assertTrue(list.isSiker());
        assertEquals("HUF", list.getCurrency());
        assertEquals(2, list.getRecords().size());
        assertEquals("500001", list.getRecords().get(0).getAssignmentId());
        assertEquals(25000.0, list.getRecords().get(0).getAmount(), 0.001);
        assertNotNull("the demo moves the next date near today", list.getRecords().get(0).getNextDate());

        Output_006SO details = (Output_006SO) WebServiceCall.sendMessage(new Input_006SO_FutureTransferDetails("500001"));
        assertTrue(details.isSiker());
        assertEquals("Minta Lakásszövetkezet", details.getGranteeName());
        assertEquals("12. lakás", details.getNarration2());
        assertTrue(details.getFirstDate().before(details.getLastDate()));
    }

    @Test
    public void vignetteCompanySearchAndValidTickets() {
        Output_AUTOPALYAMATRICACEGESLEKERDEZES companies = (Output_AUTOPALYAMATRICACEGESLEKERDEZES)
                WebServiceCall.sendMessage(new Input_AUTOPALYAMATRICACEGESLEKERDEZES("Minta", "12345678242"));
        assertEquals(2, companies.getRecords().size());
        assertEquals("17781234-5-44", companies.getRecords().get(0).getGroupTaxNumber());
        assertNull(companies.getRecords().get(1).getGroupTaxNumber());
        assertEquals("Nádor", companies.getUtca());

        Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES valid = (Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES)
                WebServiceCall.sendMessage(new Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES("H", "ABC123"));
        PurchasedMotorwayTicket county = valid.getAlreadyPurchasedMotorwayTicketList().get(
                valid.getAlreadyPurchasedMotorwayTicketList().size() - 1);
        assertEquals("EVES_MEGYEI", county.getTipus());
        assertEquals("PEST", county.getCounty());
    }

    @Test
    public void paymentRequestList() {
        Output_FIZETESIKERELMEKLISTA out = (Output_FIZETESIKERELMEKLISTA) WebServiceCall.sendMessage(
                new Input_FizetesiKerelmekLista("20261001000000000", "20261231235959999", "ANY"));
        assertEquals(2, out.getRecords().size());
        assertEquals(Fizeteskerelem_Direction.INBOUND, out.getRecords().get(0).getDirection());
        assertEquals(10000.0, out.getRecords().get(1).getTeljesitettOsszeg(), 0.001);
    }

    @Test
    public void wrongPinReportKeepsTheAttemptsLeft() {
        String xml = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/qrhibaspin.xml"));
        Output_QRHIBASPIN out = new Parser_QRHIBASPIN().parseData(xml);
        assertEquals(2, out.getMarad());
        assertEquals("1", out.getRecords().get(0).getId());
        assertEquals("SIKER", out.getRecords().get(0).getState());
    }
}
