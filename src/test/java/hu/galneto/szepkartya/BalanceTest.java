package hu.galneto.szepkartya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.UI.SZEPKartyaAppActivity;
import hu.galneto.szepkartya.communication.output.Record_AccountHistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BalanceTest extends SzepTestBase {

    private void query(SZEPKartyaAppActivity a, String card, String code) {
        ((EditText) a.findViewById(R.id.accountlast10)).setText(card);
        ((EditText) a.findViewById(R.id.telecode)).setText(code);
        a.findViewById(R.id.querybutton).performClick();
    }

    @Test
    public void cardBalanceAndHistory() {
        SZEPKartyaAppActivity a = launch();
        query(a, "1234567890", "123");
        waitUntil(() -> shown(a.findViewById(R.id.balancedetails)));
        assertEquals("85 000", text(a, R.id.szamla1tv));
        assertEquals("12 500", text(a, R.id.szamla2tv));
        assertEquals("30 000", text(a, R.id.szamla3tv));
        assertFalse(shown(a.findViewById(R.id.balancelogin)));
        ListView history = findHistory(a);
        // the last month: three of the card's five movements, newest first
        assertEquals(3, history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount());
        Record_AccountHistory first = (Record_AccountHistory) history.getAdapter().getItem(history.getHeaderViewsCount());
        assertEquals("Kisbéka Étterem", first.getEllenoldali_nev());
        assertEquals("-4 500", first.getOsszeg().replace('\u00a0', ' '));
    }

    @Test
    public void historyPresetQueriesAgain() {
        SZEPKartyaAppActivity a = launch();
        query(a, "1234567890", "123");
        waitUntil(() -> shown(a.findViewById(R.id.balancedetails)));
        ListView history = findHistory(a);
        a.findViewById(R.id.fast_time_selector).performClick();
        AlertDialog presets = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.acctime_lastweek), presets.getListView().getAdapter().getItem(0).toString());
        shadowOf(presets).clickOnItem(0); // last week
        assertEquals(a.getString(R.string.acctime_lastweek), text(a, R.id.fast_time_selector_text));
        a.findViewById(R.id.accounthistory_querybutton).performClick(); // same card, new period
        waitUntil(() -> history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount() == 1);
        assertEquals("Kisbéka Étterem", ((Record_AccountHistory) history.getAdapter().getItem(history.getHeaderViewsCount())).getEllenoldali_nev());

        withBankDown(() -> { // the next period's query fails
            a.findViewById(R.id.accounthistory_querybutton).performClick();
            String error = a.getString(R.string.communicationerror);
            waitUntil(() -> error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        });
    }

    private static ListView findHistory(SZEPKartyaAppActivity a) {
        return (ListView) a.findViewById(R.id.accounthistory_querybutton).getParent().getParent().getParent().getParent();
    }

    @Test
    public void rememberedCardNeedsOnlyTheCode() {
        SZEPKartyaAppActivity a = launch();
        ((CheckBox) a.findViewById(R.id.szep_login_cb_rememberMe)).setChecked(true);
        query(a, "1234567890", "123");
        waitUntil(() -> !shown(a.findViewById(R.id.balancelogin)));
        a.findViewById(R.id.querybutton2).performClick(); // quit: the form shows the number masked
        assertTrue(shown(a.findViewById(R.id.balancelogin)));
        assertEquals("XXXXXXXXXX", text(a, R.id.accountlast10));
        query(a, "XXXXXXXXXX", "123"); // the stored, encrypted number is sent
        waitUntil(() -> !shown(a.findViewById(R.id.balancelogin)));
        assertEquals("85 000", text(a, R.id.szamla1tv));
    }

    @Test
    public void wrongCardIdLengthIsRefusedBeforeSending() {
        SZEPKartyaAppActivity a = launch();
        query(a, "12345", "123");
        waitUntil(() -> shown(a.findViewById(R.id.accountlast10ErrorRow)));
        assertEquals(a.getString(R.string.give10characters), text(a, R.id.accountlast10Error));
        assertFalse(shown(a.findViewById(R.id.balancedetails)));
    }

    @Test
    public void languageSwitchAfterCorrectedFieldsShowsNoDialog() {
        SZEPKartyaAppActivity a = launch();
        query(a, "12345", "123");
        waitUntil(() -> shown(a.findViewById(R.id.accountlast10ErrorRow)));
        ((EditText) a.findViewById(R.id.accountlast10)).setText("1234567890");
        a.findViewById(R.id.langbutton).performClick(); // not queried again: the network is up
        assertFalse(shown(a.findViewById(R.id.accountlast10ErrorRow)));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongCodeIsReportedByTheBank() {
        SZEPKartyaAppActivity a = launch();
        query(a, "1234567890", "321");
        waitUntil(() -> shown(a.findViewById(R.id.communicationErrorRow)));
        assertEquals(a.getString(R.string.wrongtelecode), text(a, R.id.communicationError));
    }

    @Test
    public void blockedCardIsReportedByTheBank() {
        SZEPKartyaAppActivity a = launch();
        query(a, "9999000011", "999");
        waitUntil(() -> shown(a.findViewById(R.id.communicationErrorRow)));
        assertEquals(a.getString(R.string.wrongcardnumber), text(a, R.id.communicationError));
    }

    @Test
    public void serverDownGivesCommunicationError() {
        SZEPKartyaAppActivity a = launch();
        query(a, "5555666677", "555"); // fetches the certificate
        waitUntil(() -> shown(a.findViewById(R.id.balancedetails)));
        a.findViewById(R.id.querybutton2).performClick();
        withBankDown(() -> {
            query(a, "5555666677", "555");
            waitUntil(() -> shown(a.findViewById(R.id.communicationErrorRow)));
            assertEquals(a.getString(R.string.communicationerror), text(a, R.id.communicationError));
        });
    }
}
