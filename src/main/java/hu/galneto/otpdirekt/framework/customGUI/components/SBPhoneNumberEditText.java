/*
 * Shows a Hungarian mobile number in a masked field that starts as +36(**)***-**-** and is redrawn
 * after every edit. afterTextChanged strips the mask to bare digits, stores them in value and
 * redraws the template with a recomputed caret. The formatNextTime flag makes the watcher skip the
 * one change its own setText causes. Numbers from outside, whether picked from contacts in
 * onActivityResult or passed to setValue(String), go through showFormattedValue, which accepts
 * only nine national digits with certain two-digit prefixes. The host must forward activity
 * results to onActivityResult for contact picking to fill the field.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;
import com.google.android.material.textfield.TextInputLayout;

public class SBPhoneNumberEditText extends RelativeLayout implements SBComponent, TextWatcher {

    private Context context;
    private LayoutInflater mInflater;
    private RelativeLayout container;
    private SBEditText inputET;
    private String componentId;
    private TextInputLayout textInputLayout;
    private String value;
    private ImageView contactsIV;
    /**
     * Nine '*' placeholders, one per national digit, in a 16-character layout that the caret
     * tables in showFormattedValueAfterManual depend on.
     */
    private final String TEMPLATE = "+36(**)***-**-**";
    /**
     * When false, the next afterTextChanged only resets this to true instead of reformatting;
     * programmatic setText calls clear it first so the watcher does not reparse its own output.
     */
    private boolean formatNextTime = false;
    private static final int REQUEST_CODE = 1;
    /**
     * Caret offset read in afterTextChanged after the user's edit is already in the text, used as
     * the index into the caret tables.
     */
    int indexBefore= 0;
    /**
     * Activity or Fragment that launches the contact picker; when null, the constructor's Context
     * is cast to Activity instead.
     */
    private Object callFrom;

    public SBPhoneNumberEditText(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        value = "";
        init(context);
    }

    public SBPhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        value = "";
        init(context);
    }

    public SBPhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        value = "";
        init(context);
    }

    public SBPhoneNumberEditText(Context context, Object callFrom) {
        super(context);
        mInflater = LayoutInflater.from(context);
        value = "";
        this.callFrom = callFrom;
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so findViewById on container
        // or on this reaches the same children.
        container = (RelativeLayout) mInflater.inflate(R.layout.phone_number_edit_text_layout, this, true);
        inputET = (SBEditText) container.findViewById(R.id.inputET);
        textInputLayout = (TextInputLayout) this.findViewById(R.id.textInputLayoutPhoneNumber);
        contactsIV = (ImageView) container.findViewById(R.id.contactsIV);

        //fokuszálódás listener és kurzor beállítás
        container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When focus arrives, the caret is moved 50 ms later, via a Handler on the
                    // current thread, to the first remaining '*' so the next digit fills the first
                    // empty slot, or to the end when every slot is filled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inputET.getText().toString().contains("*")) {
                                inputET.setSelection(inputET.getText().toString().indexOf("*"));
                            } else
                                inputET.setSelection(inputET.getText().length());
                        }
                    }, 50);
                }
            }
        });
        //fokuszálódás listener és kurzor beállítás
        inputET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Same caret placement for focus that lands directly on the inner edit text.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inputET.getText().toString().contains("*")) {
                                inputET.setSelection(inputET.getText().toString().indexOf("*"));
                            } else
                                inputET.setSelection(inputET.getText().length());
                        }
                    }, 50);
                }
            }
        });

        inputET.addTextChangedListener(this);
        // formatNextTime is still false here, so this setText only flips it to true in
        // afterTextChanged and the template is shown unchanged.
        inputET.setText(TEMPLATE);
        formatNextTime = true;

        contactsIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("content://contacts");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // With no callFrom the Context must be an Activity; a callFrom that is neither
                // Activity nor Fragment starts nothing.
                if(callFrom == null){
                    ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                } else if(callFrom instanceof Activity){
                    ((Activity) callFrom).startActivityForResult(intent, REQUEST_CODE);
                } else if(callFrom instanceof Fragment){
                    ((Fragment) callFrom).startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Reads the NUMBER column of the first row of the picked contact and removes spaces, e.g.
        // '+36 30 123 4567' becomes '+36301234567' before formatting.
        if (reqCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            // Retrieve the phone number from the NUMBER column
            int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String number = cursor.getString(phoneColumn);
            cursor.close();
            number = number.replace(" ", "");
            showFormattedValue(number);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public void setValue(Object newValue) {
        if (newValue instanceof String) {
            String string = getTypeOfValue().cast(newValue);
            if (inputET == null) {
                inputET = (SBEditText) findViewById(R.id.inputET);
            }

            inputET.setText(string);
        }
    }

    @Override
    public void setTitle(String title) {
        if (textInputLayout == null) {
            textInputLayout = (TextInputLayout) findViewById(R.id.textInputLayout);
        }
        textInputLayout.setHint(title);
    }

    @Override
    public String getParcelableString() {
        return inputET.getText().toString();
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {
        // The cast selects the Object overload, so saved text, mask characters included, goes back
        // through the text watcher rather than showFormattedValue.
        setValue((Object) parcelableString);
    }

    @Override
    public void getParcelable(Bundle bundle) {
        // Only visibility is saved, under componentId + ".visible"; the number is not written to
        // the bundle here.
        bundle.putInt(componentId + ".visible", getVisibility());
    }

    @Override
    public void restoreFromParcelable(Bundle bundle) {
        // Reads a fixed key regardless of componentId, strips + ( ) and -, then drops the leading
        // '36', e.g. '+36(30)123-45-67' becomes '301234567'; any '*' stays in the string.
        String phoneNumber = bundle.getString("p1isTargetPhone");
        phoneNumber = phoneNumber.replace("+", "").replace("(", "").replace(")", "").replace("-", "").substring(2);
        this.setValue(phoneNumber);
    }

    @Override
    public String getComponentId() {
        return this.componentId;
    }

    @Override
    public void setComponentId(String id) {
        this.componentId = id;
    }

    @Override
    public Object getValue() {
        // Holds the bare digits after a manual edit, but the caller's unnormalised string, e.g.
        // '06301234567', after showFormattedValue.
        return value;
    }

    public void setValue(String value) {
        showFormattedValue(value);
    }

    public SBEditText getValueEditText() {
        return inputET;
    }

    public void setError(String errorText) {
        textInputLayout.setError(errorText);
    }

    public void setErrorMode(boolean isError) {
        // An empty string puts the layout into error state without message text; null clears it.
        textInputLayout.setError(isError ? "" : null);
    }

    /**
     * Strips 0036, +36 or 06 only when the total length fits a full number, then accepts nine
     * digits starting 20, 30, 31 or 70; e.g. '06301234567' (11 chars) becomes '301234567' and
     * shows as '+36(30)123-45-67'. Any other input leaves the field and value untouched.
     */
    private void showFormattedValue(String valueString) {// +36(**)***-**-**
        String v = new String(valueString);
        if (v.length() == 13 && v.startsWith("0036")) {
            v = v.substring(4);
        } else if (v.length() == 12 && v.startsWith("+36")) {
            v = v.substring(3);
        } else if (v.length() == 11 && v.startsWith("06")) {
            v = v.substring(2);
        }

        if (v.length() == 9) {
            String e1 = v.substring(0, 2);
            String e2 = v.substring(2, 5);
            String e3 = v.substring(5, 7);
            String e4 = v.substring(7, 9);
            if (e1.equals("20") || e1.equals("30") || e1.equals("31") || e1.equals("70")) {
                // Cleared so the watcher skips reparsing this setText.
                formatNextTime = false;
                this.value = valueString;
                inputET.setText("+36(" + e1 + ")" + e2 + "-" + e3 + "-" + e4);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        setError(null);
        if (formatNextTime) {
            String inputet = editable.toString();
            indexBefore = inputET.getSelectionStart();
            // '+36(' is removed first so the country code's 3 and 6 are not taken as typed digits;
            // the shorter variants catch a prefix the user partly deleted.
            inputet = inputet.replace("+36(", "").replace("+36", "").replace("+3", "")
                    .replace("+", "").replace("(", "").replace(")", "").replace("-", "")
                    .replace("*", "");
            // More digits than the previous value selects the insertion caret table, otherwise the
            // deletion one.
            boolean added = value.length() < inputet.length() ? true : false;
            this.value = inputet;
            showFormattedValueAfterManual(added);
        } else {
            formatNextTime = true;
        }
    }

    private void showFormattedValueAfterManual(boolean addMode) { //+36(**)***-**-**
        String digits = new String(value);
        String v = TEMPLATE;
        for (int i = 0; i < digits.length(); i++) {

            // Fills the next '*' with one digit; past nine digits no '*' is left, so extra digits
            // are not displayed though value still holds them.
            v = v.replaceFirst("\\*", String.valueOf(digits.charAt(i)));
        }
        formatNextTime = false;
        int cursorPos = inputET.getSelectionStart();
        inputET.setText(v.toString());
        // new cursor position, indexed by the cursor position before the edit
        if (addMode) {
            // Insertion table moves the caret past the new digit and over mask characters, e.g.
            // typing the second area digit leaves the caret at 6 and entry 6 is 7, just past ')';
            // indices above 16 clamp to the last entry.
            int[] cursorPosToSet = new int[]{4, 4, 4, 4, 4, 5, 7, 7, 8, 9, 11, 11, 12, 14, 14, 15, 16};
            int setCursorPosHere = cursorPosToSet[Math.min(indexBefore,cursorPosToSet.length-1)];
            inputET.setSelection(setCursorPosHere);
        } else {
            // Deletion table keeps the caret at or before the emptied slot, e.g. backspacing the
            // digit at 7 leaves the caret at 7 and entry 7 puts it at 6, before ')'.
            int[] cursorPosToSet = new int[]{4, 4, 4, 4, 4, 5, 6, 6, 8, 9, 10, 10, 12, 13, 13, 15, 16};
            int setCursorPosHere = cursorPosToSet[Math.min(indexBefore,cursorPosToSet.length-1)];
            inputET.setSelection(setCursorPosHere);
        }
    }

    /**
     * Returns the index of the last digit, or -1 when there is none, since the loop leaves i at
     * -1.
     */
    private int lastDigitInString(String stringToSearch) {
        int i = stringToSearch.length() - 1;
        for (; i >= 0; i--) {
            char c = stringToSearch.charAt(i);
            if (Character.isDigit(c)) {
                return i;
            }
        }
        return i;
    }

    public void setHint(String hint) {
    }

    public static int getRequestCode() {
        // Hosts match forwarded activity results against this code.
        return REQUEST_CODE;
    }
}
