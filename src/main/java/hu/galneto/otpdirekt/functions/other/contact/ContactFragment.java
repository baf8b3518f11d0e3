/*
 * Builds the contact screen: it inflates a scrolling layout, renders a language-specific HTML
 * greeting, tints the surrounding box from that HTML's background colour, labels the rows through
 * GUIUtil lookups and wires every call and web button to one click handler. onActivityCreated
 * reads the network operator name, which onClick later turns into an operator suffix for the
 * phone-number lookup. Clicks open a dialer, mail app or browser through a chooser.
 * Language-dependent texts come from getSpecString, which reads a static hu/en table built once
 * when the class loads.
 */
package hu.galneto.otpdirekt.functions.other.contact;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContactFragment extends SmartBankFragment implements View.OnClickListener {

    public static final String PHONE_LETILTAS = "+36%s5550100;0";

    public static final String PHONE_INFORMACIO = "+36%s5550188;4";

    public static final String PHONE_UGYFELSZOLGALAT = "+36%s5550100;4";

    public static final String PHONE_AKTIVALAS = "+36%s5550100;2;3";

    /**
     * Operator names are matched case-insensitively against the start of the device's network
     * operator name in onClick, and the matched name becomes the suffix of a phone-number key.
     */
    public static final String OPERATOR_TELENOR = "Telenor";

    public static final String OPERATOR_TELEKOM = "Telekom";

    public static final String OPERATOR_VODAFONE = "Vodafone";

    /**
     * Same value as the fallback suffix onClick uses when no operator name matches.
     */
    public static final String MNC_DEFAULT = "Line";

    public static final String URL_OTP = "http://www.bank.example";

    public static final String URL_FACEBOOK = "http://www.facebook.com/#!/examplebank?fref=ts";

    public static final String URL_TWITTER = "https://twitter.com/examplebank";

    public static final String EMAIL_ADDRESS = "informacio@bank.example";

    public static final String EMAIL_SUBJECT = "SmartBank észrevétel, probléma";

    /**
     * Must be set before any click reaches onClick, which calls toUpperCase on it without a null
     * check.
     */
    private String mOperator;

    /**
     * Maps a language code to a table of text keys and values. Only "hu" and "en" are filled, and
     * getSpecString never asks for any other language.
     */
    private static final Map<String, Map<String, String>> sSpecStrings = new HashMap<String, Map<String,String>>();

    static {
        // Both maps use the same keys, so switching language changes only the values; the contact
        // text is a full HTML page whose inline background-color onCreateView also parses.
        Map<String, String> hu = new HashMap<String, String>();
        Map<String, String> en = new HashMap<String, String>();

        hu.put("mobilalkalmazas.ui.contacts.chooserTitle", "Választási lista");
        hu.put("mobilalkalmazas.ui.contacts.emailAddress", "informacio@bank.example");
        hu.put("mobilalkalmazas.ui.contacts.emailSubject", "SmartBank észrevétel, probléma");
        hu.put("mobilalkalmazas.ui.contacts.otpHome", "http://www.bank.example");
        hu.put("mobilalkalmazas.ui.contact.text", "<html><body style=\"background-color:rgb(238,238,238) ; font-family:helvetica\"><h3 style=\"color:rgb(0,0,0)\">Tisztelt Ügyfelünk!</h3><p style=\"color:rgb(150,150,150); font-size:12px; font-weight:bold; \">Amennyiben bármilyen kérdése van az OTP SmartBankkal, az OTPdirekttel vagy bankunk bármely egyéb szolgáltatásával kapcsolatban, kérjük, vegye fel a kapcsolatot kollégáinkkal!</p></body></html>");

        en.put("mobilalkalmazas.ui.contacts.chooserTitle", "Choose an app");
        en.put("mobilalkalmazas.ui.contacts.emailAddress", "information@bank.example");
        en.put("mobilalkalmazas.ui.contacts.emailSubject", "Smartbank remark, report a problem");
        en.put("mobilalkalmazas.ui.contacts.otpHome", "https://www.bank.example/portal/en/home");
        en.put("mobilalkalmazas.ui.contact.text", "<html><body style=\"background-color:rgb(238,238,238) ; font-family:helvetica\"><h3 style=\"color:rgb(0,0,0)\">Dear Customer!</h3><p style=\"color:rgb(150,150,150); font-size:12px; font-weight:bold; \">If you have any question regarding OTP SmartBank, OTPdirekt or regarding any other product of our bank, please contact our colleagues!</p></body></html>");

        sSpecStrings.put("hu", hu);
        sSpecStrings.put("en", en);
    }


    @Override
    public void init() {

    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.other.contact", "Elérhetőségek");
    }

    @Override
    public boolean needCollapsingToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container; the fragment framework attaches the returned view itself.
        ScrollView view = (ScrollView) inflater.inflate(R.layout.contacts, null);

	    // The layout carries a progress indicator that this screen does not show, so it is hidden
	    // at once.
	    View progressBar = view.findViewById(android.R.id.progress);
	    progressBar.setVisibility(View.GONE);

        // An empty default means a missing key leaves the info text blank and, since "" contains
        // no "background-color", skips the colour step below.
        String infoText = getSpecString("mobilalkalmazas.ui.contact.text", "");

        TextView tv = (TextView) view.findViewById(R.id.info_text);
        tv.setText(Html.fromHtml(infoText));

        RelativeLayout rel = (RelativeLayout)view.findViewById(R.id.whitebox_layout);

        // The white box takes the page background declared in the info HTML so both show one
        // colour; without a ';' after it the colour is left as it is.
        if (infoText.contains("background-color") && infoText.indexOf(";", infoText.indexOf("background-color")) >= 0) {
            int start = infoText.indexOf("background-color");
            int end = infoText.indexOf(";",start);

            // Skips the 16 characters of "background-color", so bcp starts at the colon; for the
            // shown texts it is ":rgb(238,238,238) " without the closing ';'.
            String bcp = infoText.substring(start+16, end);


            if (bcp.contains("#")) {
                int backI = bcp.indexOf("#");
                String newcol = bcp.substring(backI+1, bcp.indexOf(";") - 1);
                int col = Color.parseColor(newcol);
            }
            else if (bcp.contains("rgb")) {

                // Worked trace for ":rgb(238,238,238) ": '(' is at 4 and the first comma at 8. The
                // second comma is found at 3 in the text after the first comma, then shifted back
                // by 9 to 12, and ')' is at 16.
                int i = bcp.indexOf("(");
                int first_comma = bcp.indexOf(",");
                int second_comma = bcp.substring (first_comma+1).indexOf(",") + first_comma + 1;
                int last = bcp.indexOf(")");

                // Each component must be written without spaces, because Integer.parseInt rejects
                // " 238" with a NumberFormatException that nothing here catches.
                String red = bcp.substring(i+1, first_comma);
                String green = bcp.substring(first_comma+1, second_comma);
                String blue = bcp.substring(second_comma+1, last);

                Log.d("1", red);
                Log.d("2", green);
                Log.d("3", blue);

                // Alpha is fixed at 255, so the box is fully opaque; for the shown texts this
                // gives argb(255,238,238,238).
                rel.setBackgroundColor(Color.argb(255,Integer.parseInt(red),Integer.parseInt(green),Integer.parseInt(blue)));
            }


        }

        ((TextView)view.findViewById(R.id.kapcs_text)).setText(GUIUtil.getValue("mobilalkalmazas.ui.contact.main.title1", "Kapcsolat"));
        ((TextView)view.findViewById(R.id.elerhet_text)).setText(GUIUtil.getValue("mobilalkalmazas.ui.contact.main.title2", "Elérhetőségek"));
        ((TextView)view.findViewById(R.id.aktivalas_label)).setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.activateCard", "Kártya aktiválása"));
        ((TextView)view.findViewById(R.id.letiltas_label)).setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.disableCard", "Kártya letiltása"));
        ((TextView)view.findViewById(R.id.honlap_label)).setText(GUIUtil.getValue("mobilalkalmazas.ui.contact.otphomepage", "OTP bank honlapja"));
        ((TextView)view.findViewById(R.id.altalanos_label)).setText(GUIUtil.getValue("mobilalkalmazas.ui.contact.generalinfo", "Általános banki információk"));
        ((TextView)view.findViewById(R.id.ugyfelszolgalat_label)).setText(GUIUtil.getValue("mobilalkalmazas.ui.contact.customerservice", "OTPdirekt telefonos ügyintézői szolg."));

        // call section
        ((ImageButton)view.findViewById(R.id.aktivalas_button)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.letiltas_button)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.ugyfelszolgalat_button)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.altalanos_button)).setOnClickListener(this);
        // internet section:
        view.findViewById(R.id.email_button).setOnClickListener(this);
        // The internet buttons are looked up as plain View, so they need not be ImageButtons in
        // the layout. All eight buttons share this fragment as their listener, and onClick tells
        // them apart by id.
        view.findViewById(R.id.facebook_button).setOnClickListener(this);
        view.findViewById(R.id.honlap_button).setOnClickListener(this);
        view.findViewById(R.id.twitter_button).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the name of the currently registered network. onClick matches on its start, so any
        // name not beginning with one of the three operators leads to the "Line" keys.
        TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        mOperator = tManager.getNetworkOperatorName();
    }

    @Override
    public void onClick(View view) {

        // Only ActivityNotFoundException is caught: when no app can take an intent, the exception
        // message is passed to EQLLogger.logError and the click otherwise does nothing.
        try {
            Intent intent;
            switch(view.getId()) {
                case R.id.aktivalas_button:
                case R.id.letiltas_button:
                case R.id.ugyfelszolgalat_button:
                case R.id.altalanos_button:
                    String phoneNumber = null;

                    // This is the fallback suffix when the operator name starts with none of the
                    // known names; an empty name, for example, keeps "Line".
                    String operator = "Line";

                    // Upper-casing both sides makes the prefix test case-insensitive: "Telekom HU"
                    // becomes "TELEKOM HU" and matches OPERATOR_TELEKOM.
                    String prefix = mOperator.toUpperCase();

                    if (prefix.startsWith(OPERATOR_TELENOR.toUpperCase())) {
                        operator = OPERATOR_TELENOR;
                    } else if (prefix.startsWith(OPERATOR_TELEKOM.toUpperCase())) {
                        operator = OPERATOR_TELEKOM;
                    } else if (prefix.startsWith(OPERATOR_VODAFONE.toUpperCase())) {
                        operator = OPERATOR_VODAFONE;
                    }

                    // The key joins the action and the operator, so blockCard with Telenor gives
                    // "mobilalkalmazas.phoneNumber.blockCard.Telenor". A missing key yields an
                    // empty number, and the dialer then opens with "tel:" and nothing filled in.
                    if (view.getId() == R.id.aktivalas_button) {
                        phoneNumber = GUIUtil.getValue("mobilalkalmazas.phoneNumber.activateCard." + operator, "");
                    } else if (view.getId() == R.id.letiltas_button) {
                        phoneNumber = GUIUtil.getValue("mobilalkalmazas.phoneNumber.blockCard." + operator, "");
                    } else if (view.getId() == R.id.ugyfelszolgalat_button) {
                        phoneNumber = GUIUtil.getValue("mobilalkalmazas.phoneNumber.customerService." + operator, "");
                    } else if (view.getId() == R.id.altalanos_button) {
                        phoneNumber = GUIUtil.getValue("mobilalkalmazas.phoneNumber.generalInfo." + operator, "");
                    }

                    // ACTION_DIAL only fills in the dialer and leaves placing the call to the
                    // user, so no call permission is needed.
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+phoneNumber));
                    startActivity(Intent.createChooser(intent,
                            getSpecString("mobilalkalmazas.ui.contacts.chooserTitle", "Választási lista")));

                    break;

                case R.id.email_button:
                    intent = new Intent(Intent.ACTION_SEND);
                    // The rfc822 type limits the chooser to apps that handle mail messages, and
                    // EXTRA_EMAIL must be a String array, hence the one-element array.
                    intent.setType("message/rfc822");

                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getSpecString("mobilalkalmazas.ui.contacts.emailAddress", "informacio@bank.example") });
                    intent.putExtra(Intent.EXTRA_SUBJECT, getSpecString("mobilalkalmazas.ui.contacts.emailSubject", "SmartBank észrevétel, probléma"));

                    startActivity(Intent.createChooser(intent,
                            getSpecString("mobilalkalmazas.ui.contacts.chooserTitle", "Választási lista")));

                    break;

                // The Facebook and Twitter links are fixed constants, whereas the homepage address
                // below is taken from the language table.
                case R.id.facebook_button:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(URL_FACEBOOK));

                    startActivity(Intent.createChooser(intent,
                            getSpecString("mobilalkalmazas.ui.contacts.chooserTitle", "Választási lista")));

                    break;

                case R.id.honlap_button:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getSpecString("mobilalkalmazas.ui.contacts.otpHome", "http://www.bank.example")));

                    startActivity(Intent.createChooser(intent,
                            getSpecString("mobilalkalmazas.ui.contacts.chooserTitle", "Választási lista")));

                    break;

                case R.id.twitter_button:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(URL_TWITTER));

                    startActivity(Intent.createChooser(intent,
                            getSpecString("mobilalkalmazas.ui.contacts.chooserTitle", "Választási lista")));

                    break;

            }
        } catch (ActivityNotFoundException e) {
            EQLLogger.logError(e.getMessage());
        }
    }


    /**
     * Resolves a language-specific text. Any language other than hu or en, compared
     * case-insensitively and including null, is treated as en. The code is then lower-cased so
     * "HU" still finds the hu table, and a key absent from that table returns defaultVal.
     */
    private String getSpecString(String id, String defaultVal) {
        String lang = OTPCommunicationFactory.languageInstance().getLanguage();

        if (!"hu".equalsIgnoreCase(lang) && !"en".equalsIgnoreCase(lang)) {
            lang = "en";
        }

        String rval = sSpecStrings.get(lang.toLowerCase(Locale.ROOT)).get(id);

        return rval != null ? rval : defaultVal;
    }




}
