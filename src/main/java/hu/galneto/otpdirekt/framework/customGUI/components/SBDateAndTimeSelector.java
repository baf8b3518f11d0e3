/*
 * Combines a title, a date button, a time button and an error line into one LinearLayout that
 * keeps a single Calendar value. The date button opens a DatePickerFragment, and the time button
 * opens a dialog of three NumberPickers. Both write into dateValue, redraw the button texts, pass
 * a copy to the OnTimeSelectedListener and hide the error line. Getters hand out clones of the
 * value. The value is saved and restored as text in the fullTimeFormatToSave pattern, while the
 * Bundle methods do nothing.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.helpers.DatePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class SBDateAndTimeSelector extends LinearLayout implements SBComponent {
    private OnTimeSelectedListener timeSelectedListener;
    private DatePickerFragment datePickerFragment;
    private SBTextView titleTextView;
    private TextView errorTextView;
    private SBButton dateButton;
    private SBButton timeButton;
    private String componentId;
    private String title;
    /**
     * Null until a date is picked, set or restored. While it is null the buttons keep their layout
     * text and the time dialog does not open.
     */
    private Calendar dateValue;
    private View.OnClickListener dateButtonOnClickListener;
    private View.OnClickListener timeButtonOnClickListener;
    /**
     * These formats use the default locale, and MMMM writes the full month name, so saved text is
     * parsed back using the month names of the default locale.
     */
    private final SimpleDateFormat dateFormatToShow = new SimpleDateFormat("yyyy. MMMM. dd.");
    private final SimpleDateFormat timeFormatToShow = new SimpleDateFormat("HH:mm:ss");
    /**
     * Has no milliseconds field, so a value that is saved and restored loses them: 23:59:59.999
     * comes back as 23:59:59.000.
     */
    private final SimpleDateFormat fullTimeFormatToSave = new SimpleDateFormat("yyyy. MMMM. dd. HH:mm:ss");
    private Context context;
    /**
     * Latest date passed to the date picker; initListeners fills it with one year from now when it
     * is null.
     */
    private Calendar maxDateCalendar;
    private boolean isMinDateEnabled = false;

    public SBDateAndTimeSelector(final Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SBDateAndTimeSelector(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * isFutureFormat sets isMinDateEnabled, which is passed to the date picker on each click.
     */
    public SBDateAndTimeSelector(final Context context, boolean isFutureFormat) {
        super(context);
        this.context = context;
        this.isMinDateEnabled = isFutureFormat;
        initView();
    }

    public boolean isMinDateEnabled() {
        return isMinDateEnabled;
    }

    public void setMinDateEnabled(boolean minDateEnabled) {
        isMinDateEnabled = minDateEnabled;
    }

    private void initView() {
        setId(new Random().nextInt(1000000));
        // The context must be an Activity for this cast, and a FragmentActivity once the date
        // button is clicked.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.sbdateandtimeselector, this, true);
        titleTextView = findViewById(android.R.id.title);
        dateButton = findViewById(R.id.dateButton);
        dateButton.setTextColor(getResources().getColor(R.color.textPrimary));
        timeButton = findViewById(R.id.timeButton);
        timeButton.setTextColor(getResources().getColor(R.color.textPrimary));
        errorTextView = findViewById(R.id.errorTextView);
        initListeners();
        updateDateAndTimeValueOnScreen();
    }

    /**
     * Can run again after construction. It looks up missing buttons, fills a missing
     * maxDateCalendar and replaces both click listeners, so a disabled component becomes clickable
     * again unless setEnabled is called afterwards.
     */
    private void initListeners() {
        if (dateButton == null) {
            dateButton = findViewById(R.id.dateButton);
        }

        if (timeButton == null) {
            timeButton = findViewById(R.id.timeButton);
        }

        if (maxDateCalendar == null) {
            maxDateCalendar = (Calendar) Calendar.getInstance().clone();
            maxDateCalendar.add(Calendar.YEAR, 1);
        }

        dateButtonOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is created once and reused on later clicks, with its settings
                // refreshed each time.
                if (datePickerFragment == null) {
                    datePickerFragment = new DatePickerFragment();
                }
                datePickerFragment.setMinDateEnabled(isMinDateEnabled);
                Calendar todayCalendar = (Calendar) Calendar.getInstance().clone();
                // The picker starts from the current value, or from today when none is set.
                Calendar mindDateCalendar = dateValue != null ? dateValue : todayCalendar;

                // Every calendar handed to the fragment is a clone, so changes made inside the
                // fragment do not reach dateValue or maxDateCalendar.
                datePickerFragment.init((Calendar) mindDateCalendar.clone(),
                        (Calendar) Calendar.getInstance().clone(), (Calendar) maxDateCalendar.clone(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                Calendar calendarToSet;
                                // A first pick starts from today at 23:59:59.999 and then replaces
                                // the date fields, so picking day 5 of a month gives that day at
                                // 23:59:59.999. A later pick keeps the current time of day and
                                // changes only year, month and day. Month is zero-based in both
                                // DatePicker and Calendar, so it is copied as it is.
                                if (dateValue == null) {
                                    calendarToSet = (Calendar) Calendar.getInstance().clone();
                                    calendarToSet.set(Calendar.HOUR_OF_DAY, 23);
                                    calendarToSet.set(Calendar.MINUTE, 59);
                                    calendarToSet.set(Calendar.SECOND, 59);
                                    calendarToSet.set(Calendar.MILLISECOND, 999);
                                } else {
                                    calendarToSet = (Calendar) getDateValue().clone();
                                }
                                calendarToSet.set(Calendar.YEAR, year);
                                calendarToSet.set(Calendar.MONTH, month);
                                calendarToSet.set(Calendar.DAY_OF_MONTH, day);
                                setDateValue(calendarToSet);

                                updateDateAndTimeValueOnScreen();
                                if (timeSelectedListener != null) {
                                    // getDateValue already returns a copy, so the listener can
                                    // keep or change what it gets without touching this component.
                                    timeSelectedListener.timeSelected((Calendar) getDateValue().clone());
                                }
                                errorTextView.setVisibility(GONE);
                                errorTextView.setText("");
                            }
                        }, false, isMinDateEnabled);
                // A random suffix makes the fragment tag differ between shows.
                datePickerFragment.show(((androidx.fragment.app.FragmentActivity) getContext()).getSupportFragmentManager(), "datePicker" + new Random().nextInt(1000000));
            }
        };

        dateButton.setOnClickListener(dateButtonOnClickListener);

        timeButtonOnClickListener = v -> {
            showTimeSelectorDialog();
        };

        timeButton.setOnClickListener(timeButtonOnClickListener);

    }

    public void setTimeSelectedListener(OnTimeSelectedListener timeSelectedListener) {
        this.timeSelectedListener = timeSelectedListener;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    /**
     * Returns a clone, or null when nothing is set, so callers cannot change the stored value.
     */
    public Calendar getDateValue() {
        if (dateValue != null) {
            return (Calendar) dateValue.clone();
        }
        return null;
    }

    /**
     * Stores a clone, so the caller's Calendar stays separate from this component.
     */
    private void setDateValue(Calendar dateValue) {
        this.dateValue = (Calendar) dateValue.clone();
        updateDateAndTimeValueOnScreen();
    }

    @Override
    public Object getValue() {
        if (dateValue == null) {
            return null;
        } else {
            return (Calendar) dateValue.clone();
        }
    }

    @Override
    public void setValue(Object value) {
        // A Date is copied into the existing Calendar, or into a new one from
        // Calendar.getInstance. A Calendar is stored as it is, not cloned, so later changes by the
        // caller show here. Any other type, null included, leaves the value as it was and only
        // refreshes the buttons.
        if (value instanceof Date) {
            if (dateValue == null) {
                dateValue = (Calendar) Calendar.getInstance().clone();
            }
            dateValue.setTime((Date) value);
        } else if (value instanceof Calendar) {
            dateValue = (Calendar) value;
        }

        if (dateButton == null) {
            dateButton = findViewById(R.id.dateButton);
        }
        if (timeButton == null) {
            timeButton = findViewById(R.id.timeButton);
        }

        updateDateAndTimeValueOnScreen();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleTextView == null) {
            titleTextView = findViewById(android.R.id.title);
        }
        titleTextView.setText(this.title);
    }

    @Override
    public String getParcelableString() {
        // Returns null when no value is set, which restoreFromParcelableString treats as nothing
        // to restore.
        if (dateValue == null) {
            return null;
        }
        return fullTimeFormatToSave.format(dateValue.getTime());
    }

    @Override
    public void restoreFromParcelableString(String str) {
        if (str == null) {
            return;
        }
        // Text that does not match the pattern is only logged, and the old value stays.
        try {
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.setTime(fullTimeFormatToSave.parse(str));
            setDateValue(calendar);
            updateDateAndTimeValueOnScreen();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restoreFromParcelable(Bundle savedInstanceState) {

    }

    @Override
    public void getParcelable(Bundle toSaveState) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling works by attaching or removing the click listeners; the view's own enabled
        // state is not changed here.
        dateButton.setOnClickListener(enabled ? dateButtonOnClickListener : null);
        timeButton.setOnClickListener(enabled ? timeButtonOnClickListener : null);
    }

    @Override
    public View getView() {
        return this;
    }

    private void showTimeSelectorDialog() {
        // The time can be set only after a date exists; until then the click does nothing.
        if (dateValue == null) {
            return;
        }

        final View dialogView = View.inflate(context, R.layout.time_dialog, null);
        final NumberPicker hoursNumberPicker = (NumberPicker) dialogView.findViewById(R.id.numpicker_hours);
        // The NumberPicker minimum stays at its default of 0, so hours run from 0 to 23, and
        // minutes and seconds from 0 to 59.
        hoursNumberPicker.setMaxValue(23);
        hoursNumberPicker.setValue(dateValue.get(Calendar.HOUR_OF_DAY));

        final NumberPicker minutesNumberPicker = (NumberPicker) dialogView.findViewById(R.id.numpicker_minutes);
        minutesNumberPicker.setMaxValue(59);
        minutesNumberPicker.setValue(dateValue.get(Calendar.MINUTE));

        final NumberPicker secondsNumberPicker = (NumberPicker) dialogView.findViewById(R.id.numpicker_seconds);
        secondsNumberPicker.setMaxValue(59);
        secondsNumberPicker.setValue(dateValue.get(Calendar.SECOND));

        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        Button ok = (Button) dialogView.findViewById(R.id.ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog alert = builder.create();

        cancel.setOnClickListener(v -> alert.dismiss());
        ok.setOnClickListener(v -> {
            // OK writes the three fields into dateValue in place. Milliseconds stay as they were,
            // for example 999 after a first date pick.
            dateValue.set(Calendar.HOUR_OF_DAY, hoursNumberPicker.getValue());
            dateValue.set(Calendar.MINUTE, minutesNumberPicker.getValue());
            dateValue.set(Calendar.SECOND, secondsNumberPicker.getValue());
            updateDateAndTimeValueOnScreen();
            if (timeSelectedListener != null) {
                timeSelectedListener.timeSelected((Calendar) getDateValue().clone());
            }
            errorTextView.setVisibility(GONE);
            errorTextView.setText("");
            alert.dismiss();
        });

        alert.show();
    }

    /**
     * Does nothing while no value is set, so the buttons keep the text from the layout.
     */
    private void updateDateAndTimeValueOnScreen() {
        if (dateValue == null) {
            return;
        }
        dateButton.setText(getDateString());
        timeButton.setText(getTimeString());
    }

    /**
     * getDateString, getTimeString and getFormattedString need a value to be set; with dateValue
     * null they throw NullPointerException.
     */
    public String getDateString() {
        return dateFormatToShow.format(dateValue.getTime());
    }

    public String getTimeString() {
        return timeFormatToShow.format(dateValue.getTime());
    }

    public String getFormattedString(SimpleDateFormat sdf) {
        return sdf.format(dateValue.getTime());
    }

    public Calendar getMaxDateCalendar() {
        return maxDateCalendar;
    }

    public void setMaxDateCalendar(Calendar maxDateCalendar) {
        // initListeners reattaches both click listeners, so whether they were attached is read
        // first and then restored with setEnabled. Passing null makes initListeners fall back to
        // one year from now.
        boolean enabled = dateButton.hasOnClickListeners();
        this.maxDateCalendar = maxDateCalendar;
        initListeners();
        setEnabled(enabled);
    }

    public void setError(String error) {
        // Null or empty text hides the error line and clears it; any other text shows it.
        if (error == null || "".equals(error)) {
            errorTextView.setVisibility(GONE);
            errorTextView.setText("");
        } else {
            errorTextView.setText(error);
            errorTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Called with a copy of the value each time the user confirms a date or a time.
     */
    public interface OnTimeSelectedListener {
        void timeSelected(Calendar time);
    }
}
