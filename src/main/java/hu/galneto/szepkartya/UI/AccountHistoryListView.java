/*
 * Shows an account's transaction history for a chosen date range as a list, with date selectors
 * and a query button in the list header. On phones the balance details are stacked above that
 * header and scroll with the list, and the balance query button moves into the footer. A click on
 * the query button starts a GetBalanceTask with the current fromDate and toDate. The result comes
 * back through the SZEPMainInterface callbacks checkBalanceAnswer and showBalance, which fill the
 * balance view and swap the list adapter. The isToDate flag must be set before each onDateSet
 * call, because it decides which of the two dates and labels that call writes.
 */
package hu.galneto.szepkartya.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.communication.input.Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.output.Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.output.Record_AccountHistory;
import hu.galneto.szepkartya.model.AccountHistoryListAdapter;
import hu.galneto.szepkartya.model.City;
import hu.galneto.szepkartya.model.GetBalanceTask;
import hu.galneto.szepkartya.util.EQLSharedPreferences;
import hu.galneto.szepkartya.util.GUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class AccountHistoryListView extends ListView implements DatePickerDialog.OnDateSetListener, SZEPMainInterface {
    /**
     * Holds the most recently constructed view so the static setLanguages can reach it; it stays
     * null until a view is created.
     */
    public static AccountHistoryListView instance=null;

    private View header;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    private AccountHistoryListAdapter adapter;

    private TextView from, to;
    private Calendar fromDate, toDate;
    /**
     * Selects the target of onDateSet and showDialog: true means toDate and the "to" label, false
     * means fromDate and the "from" label.
     */
    private boolean isToDate;
    private DatePickerDialog dialog;
    private Activity activity;
    private View balanceView;
    /**
     * Index into the list built by createDateSelections; the default 5 is the acctime_lastonemonth
     * entry, which matches the one-month range set in intializeDates.
     */
    private int lastSelectedWhich = 5;

    boolean first = true;//flag for avoiding scrolling list on first load

    public AccountHistoryListView(Activity context, View balanceView) {
        super(context);
        instance=this;
        activity = context;
        this.balanceView = balanceView;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        header = mInflater.inflate(R.layout.accounthistory, null);

        // On phones the header becomes a vertical wrapper holding the balance details above the
        // history header, so later header.findViewById calls search both parts.
        if (!SplashActivity.isTablet) {
            //balance info as list header
            LinearLayout balanceInfo = (LinearLayout) mInflater.inflate(R.layout.balancedetails, null);

            //inserting into header
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);

            ll.addView(balanceInfo);
            ll.addView(header);

            header = ll;

            ll = new LinearLayout(context);

            View v = balanceInfo.findViewById(R.id.querybutton2);//take query button...
            // The button is detached first because a view can have only one parent, and addView
            // would reject it otherwise.
            balanceInfo.removeView(v);

            ll.addView(v);

            addFooterView(ll);
            header.findViewById(R.id.acchistory_info_phone).setVisibility(VISIBLE);
        } else {
            header.findViewById(R.id.acchistory_info_tablet).setVisibility(VISIBLE);
        }
        addHeaderView(header);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        ColorDrawable orangeDrawable = new ColorDrawable(getResources().getColor(R.color.orangeDefault));
        setDivider(orangeDrawable);
        setDivider(getResources().getDrawable(R.drawable.accounthistory_divider));
        // Set after setDivider, because setDivider resets the height to the drawable's intrinsic
        // height.
        setDividerHeight(1);
        setFooterDividersEnabled(false);
        setHeaderDividersEnabled(false);
        TextView tv = new TextView(getContext());
        tv.setText("Nincs a keresésnek megfelelő találat");
        setEmptyView(tv);
        // Order matters: intializeDates needs the header in place, and the query button listener
        // reads fromDate and toDate only when clicked.
        intializeDates();
        initializeAdapter();
        initializeQueryButton();
    }

    private void initializeQueryButton() {
        Button queryButton = (Button) header.findViewById(R.id.accounthistory_querybutton);
        if (!SplashActivity.isTablet) {
            //setting margin
            int pixels = (int) getResources().getDimension(R.dimen.overalsearch_margin);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) queryButton.getLayoutParams();
            lp.leftMargin = pixels;
            lp.rightMargin = pixels;

            Log.e("pixels", pixels + "   " + getResources().getDimension(R.dimen.overalsearch_margin));
        }

        queryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new task and a new input are built on each click, with this view as the
                // receiver of the result callbacks and the date range as it stands at click time.
                GetBalanceTask q = new GetBalanceTask(getContext(), AccountHistoryListView.this);
                Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES input = new Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(activity, fromDate.getTime(), toDate.getTime());
                q.execute(input);
            }
        });
    }

    private void initializeAdapter() {
        // Starts with an empty record array so the list has an adapter before the first query.
        adapter = new AccountHistoryListAdapter(getContext(), new Record_AccountHistory[0]);
        setAdapter(adapter);
    }

    private void intializeDates() {
        toDate = Calendar.getInstance();
        fromDate = Calendar.getInstance();
        // Relies on lenient Calendar normalisation: month 0 minus 1 becomes month 11 of the
        // previous year, and a day of 31 set into a 30-day month rolls over to the 1st of the
        // following month.
        fromDate.set(Calendar.MONTH, fromDate.get(Calendar.MONTH) - 1);

        header.findViewById(R.id.from_selector).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before the dialog opens, so the date picked later in onDateSet
                // lands in fromDate.
                isToDate = false;
                showDialog();
            }
        });
        header.findViewById(R.id.to_selector).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isToDate = true;
                showDialog();
            }
        });
        header.findViewById(R.id.fast_time_selector).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final List<DateSelections> selectionList = createDateSelections();
                final String[] strs = new String[selectionList.size()];
                for (int i = 0; i < selectionList.size(); i++) {
                    strs[i] = selectionList.get(i).name;
                }
                builder.setItems(strs, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The end date is written first with the flag true, then the start date
                        // with it false; the flag ends up false.
                        isToDate = true;
                        onDateSet(selectionList.get(which).toDate);
                        isToDate = false;
                        onDateSet(selectionList.get(which).fromDate);

                        ((TextView) header.findViewById(R.id.fast_time_selector_text)).setText(strs[which]);
                        // Remembered so that setLanguagesPrivate can show this entry's name again
                        // in a new language.
                        lastSelectedWhich = which;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        setDateStrings();
    }

    /**
     * Re-renders both labels from the current calendars. It goes through the year-month-day
     * overload, so toDate and fromDate are replaced by midnight calendars of the same days.
     */
    private void setDateStrings() {
        from = (TextView) header.findViewById(R.id.acchistory_txt_from);
        to = (TextView) header.findViewById(R.id.acchistory_txt_to);
        isToDate = true;
        onDateSet(null, toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DAY_OF_MONTH));
        isToDate = false;
        onDateSet(null, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The picker opens on the date being edited. The upper limit is the current moment for the end
     * date and the current toDate for the start date, so the start cannot be set after the end.
     */
    private void showDialog() {
        Calendar date = toDate;
        if (!isToDate) {
            date = fromDate;
        }
        Calendar time = Calendar.getInstance();
        if (!isToDate) {
            time = toDate;
        }
        final Calendar maxtime = time;
        // Passing this as listener sends the confirmed date to onDateSet while isToDate still
        // names the field being edited.
        dialog = new DatePickerDialog(getContext(), this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)) {


            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int month, int day) {
                super.onDateChanged(view, year, month, day);

                Calendar c = new GregorianCalendar(year, month, day);
                long time = c.getTimeInMillis();
                // A later date snaps back to the limit. If toDate is midnight of a given day,
                // picking that same day is accepted, while picking the next day resets the picker
                // to the limit day.
                if (time > maxtime.getTimeInMillis()) {
                    dialog.updateDate(maxtime.get(Calendar.YEAR), maxtime.get(Calendar.MONTH), maxtime.get(Calendar.DAY_OF_MONTH));
                }
            }
        };


        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        onDateSet(c);
    }

    /**
     * Formats the date with the yyyy.MM.dd pattern and stores the given calendar object itself as
     * toDate or fromDate.
     */
    public void onDateSet(Calendar c) {
        boolean englishStyle = true;
        // Only the setting "hu" selects the suffix style; any other value, including null, keeps
        // the prefix style.
        if ("hu".equals(EQLSharedPreferences.getSettingsLanguage(activity))) {
            englishStyle = false;
        }
        String s = sdf.format(c.getTime());
        if (isToDate) {
            if (englishStyle) {
                s = getResources().getString(R.string.to) + " " + s;
            } else {
                // Hungarian style appends the label directly after the date with no space, while
                // English style puts the label and a space before it.
                s = s + getResources().getString(R.string.to);
            }
            to.setText(s);
            toDate = c;
        } else {
            if (englishStyle) {
                s = getResources().getString(R.string.from) + " " + s;
            } else {
                s = s + getResources().getString(R.string.from);
            }
            from.setText(s);
            fromDate = c;
        }
    }

    @Override
    public void setCities(ArrayList<City> cities) {
    }

    @Override
    public boolean displayErrorInsideInputTable(Map<String, String> errors, String errorName, int rowId, int errorRowId, int errorTextViewId) {
        //not implemented
        return false;
    }

    @Override
    public void showBalance(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output) {
        ((LinearLayout) balanceView.findViewById(R.id.balancelogin)).setVisibility(View.GONE);
        ((LinearLayout) balanceView.findViewById(R.id.balancedetails)).setVisibility(View.VISIBLE);
        TextView szamla1 = (TextView) balanceView.findViewById(R.id.szamla1tv);
        TextView szamla2 = (TextView) balanceView.findViewById(R.id.szamla2tv);
        TextView szamla3 = (TextView) balanceView.findViewById(R.id.szamla3tv);
        szamla1.setText(output.getOsszeg1());
        szamla2.setText(output.getOsszeg2());
        szamla3.setText(output.getOsszeg3());
        TextView balancedate = (TextView) balanceView.findViewById(R.id.balancedatetv);
        balancedate.setText(output.getEgyenleg_datum());

        // With records, a new history adapter replaces the old one. Without records, a one-row
        // adapter shows the no-history text as a list row, so the headers stay visible.
        if (output.getRecords().size() > 0) {
            adapter = new AccountHistoryListAdapter(getContext(),
                    output.getRecords().toArray(new Record_AccountHistory[output.getRecords().size()]));
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            setAdapter(new ArrayAdapter<String>(getContext(), R.layout.errortextviewinlist, new String[]{getResources().getString(R.string.no_history_text)}));
        }

        // The first result does not scroll. Later results post the scroll so it runs after the new
        // adapter's layout, and position 1 is the first row below the header at position 0.
        if (!first) {//only when this is not the first load: scrolling the list
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(1);//scroll to first line after headers
                }
            });
        }
        first = false;
    }

    @Override
    public boolean checkBalanceAnswer(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES oa) {
        // On an error answer, shows a communication-error alert and returns false; otherwise
        // returns true.
        if (oa.isError()) {
            GUIUtil.showAlert(getContext(), getResources().getString(R.string.communicationerror));
            return false;
        }
        return true;
    }

    /**
     * Builds seven ranges, each computed from the current time on every call. Their order fixes
     * the indexes stored in lastSelectedWhich, so reordering entries changes which one the default
     * 5 names.
     */
    private List<DateSelections> createDateSelections() {
        List<DateSelections> dates = new ArrayList<DateSelections>();
        dates.add(new DateSelections(R.string.acctime_lastweek, 7));
        dates.add(new DateSelections(R.string.acctime_last2week, 14));
        dates.add(new DateSelections(R.string.acctime_last3week, 21));
        dates.add(new DateSelections(R.string.acctime_last4week, 28));
        dates.add(new DateSelections(R.string.acctime_actualmonth));
        dates.add(new DateSelections(R.string.acctime_lastonemonth));
        dates.add(new DateSelections(R.string.acctime_lastmonth));
        return dates;
    }

    /**
     * Quick-selection entry holding a display name and a from-to range computed once, when it is
     * constructed.
     */
    private class DateSelections {
        public DateSelections(int nameId, int daysBack) {
            decodeName(nameId);
            toDate = Calendar.getInstance();
            fromDate = Calendar.getInstance();
            // Subtracting days from DAY_OF_MONTH is normalised across month ends: day 3 minus 7
            // gives -4, which lands four days before the last day of the previous month. toDate
            // keeps the current time of day.
            fromDate.set(Calendar.DAY_OF_MONTH, fromDate.get(Calendar.DAY_OF_MONTH) - daysBack);
        }

        public DateSelections(int nameId) {
            decodeName(nameId);
            Calendar c = Calendar.getInstance();
            toDate = Calendar.getInstance();
            fromDate = Calendar.getInstance();
            // Current month: from midnight on the 1st up to now.
            if (R.string.acctime_actualmonth == nameId) {
                toDate = c;
                fromDate = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
            } else if (R.string.acctime_lastonemonth == nameId) {
                toDate = c;
                // Last month span: from midnight on the same day of the previous month up to now;
                // month -1 in January normalises to December of the previous year.
                fromDate = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) - 1, c.get(Calendar.DAY_OF_MONTH));
            } else if (R.string.acctime_lastmonth == nameId) {
                // Previous calendar month: day 0 of the current month normalises to the last day
                // of the previous month, and the range starts on the 1st of that month.
                toDate = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 0);
                fromDate = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) - 1, 1);
            }
        }

        String name;
        Calendar fromDate, toDate;

        private void decodeName(int nameId) {
            name = getResources().getString(nameId);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Does nothing when no view has been constructed yet.
     */
    public static void setLanguages() {
        if(instance!=null) instance.setLanguagesPrivate();
    }

    /**
     * Relabels the header texts through the activity. It then calls setDateStrings, which rebuilds
     * the from and to labels with the new language's prefix or suffix and resets both dates to
     * midnight.
     */
    private void setLanguagesPrivate() {
        GUIUtil.setLabelText(activity, R.id.acchistory_info_phone, activity.getResources().getString(R.string.acchistoryinfo));
        GUIUtil.setLabelText(activity, R.id.acchistory_info_tablet, activity.getResources().getString(R.string.acchistoryinfo));
        GUIUtil.setLabelText(activity, R.id.fast_time_selector_title_text, activity.getResources().getString(R.string.dateofquery));
        GUIUtil.setLabelText(activity, R.id.fast_time_selector_text, createDateSelections().get(lastSelectedWhich).name);
        setDateStrings();
        GUIUtil.setLabelText(activity, R.id.accounthistory_querybutton, activity.getResources().getString(R.string.query));
    }
}
