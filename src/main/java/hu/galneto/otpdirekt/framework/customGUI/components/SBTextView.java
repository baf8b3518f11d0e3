/*
 * A TextView used as a component whose value is kept as a String next to the displayed text.
 * setValue formats Dates, Doubles and spanned text into that string before showing it, and
 * setTitle goes through the same path. Colors come from resources for the constructor type and for
 * error mode. Sizes come from dimension resources through setTextSize. Saving keeps the displayed
 * text as a string and the visibility in a Bundle under the component id.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.FrameInterface;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.Date;

public class SBTextView extends TextView implements SBComponent {

    String componentId;
    /**
     * The last value given to setValue, in string form. For a String it keeps the original case
     * from before the OTP/ATM/POS upper-casing.
     */
    String value;
    boolean errorMode;

    public SBTextView(Context context) {
        this(context, Type.NONE);
    }

    /**
     * Only this constructor applies the medium size and, for GREEN or TURQUOISE, a bold face with
     * the matching color. NONE keeps the default color.
     */
    public SBTextView(Context context, Type type) {
        super(context, null);
        setRoboto(context);
        setTextSize(SBTextSize.MEDIUM);
        if(type == Type.GREEN){
            setTextColor(getResources().getColor(R.color.primaryGreen));
            setTypeface(Typeface.DEFAULT_BOLD);
        }else if(type == Type.TURQUOISE){
            setTextColor(getResources().getColor(R.color.partner_program_color));
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public SBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRoboto(context);
    }

    public SBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRoboto(context);
    }

    private void setRoboto(Context context){
        // The OR keeps every existing paint flag and adds subpixel positioning.
        this.setPaintFlags(this.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }


    public void setBold(FrameInterface frameInterface){
        setTypeface(frameInterface.getRobotoBold());
    }

    public void setRegular(FrameInterface frameInterface){
        setTypeface(frameInterface.getRobotoRegular());
    }

    public enum Type{NONE, GREEN, TURQUOISE}

    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String){
            this.value = getTypeOfValue().cast(value);
            // Only words with a space on both sides change: "pay at atm now" becomes "pay at ATM
            // now", but a leading "atm" stays.
            setText(this.value.replace(" otp ", " OTP ").replace(" atm ", " ATM ").replace(" pos ", " POS "));
        }
        if (value instanceof Date){
            this.value = DateUtil.textMonth((Date) value);
            setText(this.value);
        }
        if (value instanceof Double){
            this.value = FormatUtil.formatAmount((Double) value, false);
            setText(this.value);
        }
        // A SpannableString also passes the Spanned check below, so both branches run and set the
        // same text.
        if (value instanceof SpannableString){
            this.value = value.toString();
            setText((SpannableString)value);
        }
        if (value instanceof Spanned){
            this.value = value.toString();
            setText((Spanned)value);
        }
    }
    
    /**
     * Leaving error mode always sets the darker grey, not the color chosen by the constructor
     * type.
     */
    public void setErrorMode(boolean errorMode){
        this.errorMode = errorMode;

        if (errorMode)
            setTextColor(getResources().getColor(R.color.ErrorRed));
        else
            setTextColor(getResources().getColor(R.color.SBDarkerTextGrey));
    }

    @Override
    public void setTitle(String title) {
        setValue(title);
    }

    /**
     * getDimension already returns pixels scaled for the screen, so the size is passed with the PX
     * unit to avoid scaling it twice.
     */
    public void setTextSize(SBTextSize textSize){
        switch(textSize){
            case MICRO:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textsize_micro));
                break;
            case SMALL:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textsize_small));
                break;
            case MEDIUM:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textsize_medium));
                break;
            case LARGE:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textsize_large));
                break;
            case EXTRALARGE:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textsize_extralarge));
                break;
            default:
                break;     
        }
    }

    /**
     * Saves the displayed text, so restoring through setValue makes it the stored value: a Date
     * shown as formatted text comes back as a String.
     */
    @Override
    public String getParcelableString() {
        return getText().toString();
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {
        setValue(parcelableString);
    }

    @Override
    public void getParcelable(Bundle outState) {
        outState.putInt(componentId + ".visible", getVisibility());
    }

    @Override
    public void restoreFromParcelable(Bundle savedInstanceState) {
        // A missing key reads as 0, which is View.VISIBLE.
        setVisibility(savedInstanceState.getInt(componentId + ".visible"));
    }

    // TextView.canPaste is package-private: this is no override
    boolean canPaste() {
        return false;
    }

    /**
     * Returning false turns off input suggestions for this view.
     */
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }
}
