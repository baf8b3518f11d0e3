package hu.galneto.otpdirekt.functions.partneroffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELADATKARB;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Record_PPKATEGORIA;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.other.settings.SettingsFragment;
import hu.galneto.otpdirekt.payments.InnerApp;

/** Partner programme in the settings of a member: interests, notifications, leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PartnerSettingsTest {

    @After
    public void logout() {
        Identity.setPpRegisztralt(false);
        InnerApp.close();
    }

    /** The logged-in customer joins the programme as the registration page does, then opens the settings. */
    private static SBInnerFrameActivity member() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        String reg = OTPCommunicationFactory.communicationInstance().call_PPUGYFELREGISZTRACIOS(
                new Input_PPUGYFELREGISZTRACIO("minta.maria@example.hu", "+36301234567", a)).getRegAzon();
        assertTrue(String.valueOf(reg), reg != null && !reg.isEmpty());
        PartnerPreferences.saveRegAzon(a, reg, "12345678");
        Identity.setPpRegisztralt(true);
        a.switchToPage(MenuEnum.Settings);
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof SettingsFragment
                && a.findViewById(R.id.textViewPartnerInterests) != null
                && a.findViewById(R.id.textViewPartnerInterests).getVisibility() == View.VISIBLE, 8000));
        return a;
    }

    private static Output_PPUGYFELADATLEKERDEZES partnerData() {
        return OTPCommunicationFactory.communicationInstance()
                .call_PPUGYFELADATLEKERDEZES(new Input_PPUGYFELADATLEKERDEZES(RuntimeEnvironment.getApplication()));
    }

    private static List<SBSwitch> switches(View v, List<SBSwitch> out) {
        if (v instanceof SBSwitch) out.add((SBSwitch) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) switches(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static boolean favourite(String name) {
        for (Record_PPKATEGORIA k : partnerData().getKategoriaList())
            if (name.equals(k.getName())) return k.isOn();
        return false;
    }

    /** The sign-up switches the push notifications on under the field names the settings' change and the bank's data use. */
    @Test
    public void theSignUpSendsThePushSwitchesUnderTheirFieldNames() {
        java.util.Map<String, String> sent = new Input_PPUGYFELREGISZTRACIO("minta.maria@example.hu", "+36301234567",
                RuntimeEnvironment.getApplication()).getMap();
        assertEquals("true", sent.get(Input_PPUGYFELADATKARB.PUSH_UJAJANLAT));
        assertEquals("true", sent.get(Input_PPUGYFELADATKARB.PUSH_LEJAROAJANLAT));
        assertEquals("true", sent.get(Input_PPUGYFELADATKARB.PUSH_TRANZAKCIO));
    }

    @Test
    public void aFavouriteCategoryIsKeptByTheBank() {
        SBInnerFrameActivity a = member();
        a.findViewById(R.id.textViewPartnerInterests).performClick();
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof PartnerInterestsFragment
                && switches(a.getActualFragment().getView(), new ArrayList<>()).size() == 3, 10000));
        SBSwitch fashion = null;
        for (SBSwitch s : switches(a.getActualFragment().getView(), new ArrayList<>()))
            if ("2".equals(s.getComponentId())) fashion = s;
        assertFalse(favourite("Divat"));
        fashion.setValue(true);
        assertTrue("the bank keeps the interest", InnerApp.waitFor(() -> favourite("Divat"), 10000));
    }

    @Test
    public void aNotificationIsSwitchedOff() {
        SBInnerFrameActivity a = member();
        assertTrue(partnerData().isErtesitesTranzakcio());
        a.findViewById(R.id.textViewPartnerNotification).performClick();
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof PartnerNotificationSettingsFragment
                && a.findViewById(R.id.sbSwitchEmailTransaction) != null
                && ((SBSwitch) a.findViewById(R.id.sbSwitchEmailTransaction)).getSwitchValue(), 10000));
        ((SBSwitch) a.findViewById(R.id.sbSwitchEmailTransaction)).setValue(false);
        assertTrue("the bank keeps the switch", InnerApp.waitFor(() -> !partnerData().isErtesitesTranzakcio(), 10000));
    }

    /** The programme's menu items before login: the switch is kept on the phone and sent to the bank on leaving the page. */
    @Test
    public void theMenuSwitchBeforeLoginIsKeptAndSent() {
        SBInnerFrameActivity a = member();
        a.findViewById(R.id.textViewPPMenu).performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(hu.galneto.otpdirekt.framework.PPSwitchesActivity.class.getName(), started.getComponent().getClassName());
        hu.galneto.otpdirekt.framework.PPSwitchesActivity pp =
                org.robolectric.Robolectric.buildActivity(hu.galneto.otpdirekt.framework.PPSwitchesActivity.class, started).setup().get();
        android.widget.CompoundButton offers = pp.findViewById(R.id.offerSwitch);
        boolean was = offers.isChecked();
        offers.setChecked(!was);
        assertEquals(!was, hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences.isPPOfferVisibility(pp, "12345678"));
        pp.onBackPressed();
        assertTrue("sent to the bank", InnerApp.waitFor(() -> pp.isFinishing()
                && hu.galneto.otpdirekt.communication.input.partneroffer.PPSentToMWSharedPreferences.getPPDataSentToMW(pp, "12345678"), 10000));
    }

    /** The offer list's Activate (all offers, no offer id): the bank keeps every offer active. */
    @Test
    public void activatingAllOffersIsKeptByTheBank() {
        SBInnerFrameActivity a = member();
        a.switchToPage(MenuEnum.PartnerOffers);
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof PartnerOfferListFragment
                && InnerApp.withText(a.getWindow().getDecorView(), "10% kedvezmény") != null, 10000));
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.menu_partner_offer);
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(InnerApp.waitFor(() -> OTPCommunicationFactory.communicationInstance().call_PPUGYFELAJANLATLISTA(
                new Input_PPUGYFELAJANLATLISTA(a)).getOfferList().get(0).isAktiv(), 10000));
        a.switchToPage(MenuEnum.Accounts); // the list's Activate leaves with it
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.menu_partner_offer) == null || !a.findViewById(R.id.menu_partner_offer).isShown(), 5000));
    }

    /** A member whose membership the bank has ended elsewhere (the phone still holds its id) on the offer list. */
    private static SBInnerFrameActivity endedMemberOnTheOffers() {
        SBInnerFrameActivity a = member();
        assertFalse(OTPCommunicationFactory.communicationInstance().call_PPUGYFELREGISZTRACIOS(new Input_PPUGYFELREGISZTRACIO()).isError());
        a.switchToPage(MenuEnum.PartnerOffers);
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.aktivalButton) != null && a.findViewById(R.id.aktivalButton).isShown(), 10000));
        return a;
    }

    /** The bank refuses an offer's Activate on the list: the row keeps its button and the user is told. */
    @Test
    public void aRefusedActivationOnTheListIsTakenBack() {
        SBInnerFrameActivity a = endedMemberOnTheOffers();
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.aktivalButton).performClick();
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && a.findViewById(R.id.aktivalButton) != null && a.findViewById(R.id.aktivalButton).isShown(), 10000));
    }

    /** The same on the offer's own page: its Activate button comes back and the user is told. */
    @Test
    public void aRefusedActivationOnTheOfferPageIsTakenBack() {
        SBInnerFrameActivity a = endedMemberOnTheOffers();
        InnerApp.clickRow(a, "10% kedvezmény");
        PartnerOfferDetailActivity d = org.robolectric.Robolectric.buildActivity(PartnerOfferDetailActivity.class,
                InnerApp.started(a, PartnerOfferDetailActivity.class)).setup().get();
        InnerApp.waitFor(() -> false, 300);
        Dialog before = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.aktivalBtn).performClick();
        assertFalse(d.findViewById(R.id.aktivalBtn).isShown());
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && d.findViewById(R.id.aktivalBtn).isShown() && !d.findViewById(R.id.imageViewPipa).isShown(), 10000));
    }

    /** The list's Activate (all offers) refused by the bank: the user is told and no offer is ticked. */
    @Test
    public void aRefusedActivationOfAllOffersIsTold() {
        SBInnerFrameActivity a = endedMemberOnTheOffers();
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.menu_partner_offer);
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null, 5000));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(android.R.id.button1).performClick();
        assertTrue(InnerApp.waitFor(() -> !ask.isShowing() && hu.galneto.otpdirekt.util.GUIUtil.dialog == null, 10000));
        assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.findViewById(R.id.aktivalButton).isShown());
    }

    /** Offline, the programme's query tells the user instead of showing totals. */
    @Test
    public void theQueryOfflineTellsTheUser() {
        SBInnerFrameActivity a = member();
        Dialog before = ShadowDialog.getLatestDialog();
        hu.galneto.otpdirekt.server.MiddlewareServer.stop();
        try {
            a.switchToPage(MenuEnum.PartnerQuery);
            assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10000));
            assertTrue(InnerApp.texts(a.getWindow().getDecorView()).stream().noneMatch(t -> t.endsWith(" Ft")));
        } finally {
            hu.galneto.otpdirekt.server.MiddlewareServer.start();
        }
    }

    /** The sign-up's result page (as PartnerRegistrationFragment.gotoResultPage opens it) hides the transfer's two buttons. */
    @Test
    public void theSignUpResultPageHidesTheTransferButtons() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("transferType", SBDeafultResultPage.TransferType.PARTNER_REGISTRATION.getId());
        b.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
        SBDeafultResultPage page = new SBDeafultResultPage();
        page.setArguments(b);
        a.switchContent(page);
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.returnUrlButton) != null && a.findViewById(R.id.returnUrlButton).isShown(), 5000));
        assertFalse(a.findViewById(R.id.primaryButton).isShown());
        assertFalse(a.findViewById(R.id.secondaryButton).isShown());
    }

    @Test
    public void leavingTheProgrammeEndsTheMembership() {
        SBInnerFrameActivity a = member();
        a.findViewById(R.id.textViewPartnerDemission).performClick();
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null, 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(android.R.id.button1).performClick();
        assertTrue(InnerApp.waitFor(() -> !Identity.isPpRegisztralt(), 10000));
        assertEquals("", PartnerPreferences.getRegazon(a));
        assertTrue("the bank no longer knows the member", partnerData().isError());
    }
}
