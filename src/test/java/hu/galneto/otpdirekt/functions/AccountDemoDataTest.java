package hu.galneto.otpdirekt.functions;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.galneto.otpdirekt.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirekt.communication.input.Input_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.input.Input_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirekt.communication.input.Input_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.Input_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.alairaskuldes.Output_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.output.alairasvisszavonas.Output_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Output_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok.Output_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.communication.session.Identity;

/** The demo answers of the account pages' inputs parse into the outputs the screens read. */
@RunWith(RobolectricTestRunner.class)
public class AccountDemoDataTest {

    private static OutputAncestor demo(InputAncestor input) {
        return input.getParser().parseData(input.generateTestXml());
    }

    @Test
    public void transactionQueryListsRecordsWithSumTargetAndParameters() {
        Output_TRANZAKCIOKLEKERDEZESE out = (Output_TRANZAKCIOKLEKERDEZESE) demo(new Input_TRANZAKCIOKLEKERDEZESE(new Date(0), new Date()));
        assertTrue(out.isSiker());
        assertEquals(3, out.getRecords().size());
        Record_TRANZAKCIOKLEKERDEZESE first = out.getRecords().get(0);
        assertEquals("029NORMAL", first.getTransactionName());
        assertEquals(12500d, first.getSum(), 0.001);
        assertEquals("1040000500000000123456780", first.getTargetAccount());
        assertEquals("Kovács Anna", first.getParameters().get("kedvezmenyezett neve"));
        assertFalse("target account stays out of the map", first.getParameters().containsKey("celszamla"));
        assertEquals("Albérlet december", first.getNarration());
    }

    @Test
    public void signatureQueryKeepsSignersAndApprovalResultParses() {
        Input_TRANZAKCIOKLEKERDEZESE in = new Input_TRANZAKCIOKLEKERDEZESE(new Date(0), new Date());
        in.setFilterCode("ALAIRASSZUKSEGES");
        Output_TRANZAKCIOKLEKERDEZESE out = (Output_TRANZAKCIOKLEKERDEZESE) demo(in);
        assertEquals(2, out.getRecords().size());
        assertEquals(1, out.getRecords().get(0).getSignPersonList().size());
        assertNull(out.getRecords().get(1).getSignPersonList());
        assertEquals("GWB0001", out.getRecords().get(0).getSignPersonList().get(0).getAlairogwbazonosito());

        Output_TRANZAKCIOKLEKERDEZESE approval = (Output_TRANZAKCIOKLEKERDEZESE) demo(new Input_097_TransactionCheck("11000001"));
        assertEquals("11000001", approval.getRecords().get(0).getTransactionId());
        assertEquals(12500d, approval.getRecords().get(0).getSum(), 0.001);
    }

    @Test
    public void signAndRevokeAnswers() {
        Identity.setLoginData("654321", "1234567"); // signing sends the logged-in user's id
        Output_ALAIRASKULDES sign = (Output_ALAIRASKULDES) demo(new Input_ALAIRASKULDES(Arrays.asList("12000001"), false));
        assertEquals("12000001", sign.getRecords().get(0).getTransactionId());
        assertEquals("SIKER", sign.getRecords().get(0).getSignMessages().get(0));
        assertEquals("ALAIRASRAVAR", sign.getRecords().get(0).getInfoList().get(0));
        Output_ALAIRASVISSZAVONAS revoke = (Output_ALAIRASVISSZAVONAS) demo(new Input_ALAIRASVISSZAVONAS(Arrays.asList("12000001")));
        assertEquals("12000001", revoke.getRecords().get(0).getTransactionId());
        assertEquals("SIKER", revoke.getRecords().get(0).getMessages().get(0));
    }

    @Test
    public void mailboxListAndMessage() {
        Output_POSTALADALEKERDEZES list = (Output_POSTALADALEKERDEZES) demo(new Input_POSTALADALEKERDEZES());
        assertEquals(2, list.getUzenetek().size());
        assertFalse(list.getUzenetek().get(0).getOlvasott());
        assertTrue(list.getUzenetek().get(1).getOlvasott());
        Output_POSTALADALEKERDEZES_UZENET msg = (Output_POSTALADALEKERDEZES_UZENET) demo(new Input_POSTALADALEKERDEZES_UZENET("POST0001"));
        assertTrue(msg.isSiker());
        assertTrue(msg.getMessage().startsWith("Tisztelt"));
    }

    @Test
    public void depositOffersAndSavings() {
        Output_LEKOTHETOBETETEKLEKERDEZES offers = (Output_LEKOTHETOBETETEKLEKERDEZES) demo(new Input_LEKOTHETOBETETEKLEKERDEZES("1177301699999999"));
        assertTrue(offers.isSuccess());
        assertEquals(2, offers.getLekothetoBetetList().size());
        assertEquals(3, offers.getLekothetoBetetList().get(0).getBetetTipusList().get(0).getFutamIdoList().size());
        assertEquals(30, offers.getLekothetoBetetList().get(1).getBetetTipusList().get(0).getFutamIdoIntervalList().get(0).getIg());
        assertEquals(5000000, offers.getLekothetoBetetList().get(1).getBetetTipusList().get(0).getBetetelhelyezesModjaList().get(0).getMax());
        Output_UGYFELMEGTAKARITASOK savings = (Output_UGYFELMEGTAKARITASOK) demo(new Input_UGYFELMEGTAKARITASOK("LEKFIX", "HUF"));
        assertEquals("1087500", savings.getOsszMegtakaritas());
        assertEquals(1, savings.getReferencia_bankszamlaMegtakaritasok().size());
        assertEquals(2, savings.getAktualis_bankszamlaMegtakaritasok().size());
        assertEquals("700000", savings.getLekotesOsszMegtakaritas());
    }
}
