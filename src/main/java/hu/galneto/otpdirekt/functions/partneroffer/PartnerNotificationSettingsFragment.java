/*
 * Shows and edits the partner program's notification settings through six switches: three for
 * email and three for push, each covering new offers, expiring offers and transactions. When the
 * view is created, a SettingsLoader task fetches the customer's current settings behind a modal
 * progress dialog, fills the switches from the result and keeps that result in output. Only after
 * the load finishes does the lekerdezesEnded flag let switch changes through. Each change then
 * starts an AdatkarbAsyncTask, which sends all six switch states together with the phone number,
 * email address and switched-on categories taken from the loaded result.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELADATKARB;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Record_PPKATEGORIA;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;

public class PartnerNotificationSettingsFragment extends SmartBankFragment {


    /**
     * Last settings fetched by SettingsLoader. Its phone number, email address and categories are
     * sent back with every save, so saves depend on it having been set.
     */
    Output_PPUGYFELADATLEKERDEZES output;
    protected LinearLayout rootView;
    /**
     * Application context captured in onCreateView and handed by every switch listener to
     * runBackgroundTask.
     */
    private Context context;

    /**
     * Progress overlay used by SettingsLoader. It is created on first use and reused on any later
     * load.
     */
    Dialog dialog = null;
    SBSwitch sbSwitchEmailNewOffer;
    SBSwitch sbSwitchEmailExpireOffer;
    SBSwitch sbSwitchEmailTransaction;
    SBSwitch sbSwitchPushNewOffer;
    SBSwitch sbSwitchPushExpireOffer;
    SBSwitch sbSwitchPushTransaction;


    /**
     * Stays false until SettingsLoader has filled the switches. Until then runBackgroundTask
     * ignores switch changes, so nothing is saved before the current settings are known.
     */
    private boolean lekerdezesEnded = false;

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications", "Értesítések");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local rootView shadows the field and is copied into it just below, so getRootView
        // can return it.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.partner_notification_settings, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView = rootView;


        SBTextView textView = (SBTextView) this.rootView.findViewById(R.id.noticicationTextView);
        // The description is rendered as HTML, and the LinkMovementMethod set below makes any
        // links in it clickable.
        textView.setText(Html.fromHtml(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications.description",
                "mobilalkalmazas.ui.partner.settings.notifications.description")));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The load starts before the switches are looked up and wired. A listener that fires
        // before the load completes is dropped by the lekerdezesEnded check.
        SettingsLoader settingsLoader = new SettingsLoader(this);
        settingsLoader.execute(savedInstanceState);

        // This must be set before any switch can fire, because each listener passes this field to
        // runBackgroundTask.
        this.context = getActivity().getApplicationContext();

        sbSwitchEmailNewOffer = (SBSwitch) rootView.findViewById(R.id.sbSwitchEmailNewOffer);
        sbSwitchEmailNewOffer.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications.new", "Új ajánlat"));
        // All six switches share the same listener body: any change saves all six values at once,
        // not just the one that was toggled.
        sbSwitchEmailNewOffer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runBackgroundTask(context);
            }
        });

        sbSwitchEmailExpireOffer = (SBSwitch) rootView.findViewById(R.id.sbSwitchEmailExpireOffer);
        sbSwitchEmailExpireOffer.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications.expire", "Lejáró ajánlat"));
        sbSwitchEmailExpireOffer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runBackgroundTask(context);
            }
        });

        sbSwitchEmailTransaction = (SBSwitch) rootView.findViewById(R.id.sbSwitchEmailTransaction);
        sbSwitchEmailTransaction.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications.transaction",  "Tranzakció értesítés"));
        sbSwitchEmailTransaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runBackgroundTask(context);
            }
        });

        sbSwitchPushNewOffer = (SBSwitch) rootView.findViewById(R.id.sbSwitchPushNewOffer);
        sbSwitchPushNewOffer.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications.new", "Új ajánlat"));
        sbSwitchPushNewOffer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runBackgroundTask(context);
            }
        });

        sbSwitchPushExpireOffer = (SBSwitch) rootView.findViewById(R.id.sbSwitchPushExpireOffer);
        sbSwitchPushExpireOffer.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications.expire", "Lejáró ajánlat"));
        sbSwitchPushExpireOffer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runBackgroundTask(context);
            }
        });

        sbSwitchPushTransaction = (SBSwitch) rootView.findViewById(R.id.sbSwitchPushTransaction);
        sbSwitchPushTransaction.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications.transaction",  "Tranzakció értesítés"));
        sbSwitchPushTransaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runBackgroundTask(context);
            }
        });



        return rootView;
    }

    @Override
    public void init() {

    }


    /**
     * Once loading has ended, each call starts its own save task, so rapid toggles start one task
     * each. Calls made before then return without doing anything.
     */
    public void runBackgroundTask(Context context) {
        System.out.println("bgtask start");

        if (lekerdezesEnded) {
            AdatkarbAsyncTask task = new AdatkarbAsyncTask(this, context);
            task.execute();
        }
    }



    /**
     * Fetches the current settings and ignores its Bundle argument.
     */
    protected class SettingsLoader extends AsyncTask<Bundle, Void, Output_PPUGYFELADATLEKERDEZES> {
        protected PartnerNotificationSettingsFragment fragment;
        PowerManager.WakeLock wakeLock;

        public SettingsLoader(PartnerNotificationSettingsFragment settingsFragment) {
            this.fragment = settingsFragment;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built only once. It uses a translucent theme with no title, a
            // half-transparent grey background and a non-cancelable progress layout, so the user
            // cannot interact until the load ends.
            if (dialog == null) {
                dialog = new Dialog(getActivity(),
                        android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.argb(128,128,128,128)));
                dialog.setContentView(R.layout.progressbar);
                dialog.setCancelable(false);
            }

            // Orientation stays locked while the request runs and is unlocked in onPostExecute.
            GUIUtil.lockOrientation(getActivity());
            dialog.show();
        }

        @Override
        protected Output_PPUGYFELADATLEKERDEZES doInBackground(Bundle... savedInstanceState) {
            return OTPCommunicationFactory.communicationInstance().call_PPUGYFELADATLEKERDEZES(new Input_PPUGYFELADATLEKERDEZES(getActivity()));
        }

        @Override
        protected void onPostExecute(Output_PPUGYFELADATLEKERDEZES result) {

            GUIUtil.unlockOrientation(getActivity());


            if (dialog != null) {
                dialog.dismiss();
            }

            // The result is stored before the switches are set, so later saves can read the phone
            // number, email address and categories from it.
            this.fragment.output = result;

            this.fragment.sbSwitchEmailNewOffer.setValue(result.isErtesitesUjanalat());
            this.fragment.sbSwitchEmailExpireOffer.setValue(result.isErtesitesLejaro());
            this.fragment.sbSwitchEmailTransaction.setValue(result.isErtesitesTranzakcio());

            this.fragment.sbSwitchPushNewOffer.setValue(result.isPushUjanalat());
            this.fragment.sbSwitchPushExpireOffer.setValue(result.isPushLejaro());
            this.fragment.sbSwitchPushTransaction.setValue(result.isPushTranzakcio());

            // Set last, so any switch callback caused while applying the loaded values does not
            // trigger a save.
            lekerdezesEnded = true;
        }
    }

    /**
     * Returns the loaded categories whose isOn is true, in their original order, or an empty list
     * if none are on. Each save sends this list back as its category list.
     */
    public ArrayList<Record_PPKATEGORIA> getSelectedCategories() {
        ArrayList<Record_PPKATEGORIA> selected = new ArrayList<Record_PPKATEGORIA>();

        for (Record_PPKATEGORIA cat : output.getKategoriaList()) {
            if (cat.isOn()) {
                selected.add(cat);
            }
        }

        return selected;
    }


    /**
     * Saves the whole notification form. It takes no arguments and builds its request from the
     * parent's fields at the moment it runs.
     */
    class AdatkarbAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

        PartnerNotificationSettingsFragment parent;
        Context context;

        public AdatkarbAsyncTask(PartnerNotificationSettingsFragment parent, Context context) {
            this.parent = parent;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected OutputAncestor doInBackground(Void... params) {

            // The switches are read here, when the task runs, so the request reflects any toggles
            // made after the task was started.
            Input_PPUGYFELADATKARB input = new Input_PPUGYFELADATKARB(context);
            input.setTelefonszam(parent.output.getTelefonszam());
            input.setEmailcim(parent.output.getEmailcim());
            // Each switch value is cast to Boolean. The email and the push switches each map new,
            // expiring and transaction to their own request fields.
            input.setErtesitesLejarojAjanlat((Boolean) parent.sbSwitchEmailExpireOffer.getValue());
            input.setErtesitesUjAjanlat((Boolean) parent.sbSwitchEmailNewOffer.getValue());
            input.setErtesitesTranzakcio((Boolean) parent.sbSwitchEmailTransaction.getValue());
            input.setPushErtesitesLejarojAjanlat((Boolean) parent.sbSwitchPushExpireOffer.getValue());
            input.setPushErtesitesUjAjanlat((Boolean) parent.sbSwitchPushNewOffer.getValue());
            input.setPushErtesitesTranzakcio((Boolean) parent.sbSwitchPushTransaction.getValue());
            input.setKategoriaLista(getSelectedCategories());

            return OTPCommunicationFactory.communicationInstance().call_PPUGYFELADATKARB(input);
        }

        @Override
        protected void onPostExecute(OutputAncestor output) {

        }
    }

    public LinearLayout getRootView() {
        return rootView;
    }
}
