/*
 * Wraps AppCompatButton as an SBComponent whose value is its label text, with two coloured styles
 * chosen by the Type enum. Only the Type constructor applies a style at creation; the attribute
 * constructors keep Type.NONE and the look from XML. setButtonEnabled later repaints the button
 * from the stored type: enabled NONE or BLUE buttons get the blue background, TURQUOISE the
 * turquoise one, and disabled ones a plain gray background. The Bundle methods store nothing, so
 * the label is not saved or restored through them.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.obbevex.otpdirekt.R;

public class SBButton extends AppCompatButton implements SBComponent {

    Context context;
    /**
     * Set only by the Type constructor; it decides which background setButtonEnabled restores when
     * the button is enabled.
     */
    Type type=Type.NONE;
    public enum Type {NONE,BLUE,TURQUOISE};

    String componentId;

    /**
     * Only setValue and setTitle update this; setText called directly changes the label without
     * touching it.
     */
    String value;

    //region constructors
    public SBButton(final Context context) {
        // Delegating with Type.NONE matches neither style branch, so the button keeps its default
        // appearance.
        this(context, Type.NONE);
    }


    public SBButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setRoboto(context);
    }

    public SBButton(final Context context, final AttributeSet attrs, final int    defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setRoboto(context);
    }

    public SBButton(final Context context, final Type buttonType) {
        // Passing a null AttributeSet means no XML attributes are applied before the styling
        // below.
        super(context, null);
        setRoboto(context);

        this.type=buttonType;
        this.context = context;

        // Type.NONE falls through both branches and is left unstyled here, though
        // setButtonEnabled(true) later paints it blue.
        if (buttonType == Type.BLUE) {
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sbbuttonbgstates_blue));
            this.setTextColor(context.getResources().getColor(R.color.white));
            this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else if (buttonType == Type.TURQUOISE) {
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sbbuttonbgstates_turquoise));
            this.setTextColor(context.getResources().getColor(R.color.white));
            this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }
    //endregion


    //region componentId
    @Override
    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String id)
    {
        this.componentId = id;
    }
    //endregion


    //region value
    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void setValue(Object value) {
        // Non-String values, including null, are ignored, leaving both the stored value and the
        // label unchanged.
        if (value instanceof String)
        {
            this.value = getTypeOfValue().cast(value);
            this.setText(this.value);
        }
    }
    //endregion

    @Override
    public void setTitle(String title){
        // For a button, the title and the value are the same thing: the title becomes the label
        // text and the stored value.
        setValue(title);
    }

    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void getParcelable(Bundle bundle) {

    }

    @Override
    public void restoreFromParcelable(Bundle bundle) {

    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

    }


    /**
     * Maps the size enum to a dimension resource in pixels; passing COMPLEX_UNIT_PX stops the size
     * being scaled a second time, so the resource alone sets the final size.
     */
    public void setTextSize(SBTextSize textsize)
    {
        switch (textsize)
        {
            case MICRO:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_micro));
                break;
            case SMALL:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_small));
                break;
            case MEDIUM:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_medium));
                break;
            case LARGE:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_large));
                break;
            case EXTRALARGE:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_extralarge));
                break;
            // Any other enum constant leaves the current text size as it is.
            default:

        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void
    setButtonEnabled(boolean enabled)
    {
        // Clickable is toggled together with enabled, so a disabled button also stops taking
        // clicks.
        this.setEnabled(enabled);
        this.setClickable(enabled);

        if (enabled) {
            if (type == Type.BLUE || type == Type.NONE) {
                this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sbbuttonbgstates_blue));
                this.setTextColor(context.getResources().getColor(R.color.white));
                this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else if (type == Type.TURQUOISE) {
                this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sbbuttonbgstates_turquoise));
                this.setTextColor(context.getResources().getColor(R.color.white));
                this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }
        }
        else
        {
            // The disabled state replaces the state-list drawable with a flat colour and keeps the
            // current text colour; enabling again reloads the drawable.
            this.setBackgroundColor(Color.GRAY);
            this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    private void setRoboto(Context context) {


    }
}
