/*
 * A dialog fragment that shows a date picker on a given start date and keeps the chosen date
 * within optional bounds. init stores the listener, the start date and the limits before show, and
 * onCreateDialog builds a LimitedRangeDatePickerDialog from them, starting on today when no date
 * is set. Every change in the picker passes through onDateChanged, which can snap it to minDate,
 * to a floor 61 days before today, or to maxDate, and stores the shown date in the fragment's
 * initDate. The fragment is retained, so a dialog rebuilt after rotation reopens on that date.
 */
package hu.galneto.otpdirekt.framework.customGUI.helpers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

        /**
         * Handed unchanged to the dialog, which calls it when the user confirms a date.
         */
        DatePickerDialog.OnDateSetListener listener;
        /**
         * Also overwritten by onDateChanged, so a recreated dialog starts on the last shown date.
         */
        Calendar initDate;
        Calendar minDate;
        Calendar maxDate;
        /**
         * Only consulted if neither lower-bound branch in onDateChanged was taken.
         */
        private boolean noMaxDateCheck = false;
        /**
         * When true, the lower bound becomes 61 days before today instead of minDate; it still
         * needs a non-null minDate, and in that case maxDate is never checked.
         */
        private boolean isMinDateEnabled = false;

    public boolean isMinDateEnabled() {
        return isMinDateEnabled;
    }

    public void setMinDateEnabled(boolean minDateEnabled) {
        isMinDateEnabled = minDateEnabled;
    }


    @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this instance and its listener and date fields across configuration changes
            // such as rotation.
            setRetainInstance(true);
        }

        public void init(Calendar initDate, DatePickerDialog.OnDateSetListener listener){
            this.listener = listener;
            this.initDate = initDate;
        }

        public void init(Calendar initDate, Calendar min, Calendar max, DatePickerDialog.OnDateSetListener listener, boolean noMaxDateCheck, boolean isMinEnabled){
            this.listener = listener;
            this.initDate = initDate;
            this.minDate  = min;
            this.maxDate  = max;
            this.noMaxDateCheck = noMaxDateCheck;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // With no start date, the picker opens on today.
            if(initDate==null) initDate = (Calendar) Calendar.getInstance().clone();
            int year = initDate.get(Calendar.YEAR);
            int month = initDate.get(Calendar.MONTH);
            int day = initDate.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new LimitedRangeDatePickerDialog(getActivity(), listener, year, month, day, minDate, maxDate);
        }

        @Override
        public void onDestroyView() {
            Dialog dialog = getDialog();
            // For a retained fragment, clearing the dismiss message stops the dialog from being
            // dismissed when its view is torn down on a configuration change.
            if ((dialog != null) && getRetainInstance()) {
                dialog.setDismissMessage(null);
            }

            super.onDestroyView();
        }

        public class LimitedRangeDatePickerDialog extends DatePickerDialog {

            // Date format used for the title
            private DateFormat mTitleDateFormat;
            /**
             * These shadow the fragment's minDate and maxDate, but the constructor receives the
             * same Calendar objects.
             */
            private Calendar minDate;
            private Calendar maxDate;

            public LimitedRangeDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth, Calendar min, Calendar max) {
                super(context, listener, year, month, dayOfMonth);

                this.minDate = min;
                this.maxDate = max;
                // initialize the date format
                mTitleDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
            }

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {

                // The picked day at midnight with zero milliseconds; comparisons with the bounds
                // are day-exact only if the bounds are also set to midnight.
                Calendar c = (Calendar) Calendar.getInstance().clone();
                c.set(year, month, day, 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);

                // Branches are tried in order. Example: minDate is the 10th, the user picks the
                // 5th and the flag is off, so the picker is reset to the 10th.
                if(minDate!=null && minDate.after(c) && !isMinDateEnabled) {
                    // Passing this again keeps the dialog registered as the picker's change
                    // listener.
                    view.init(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), this);
                    setTitle(mTitleDateFormat.format(minDate.getTime()));
                    initDate = minDate;
                }else if(isMinDateEnabled && minDate!=null){

                    // Example: on day 100 of a year the floor is day 39; anything earlier snaps to
                    // day 39.
                    Calendar today = Calendar.getInstance();
                    today.add(Calendar.DAY_OF_MONTH, -61);
                    today.set(Calendar.HOUR_OF_DAY, 0);
                    today.set(Calendar.MINUTE, 0);
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);

                    if(c.before(today)) {
                        view.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);
                        setTitle(mTitleDateFormat.format(today.getTime()));
                        initDate = today;
                    }else{
                        view.init(year, month, day, this);
                        setTitle(mTitleDateFormat.format(c.getTime()));
                        initDate = c;
                    }
                }else if(noMaxDateCheck){
                    // Accepts the picked date with no upper check.
                    view.init(year, month, day, this);
                    setTitle(mTitleDateFormat.format(c.getTime()));
                    initDate = c;
                }else if(maxDate!=null && maxDate.before(c)){
                    // Example: maxDate is the 20th and the user picks the 25th, so the picker is
                    // reset to the 20th.
                    view.init(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), this);
                    setTitle(mTitleDateFormat.format(maxDate.getTime()));
                    initDate = DatePickerFragment.this.maxDate;
                }else{
                    view.init(year, month, day, this);
                    setTitle(mTitleDateFormat.format(c.getTime()));
                    initDate = c;
                }
            }

        }


        /**
         * Nothing is written to outState; the retained instance keeps the fields instead.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Intentionally does not call super.onSaveInstanceState()
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            // commitAllowingStateLoss lets show run after the activity has saved its state without
            // throwing IllegalStateException, but the add can be lost if the activity is later
            // restored.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }

    }
