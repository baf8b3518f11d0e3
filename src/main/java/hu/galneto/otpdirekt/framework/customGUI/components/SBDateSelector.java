/*
 * A LinearLayout component that shows an optional title and one or two date buttons forming a
 * from/to range. The dates are kept as strings in DateUtil.textMonth format and turned into Date
 * objects on demand. Tapping a button opens a DatePickerFragment bounded by the min/max calendars.
 * The picked date is written back through setFromDate or setToDate, and the other end of the range
 * is moved so that from never follows to and the gap stays within maxDayInterval days. State
 * round-trips as one string through getParcelableString and restoreFromParcelableString.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DatePickerFragment;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * A Component to show a textview  between two Datepickers (SBButton)
 */


public class SBDateSelector extends LinearLayout implements SBComponent {

    /**
     * Writes the same field as setFromDateSelectedListener, so this listener is notified only by
     * picks in the from dialog.
     */
    public void setDateSelectedListener(SBDateSelector.OnDateSelectedListener fromDateSelectedListener) {
        this.fromDateSelectedListener = fromDateSelectedListener;
    }

    public void setFromDateSelectedListener(SBDateSelector.OnDateSelectedListener fromDateSelectedListener) {
        this.fromDateSelectedListener = fromDateSelectedListener;
    }

    public void setToDateSelectedListener(SBDateSelector.OnDateSelectedListener toDateSelectedListener) {
        this.toDateSelectedListener = toDateSelectedListener;
    }

    /**
     * Called after a pick with the date read back from the stored string, so it sees any clamping
     * or range adjustment; null means no callback.
     */
    SBDateSelector.OnDateSelectedListener fromDateSelectedListener;
    SBDateSelector.OnDateSelectedListener toDateSelectedListener;

    public interface OnDateSelectedListener {
        public void dateSelected(Date d);
    }

    SBTextView titleLabel;
    SBButton fromButton;
    SBButton toButton;
    /**
     * The view holding the SBButton
     */
    RelativeLayout button2Container;

    /**
     * The stored strings are the component's real state: getFromDate and getToDate parse them on
     * each call, and toValue stays null until setToDateString runs.
     */
    String fromValue, toValue;

    String title;

    int editTextId;
    String componentId;

    /**
     * Largest allowed gap in days between from and to. For example, picking from = 1 Jan while to
     * = 20 Feb pulls to back to 31 Jan.
     */
    int maxDayInterval = 30;

    /**
     * Each bound may be null; every comparison checks for null first, so a null bound means no
     * limit on that side.
     */
    Calendar minFromDate, maxFromDate, minToDate, maxToDate;

    /**
     * When true, a from date later than maxFromDate is clamped to it, and inside an
     * SBInnerFrameActivity laterThanMaxDateString is shown as an alert. The flag is also passed to
     * DatePickerFragment.
     */
    boolean noMaxDateCheck = false;
    String laterThanMaxDateString = "";
    boolean isMinDateEnabled = false;

    public boolean isMinDateEnabled() {
        return isMinDateEnabled;
    }

    public void setMinDateEnabled(boolean minDateEnabled) {
        isMinDateEnabled = minDateEnabled;
    }

    /**
     * This is put this to true to avoid consecutive onDateSet calls
     */
    private boolean isAlreadyShownNoMaxDate = false;


    /**
     * Default constructor
     *
     * @param context
     */
    public SBDateSelector(Context context) {
        super(context);
        initView();
    }


    /**
     * Constructor used when inflating from XML
     *
     * @param context
     * @param attrs
     */
    public SBDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Constructor Using Activity context and current day as the from and to date
     *
     * @param context
     * @param useToday
     */
    public SBDateSelector(Context context, boolean useToday) {
        // Setting the to date makes the to button visible through setToDateString, so useToday
        // produces a one-day range ending today.
        super(context);
        initView();
        if (useToday) {
            final Calendar instance = Calendar.getInstance();
            setFromDateString(DateUtil.textMonth(instance.getTime()));
            setToDateString(DateUtil.textMonth(instance.getTime()));
        }
    }


    private void initView() {
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sbdateselector, this, true);

        titleLabel = (SBTextView) findViewById(android.R.id.title);
        fromButton = (SBButton) findViewById(android.R.id.button1);
        fromButton.setTextColor(getResources().getColor(R.color.textPrimary));
        toButton = (SBButton) findViewById(android.R.id.button2);
        button2Container = (RelativeLayout) findViewById(R.id.button2Container);

        // Both buttons are already looked up at this point, which setFromDateString needs because
        // it reads the to button's visibility.
        initListeners();
        // Defaults the from date to today, so getFromDate has a value before the first picker
        // opens.
        setFromDateString(DateUtil.textMonth(Calendar.getInstance().getTime()));
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Sets up the listeners to work with current context
     */
    private void initListeners() {
        // Runs again from every bound setter. Each run replaces both click listeners, and the
        // handlers read the bound fields only when a button is clicked.
        if (fromButton == null) {
            fromButton = (SBButton) findViewById(android.R.id.button1);
        }
        fromButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(getFromDate());

                final DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.init(calendar, minFromDate, maxFromDate, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar c = Calendar.getInstance();
                        // Sets the time of day to midnight and clears milliseconds, so the picked
                        // date keeps no leftover time from Calendar.getInstance.
                        c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        if (noMaxDateCheck) {
                            // Shows the alert once; its OK handler clears the flag, so a repeated
                            // onDateSet call before that raises no second alert.
                            if (isAlreadyShownNoMaxDate == false) {    // prevent reinvoking onDateSet, this is set back to false after the alert's ok clicked
                                if (maxFromDate != null && maxFromDate.before(c) && getContext() instanceof SBInnerFrameActivity) {
                                    FragmentManager fm = ((SBInnerFrameActivity) getContext()).getSupportFragmentManager();
                                    isAlreadyShownNoMaxDate = true;
                                    GUIUtil.showAlert(getContext(), laterThanMaxDateString, new OnClickListener() {
                                        public void onClick(View v) {
                                            isAlreadyShownNoMaxDate = false;
                                        }
                                    }, fm);
                                    // Replaces the picked date with the max bound itself; the
                                    // clamp on the following line then leaves it as it is.
                                    c = maxFromDate;
                                }
                            }
                        }
                        // Clamp to the max date when the max date check is relaxed
                        c = noMaxDateCheck && maxFromDate != null && maxFromDate.before(c) ? maxFromDate : c;
                        // Set the fromButton's value and date
                        setFromDate(c.getTime());

                        // Keeps the range valid only while the to button is shown. If from is now
                        // after to, to becomes from. Then to is pulled back to from +
                        // maxDayInterval when it lies further out. Example: to = 10 Mar and from
                        // picked as 20 Mar gives to = 20 Mar.
                        if (toButton.getVisibility() == View.VISIBLE) {
                            Calendar fromDateTandCal = Calendar.getInstance();
                            Calendar toDateTandCal = Calendar.getInstance();
                            fromDateTandCal.setTime(getFromDate());
                            toDateTandCal.setTime(getToDate());
                            if (fromDateTandCal.after(toDateTandCal)) {
                                setToDate(fromDateTandCal.getTime());
                            }
                            fromDateTandCal.add(Calendar.DATE, maxDayInterval);
                            if (fromDateTandCal.before(toDateTandCal)) {
                                setToDate(fromDateTandCal.getTime());
                            }
                        }
                        if(fromDateSelectedListener != null){
                            fromDateSelectedListener.dateSelected(getFromDate());
                        }
                    }
                }, noMaxDateCheck, isMinDateEnabled);
                // A random tag gives each dialog its own fragment tag.
                datePicker.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "datePicker" + new Random().nextInt());
            }
        });
        if (toButton == null) {
            toButton = (SBButton) findViewById(android.R.id.button2);
        }
        toButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts at the current time and serves as the to picker's default upper bound, so
                // the to date cannot be later than now unless maxToDate is earlier.
                final Calendar toDateTo_cal = Calendar.getInstance();
                final Calendar fromDateFrom_cal = Calendar.getInstance();
                final Calendar maxDateTo_cal = Calendar.getInstance();
                toDateTo_cal.setTime(getToDate());
                fromDateFrom_cal.setTime(getFromDate());

                // The lower bound is the later of minToDate and the current from date. Example:
                // from = 5 Mar and minToDate = 1 Mar give a minimum of 5 Mar.
                Calendar minDateTo_cal = minToDate != null && minToDate.after(fromDateFrom_cal) ? minToDate : fromDateFrom_cal;
                // The upper bound is the earlier of maxToDate and now.
                Calendar maxDateTo_cal1 = maxToDate != null && maxToDate.before(maxDateTo_cal) ? maxToDate : maxDateTo_cal;

                final DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.init(toDateTo_cal, minDateTo_cal, maxDateTo_cal1, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        final Calendar c1 = Calendar.getInstance();
                        // Only year, month and day are set, so the time of day from getInstance
                        // stays on c1, unlike in the from handler.
                        c1.set(year, monthOfYear, dayOfMonth);
                        setToDate(c1.getTime());

                        // Mirrors the from handler while the from button is shown. If to is now
                        // before from, from becomes to. Then from is pushed forward to to −
                        // maxDayInterval when it lies further back. Example: from = 1 Jan, to
                        // picked as 20 Feb and interval 30 give from = 21 Jan.
                        if (fromButton.getVisibility() == View.VISIBLE) {
                            Calendar fromDateCal = Calendar.getInstance();
                            Calendar toDateCal = Calendar.getInstance();
                            fromDateCal.setTime(getFromDate());
                            toDateCal.setTime(getToDate());
                            if (toDateCal.before(fromDateCal)) {
                                setFromDate(toDateCal.getTime());
                            }
                            toDateCal.add(Calendar.DATE, -maxDayInterval);
                            if (fromDateCal.before(toDateCal)) {
                                setFromDate(toDateCal.getTime());
                            }
                        }
                        if(toDateSelectedListener != null){
                            toDateSelectedListener.dateSelected(getToDate());
                        }
                    }
                }, noMaxDateCheck, isMinDateEnabled);
                // Adds the dialog through a transaction committed with commitAllowingStateLoss,
                // which does not throw when the activity state has already been saved.
                FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                ft.add(datePicker, "datepicker");
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Returning the componentId
     * @return
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * Setting the componentId
     * @param componentId
     */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    /**
     * Get the fromValue String. (Not a Date!!)
     * @return
     */
    public Object getValue() {
        // Returns only the from date string; the to date is reached through getToDateString or
        // getParcelableString.
        return fromValue;
    }

    /**
     * The value set can be either String, Date or Calendar type
     * @param value
     */
    public void setValue(Object value) {
        // Any other type leaves fromValue unchanged, but the button text is still redrawn from it.
        if (value instanceof String) {
            this.fromValue = getTypeOfValue().cast(value);
        } else if (value instanceof Date) {
            this.fromValue = DateUtil.textMonth((Date) value);
        } else if (value instanceof Calendar) {
            this.fromValue = DateUtil.textMonth(((Calendar) value).getTime());
        }
        if (fromButton == null) {
            fromButton = (SBButton) findViewById(android.R.id.button1);
        }
        setFromDateString(fromValue);
    }

    /**
     * get the fromDate Date Object
     * @return
     */
    public Date getFromDate() {
        return DateUtil.textMonth(fromValue);
    }

    /**
     * Get the toDate Date Object
     * @return
     */
    public Date getToDate() {
        return DateUtil.textMonth(toValue);
    }

    public String getFromDateString() {
        return fromValue;
    }

    public String getToDateString() {
        return toValue;
    }

    /**
     * Returns the toDateString set to the last second of the day
     * @return
     */
    public String getToDateForEnquiry(){
        final Calendar c = Calendar.getInstance();
        // Parses the to string, moves it to 23:59:59 of that day and formats it again with the
        // same textMonth format.
        c.setTime(DateUtil.textMonth(toValue));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return DateUtil.textMonth(c.getTime());
    }

    /**
     * Set the Calendar to the fromDate, also set the string value
     * @param fromDate
     */
    public void setFromDate(Date fromDate) {
        setFromDateString(DateUtil.textMonth(fromDate));
    }

    /**
     * Set the Calendar to the toDate, also set the string value
     * @param toDate
     */
    public void setToDate(Date toDate) {
        setToDateString(DateUtil.textMonth(toDate));
    }

    /**
     * Set the fromValue Date format String, also formats the visible button value
     * @param fromDateString
     */
    public void setFromDateString(String fromDateString) {
        fromValue = fromDateString;
        if (fromButton == null) {
            fromButton = (SBButton) findViewById(android.R.id.button1);
        }
        // With the range shown, the last character is dropped and the rest is formatted as the
        // from half of a range; otherwise the raw string is shown. fromValue must be non-null and
        // non-empty here, or the StringBuffer calls throw.
        if (toButton.getVisibility() == View.VISIBLE) {
            StringBuffer sb = new StringBuffer(fromValue);
            sb.setLength(sb.length() - 1);
            String s = sb.toString();
            fromButton.setText(FormatUtil.displayDateSelectorString(true, s));
        } else{
            fromButton.setText(fromValue);
        }
    }

    public void setToDateString(String toDateString) {
        toValue = toDateString;
        if (toButton == null) {
            toButton = (SBButton) findViewById(android.R.id.button2);
        }

        // Redraws both buttons in range form, because once a to date exists the from label must
        // use the range format too. Both fromValue and toValue must be non-empty.
        StringBuffer sbFrom = new StringBuffer(fromValue);
        sbFrom.setLength(sbFrom.length() - 1);
        String from = sbFrom.toString();

        StringBuffer sb = new StringBuffer(toValue);
        sb.setLength(sb.length() - 1);
        String to = sb.toString();
        toButton.setText(FormatUtil.displayDateSelectorString(false, to));
        fromButton.setText(FormatUtil.displayDateSelectorString(true, from));

        // The first call shows the to button and its container; later calls only update the text.
        if (toButton.getVisibility() == View.GONE) {
            toButton.setVisibility(View.VISIBLE);
            button2Container.setVisibility(View.VISIBLE);
            final int orientation = ((LinearLayout) findViewById(android.R.id.content)).getOrientation();
        }
    }

    @Override
    public void setTitle(String header) {
        title = header;
        if (titleLabel == null) {
            titleLabel = (SBTextView) findViewById(android.R.id.title);
        }
        titleLabel.setText(header);

        // The title label appears only after a title is set; later calls only change its text.
        if (titleLabel.getVisibility() == View.GONE) {
            titleLabel.setVisibility(View.VISIBLE);
            final int orientation = ((LinearLayout) findViewById(android.R.id.content)).getOrientation();
        }
    }

    public int getMaxDayInterval() {
        return maxDayInterval;
    }

    /**
     * Re-wires the listeners after the change, like every bound setter below.
     */
    public void setMaxDayInterval(int maxDayInterval) {
        this.maxDayInterval = maxDayInterval;
        initListeners();
    }

    public Calendar getMinFromDate() {
        return minFromDate;
    }

    public void setMinFromDate(Calendar minFromDate) {
        this.minFromDate = minFromDate;
        initListeners();
    }

    public Calendar getMinToDate() {
        return minToDate;
    }

    public void setMinToDate(Calendar minToDate) {
        this.minToDate = minToDate;
        initListeners();
    }

    public Calendar getMaxFromDate() {
        return maxFromDate;
    }

    public void setMaxFromDate(Calendar maxFromDate) {
        this.maxFromDate = maxFromDate;
        initListeners();
    }

    public Calendar getMaxToDate() {
        return maxToDate;
    }

    public void setMaxToDate(Calendar maxToDate) {
        this.maxToDate = maxToDate;
        initListeners();
    }

    /**
     * The min/max date accessors are aliases for the from bounds and leave the to bounds
     * unchanged.
     */
    public Calendar getMinDate() {
        return minFromDate;
    }

    public void setMinDate(Calendar minDate) {
        this.minFromDate = minDate;
        initListeners();
    }

    public Calendar getMaxDate() {
        return maxFromDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxFromDate = maxDate;
        initListeners();
    }

    @Override
    public String getParcelableString() {
        // Encodes as "from", or as "from" + "X" + "to" when a to date exists. This relies on the
        // date strings never containing "X".
        String s = getFromDateString();
        if (getToDateString() != null) {
            s += "X" + getToDateString();
        }
        return s;
    }

    @Override
    public void restoreFromParcelableString(String fieldVal) {
        // Splits the text on "X" and restores both halves; text without "X" restores only the from
        // date and leaves the to date as it was.
        if (fieldVal != null && fieldVal.contains("X")) {
            String[] dates = fieldVal.split("X");
            setFromDateString(dates[0]);
            setToDateString(dates[1]);
        } else {
            setFromDateString(fieldVal);
        }
    }

	/**
	 * Both Bundle hooks are empty, so state is saved and restored only through the parcelable
	 * string.
	 */
	@Override
	public void getParcelable(Bundle result) {
	}

	@Override
	public void restoreFromParcelable(Bundle parcelable) {
	}

    /**
     * Sets the orientation of the inner content layout that holds the buttons, not of this view
     * itself.
     */
    public void setComponentOrientation(int orientation) {
        final LinearLayout ll = ((LinearLayout) findViewById(android.R.id.content));
        ll.setOrientation(orientation);
    }

    /**
     * Sets the components enabled or disabled
     *
     * @param enabled The value to set the components enabled to. True = enabled, false = disabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only the two buttons are switched; super.setEnabled is not called, so the layout's own
        // enabled state does not change.
        fromButton.setEnabled(enabled);
        toButton.setEnabled(enabled);
    }

    public SBButton getFromButton() {
        return fromButton;
    }

    public SBButton getToButton() {
        return toButton;
    }

    /**
     * Sets the flag and the alert text together; the text is what the from handler shows when it
     * clamps a date.
     */
    public void setNoMaxDateCheck(boolean noMaxDateCheck, String dateMsg) {
        this.noMaxDateCheck = noMaxDateCheck;
        laterThanMaxDateString = dateMsg;
    }


}
