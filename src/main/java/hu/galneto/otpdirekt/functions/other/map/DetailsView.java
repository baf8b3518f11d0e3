/*
 * Builds the detail panel for one map result, either an ATM or a branch. Each
 * uploadFieldsWithActualData overload copies the record's fields into instance state, inflates a
 * fresh layout, and fills its labels and values. Labels come from GUIUtil.getValue, with a
 * Hungarian fallback text. The filled layout is returned and also kept for getInflatedView. In the
 * branch panel, the note, break-hours and fiok cards are hidden when their text is null or empty.
 */
package hu.galneto.otpdirekt.functions.other.map;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.functions.other.map.search.atm.ATM;
import hu.galneto.otpdirekt.functions.other.map.search.branch.Branch;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;
import java.util.regex.Pattern;

public class DetailsView {

    /**
     * Replaced on every upload call, so only the most recently built layout is kept.
     */
    private LinearLayout inflatedView;
    private Context     context;
    private ATM         tmpATM;
    private Branch      tmpBranch;

    /**
     * These fields are shared by both layouts. Fields that the current overload does not set keep
     * values from earlier calls, but each layout reads only the fields its own overload sets.
     */
    private String       address;
    private CharSequence district;
    private CharSequence access;
    private String       currencyValue;

    private String phone;
    private String fax;
    private String note;
    private String breakHours;
    private String fiok;
    private String nyitva_hetfo;
    private String nyitva_kedd;
    private String nyitva_szerda;
    private String nyitva_csut;
    private String nyitva_pentek;
    private String nyitva_szombat;
    private String nyitva_vasarnap;

    private List<String> residentalService;
    private List<String> businessServiceList;


    /**
     * The context is used to inflate layouts, to create the service rows and to read the link
     * colour.
     */
    public DetailsView(Context context) {
        this.context = context;
    }


    /**
     * Currency text is "Forint, Euro" when isEuro is true and "Forint" otherwise. The district
     * comes from getDistinct.
     */
    public View uploadFieldsWithActualData(ATM tmpATM) {
        this.tmpATM = tmpATM;
        this.district = this.tmpATM.getDistinct();
        this.address = this.tmpATM.getAddress();
        this.currencyValue = this.tmpATM.isEuro() ? "Forint, Euro" : "Forint";
        this.access = this.tmpATM.getAccess();
        init_populate_atmView();
        return inflatedView;
    }


    /**
     * District is taken from getIrsz and address from getCim. Both service lists must be non-null,
     * because the branch layout iterates over them.
     */
    public View uploadFieldsWithActualData(Branch tmpBranch) {
        this.tmpBranch = tmpBranch;
        this.district = this.tmpBranch.getIrsz();
        this.address = this.tmpBranch.getCim();
        this.phone = this.tmpBranch.getTel();
        this.fax = this.tmpBranch.getFax();
        this.note = this.tmpBranch.getMegj();
        this.breakHours = this.tmpBranch.getMunkaSzunet();
        this.fiok = this.tmpBranch.getFiok();
        this.nyitva_hetfo = this.tmpBranch.getNyitvatartasHetfo();
        this.nyitva_kedd = this.tmpBranch.getNyitvatartasKedd();
        this.nyitva_szerda = this.tmpBranch.getNyitvatartasSzerda();
        this.nyitva_csut = this.tmpBranch.getNyitvatartasCsutortok();
        this.nyitva_pentek = this.tmpBranch.getNyitvatartasPentek();
        this.nyitva_szombat = this.tmpBranch.getNyitvatartasSzombat();
        this.nyitva_vasarnap = this.tmpBranch.getNyitvatartasVasarnap();
        this.businessServiceList = this.tmpBranch.getBusinessServices();
        this.residentalService = this.tmpBranch.getResidentalServices();
        init_populate_branchView();
        return inflatedView;
    }


    /**
     * Inflating with a null parent returns a layout that is not yet attached, so the caller can
     * place it.
     */
    private void init_populate_branchView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflatedView = (LinearLayout) inflater.inflate(R.layout.map_atmfinder_detailsview_branch, null);
        TextView tw;

        tw = (TextView) inflatedView.findViewById(R.id.twaddress);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.address", "Cím"));
        tw = (TextView) inflatedView.findViewById(R.id.address);
        tw.setText(address);

        tw = (TextView) inflatedView.findViewById(R.id.twphoneNumber);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.phoneNumber", "Telefonszám"));

        tw = (TextView) inflatedView.findViewById(R.id.phoneNumberValue);
        // A null phone becomes an empty string, and surrounding spaces are dropped before
        // linkification.
        phone = phone == null ? "" : phone.trim();
        tw.setText(phone);
        // Text matching the pattern becomes a link with "tel:" prepended. The pattern accepts an
        // optional plus, an optional bracketed prefix, and digit groups separated by spaces,
        // slashes or dashes.
        Linkify.addLinks(tw, Pattern.compile("\\+?\\s*(\\(\\+?\\s*\\d+\\s*\\))?\\s*\\d*/?\\d*\\s*[/\\-]?\\s*(\\(?\\s*\\d+\\s*\\-?\\)?)*\\s*\\-?\\s*\\(?\\d+\\)?"), "tel:");
        tw.setLinkTextColor(context.getResources().getColor(R.color.blue));

        // text content in string, link pattern/regex, schema


        tw = (TextView) inflatedView.findViewById(R.id.twfax);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.fax", "Fax"));
        tw = (TextView) inflatedView.findViewById(R.id.faxValue);
        tw.setText(fax);

        // A null or empty note, break-hours value or fiok hides its whole card instead of showing
        // an empty row. The break card gets only its value here, not a label.
        if (note != null && note.length() > 0) {
            tw = (TextView) inflatedView.findViewById(R.id.twnote);
            tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.note", "Megjegyzés"));
            tw = (TextView) inflatedView.findViewById(R.id.noteValue);
            tw.setText(note);
        } else {
            (inflatedView.findViewById(R.id.noteCard)).setVisibility(View.GONE);
        }
        if (breakHours != null && breakHours.length() > 0) {
            tw = (TextView) inflatedView.findViewById(R.id.breakValue);
            tw.setText(breakHours);
        } else {
            (inflatedView.findViewById(R.id.breakCard)).setVisibility(View.GONE);
        }
        if (fiok != null && fiok.length() > 0) {
            tw = (TextView) inflatedView.findViewById(R.id.twfiok);
            tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.bankBranch", "Bankfiók"));
            tw = (TextView) inflatedView.findViewById(R.id.fiokValue);
            tw.setText(fiok);
        } else {
            (inflatedView.findViewById(R.id.fiokCard)).setVisibility(View.GONE);
        }

        tw = (TextView) inflatedView.findViewById(R.id.twbusinessServices);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.residentialServices", "Lakossági szolgáltatások"));
        TextView tmp;

        LinearLayout ll = (LinearLayout) inflatedView.findViewById(R.id.businessServiceLayout);
        // Adds one black TextView per service string, in list order. An empty list adds no rows.
        for (String s : residentalService) {
            tmp = new TextView(context);
            tmp.setText(s);
            tmp.setTextColor(Color.BLACK);
            ll.addView(tmp);
        }

        tw = (TextView) inflatedView.findViewById(R.id.twresidentialservices);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.corporateServices", "Vállalati szolgáltatások"));

        // The second container is filled from businessServiceList in the same one-row-per-string
        // way.
        ll = (LinearLayout) inflatedView.findViewById(R.id.residentialServicesLayout);
        for (String s : businessServiceList) {
            tmp = new TextView(context);
            tmp.setText(s);
            tmp.setTextColor(Color.BLACK);
            ll.addView(tmp);
        }

        tw = (TextView) inflatedView.findViewById(R.id.openinghours);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.openingHours", "Nyitvatartás"));

        // Each weekday's opening hours are shown exactly as the branch supplied them, with no
        // formatting. The day names are set below from the jsp.* keys.
        tw = (TextView) inflatedView.findViewById(R.id.mondayValue);
        tw.setText(nyitva_hetfo);
        tw = (TextView) inflatedView.findViewById(R.id.tuesdayValue);
        tw.setText(nyitva_kedd);
        tw = (TextView) inflatedView.findViewById(R.id.wednesdayValue);
        tw.setText(nyitva_szerda);
        tw = (TextView) inflatedView.findViewById(R.id.thursdayValue);
        tw.setText(nyitva_csut);
        tw = (TextView) inflatedView.findViewById(R.id.fridayValue);
        tw.setText(nyitva_pentek);
        tw = (TextView) inflatedView.findViewById(R.id.saturdayValue);
        tw.setText(nyitva_szombat);
        tw = (TextView) inflatedView.findViewById(R.id.sundayValue);
        tw.setText(nyitva_vasarnap);

        tw = (TextView) inflatedView.findViewById(R.id.mondayText);
        tw.setText(GUIUtil.getValue("jsp.HETFO", "Hétfő"));
        tw = (TextView) inflatedView.findViewById(R.id.tuesdayText);
        tw.setText(GUIUtil.getValue("jsp.KEDD", "Kedd"));
        tw = (TextView) inflatedView.findViewById(R.id.wednesdayText);
        tw.setText(GUIUtil.getValue("jsp.SZERDA", "Szerda"));
        tw = (TextView) inflatedView.findViewById(R.id.thursdayText);
        tw.setText(GUIUtil.getValue("jsp.CSUTORTOK", "Csütörtök"));
        tw = (TextView) inflatedView.findViewById(R.id.fridayText);
        tw.setText(GUIUtil.getValue("jsp.PENTEK", "Péntek"));
        tw = (TextView) inflatedView.findViewById(R.id.saturdayText);
        tw.setText(GUIUtil.getValue("jsp.SZOMBAT", "Szombat"));
        tw = (TextView) inflatedView.findViewById(R.id.sundayText);
        tw.setText(GUIUtil.getValue("jsp.VASARNAP", "Vasárnap"));


    }


    /**
     * The ATM layout gets four values: district, address, currency and access. The district value
     * gets no label here.
     */
    private void init_populate_atmView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        inflatedView = (LinearLayout) inflater.inflate(R.layout.map_atmfinder_detailsview_atm, null);
        TextView tw;

        tw = (TextView) inflatedView.findViewById(R.id.districtValue);
        tw.setText(district);

        tw = (TextView) inflatedView.findViewById(R.id.twaddress);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.address", "Cím"));
        tw = (TextView) inflatedView.findViewById(R.id.addressValue);
        tw.setText(address);

        tw = (TextView) inflatedView.findViewById(R.id.twcurrency);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.currency", "Pénznem"));
        tw = (TextView) inflatedView.findViewById(R.id.currencyValue);
        tw.setText(currencyValue);

        tw = (TextView) inflatedView.findViewById(R.id.twaccess);
        tw.setText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.access", "Atm hozzáférés"));
        tw = (TextView) inflatedView.findViewById(R.id.accessValue);
        tw.setText(access);
    }


    /**
     * Null until one of the upload methods has run.
     */
    public LinearLayout getInflatedView() {
        return inflatedView;
    }
}
