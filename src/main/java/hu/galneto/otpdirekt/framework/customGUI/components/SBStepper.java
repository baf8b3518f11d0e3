/*
 * Draws a row of step indicator dots plus an optional next button, and tracks which dot is the
 * current step. The XML constructors read the step count and button visibility from attributes,
 * then init inflates the layout, wires the button and builds the dots as ImageViews whose id is
 * their index. setCurrentStep, goToNextStep and goToPrevStep each change currentStep and then
 * redraw every dot, so the selected one is large and the rest are small. Taps on the next button
 * go to the registered SBStepperCallback, and setNextButtonEnabled sets the button's enabled look.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

public class SBStepper extends LinearLayout implements View.OnClickListener {

    private static final float ALPHA_ENABLED = 1f;
    private static final float ALPHA_DISABLED = 0.5f;
    /**
     * Index of the selected dot; reset to 0 each time the dots are rebuilt.
     */
    private int currentStep;
    private RelativeLayout nextButton;
    private TextView nextButtonText;
    private LinearLayout indicators;
    private Context context;
    /**
     * Dot count, set from the first styleable attribute (default 1) or from setSteps. It is 0 with
     * the one-argument constructor, because that constructor skips initAttrs.
     */
    private int numberOfSteps;
    /**
     * Starts false with the one-argument constructor, so that stepper's next button is GONE until
     * setNextButtonVisibility or setNextButtonTitle shows it.
     */
    private boolean showNextButton;
    private SBStepperCallback SBStepperCallback;
    private ImageView rightArrow;
    private View rootView;

    public SBStepper(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SBStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initAttrs must run before init, because init reads numberOfSteps and showNextButton to
        // build the dots and set the button's visibility.
        initAttrs(attrs);
        init();
    }


    public SBStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
        init();
    }

    @TargetApi(21)
    public SBStepper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAttrs(attrs);
        init();
    }

    private void init() {

        // The layout is inflated without a parent and added at the end, so every child lookup goes
        // through rootView.
        rootView = inflate(context, R.layout.sb_stepper, null);
        RelativeLayout parent = rootView.findViewById(R.id.parent);

        nextButtonText = rootView.findViewById(R.id.nextText);
        nextButton = rootView.findViewById(R.id.nextButton);
        indicators = rootView.findViewById(R.id.indicators);
        nextButton.setVisibility(showNextButton ? VISIBLE : GONE);
        nextButton.setOnClickListener(this);

        rightArrow = rootView.findViewById(R.id.rightArrow);

        // The arrow starts with its active tint, which matches the button's default enabled state.
        setRightArrowColor(true);

        // This needs indicators, assigned above, because it clears and refills that row.
        addStepsToStepper();

        addView(rootView);
    }

    /**
     * Tints the arrow blue when active and with the disabled hint color otherwise. SRC_ATOP
     * replaces the icon's color but keeps its shape. Alpha is set to full or half to match.
     */
    private void setRightArrowColor(boolean isActive) {
        Drawable mDrawable = context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_black_24dp);
        if (mDrawable != null) {
            mDrawable.setColorFilter(context.getResources().
                            getColor(isActive? R.color.blue : R.color.textHintDisabled)
                    , PorterDuff.Mode.SRC_ATOP);
            rightArrow.setBackgroundDrawable(mDrawable);
            rightArrow.setAlpha(isActive ? ALPHA_ENABLED : ALPHA_DISABLED);
        }
    }

    /**
     * Reads the SBStepper styleable by position. Index 0 is the step count (default 1) and index 1
     * is whether the next button shows (default true). The TypedArray is recycled once both values
     * are read.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SBStepper);
        numberOfSteps = a.getInt(0, 1);
        showNextButton = a.getBoolean(1, true);
        a.recycle();
    }

    /**
     * Rebuilds all dots from numberOfSteps and selects the first. A count of 0 or less leaves the
     * row empty.
     */
    private void addStepsToStepper() {
        View step;
        indicators.removeAllViews();
        currentStep = 0;
        for (int i = 0; i < numberOfSteps; i++) {
            step = getStepView(i,i==currentStep);
            indicators.addView(step);
        }
    }

    /**
     * The selected dot is 10 by 10 and the others are 5 by 5, each with 3 on the left and right,
     * all scaled by dpToPx. The id of each dot is its index.
     */
    private View getStepView(int i, boolean b) {
        LayoutParams params = new LayoutParams(
                dpToPx(b ? 10 : 5),dpToPx(b ? 10 : 5)
                );

        params.setMargins(dpToPx(3), 0, dpToPx(3), 0);

        ImageView view = new ImageView(context);
        view.setBackgroundDrawable(getResources().getDrawable(b ? R.drawable.stepper_selected : R.drawable.stepper_non_selected));
        view.setId(i);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Multiplies dp by the screen density and truncates the result. For example, 5 dp at density
     * 2.75 gives 13.75, which becomes 13.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return (int) (dp * r.getDisplayMetrics().density);
    }

    /**
     * Moves at most one step toward the given index per call, whatever the distance. From step 0,
     * stepChanged(3) leaves currentStep at 1, or at 0 if there is only one dot.
     */
    public void stepChanged(int step) {

        if (step == currentStep) {
            return;
        }

        if (step > currentStep) {
            goToNextStep();
        } else {
            goToPrevStep();
        }


    }

    /**
     * Jumps straight to index and redraws every dot. An index at or past the dot count is clamped
     * to the last dot, or to 0 when there are none; with 4 dots, 7 becomes 3. A negative index is
     * kept as is, so no dot matches it and all dots are drawn small.
     */
    public void setCurrentStep(int index) {

        int childCount = indicators.getChildCount();

        if (index >= childCount) {
            index = Math.max(childCount - 1, 0);
        }

        currentStep = index;

        for (int ind = 0; ind < childCount; ind++) {
            final View child = indicators.getChildAt(ind);
            boolean isSelected = currentStep == ind;
            LayoutParams params = new LayoutParams(
                    dpToPx(isSelected ? 10 : 5),
                    dpToPx(isSelected ? 10 : 5)
                    );

            params.setMargins(dpToPx(3), 0, dpToPx(3), 0);

            if (isSelected)
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_selected));
            else
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_non_selected));

            child.setLayoutParams(params);
        }
    }

    /**
     * Advances one step and redraws all dots. It does nothing on the last dot or when the row is
     * empty, so currentStep never passes the final index.
     */
    public void goToNextStep() {

        int childCount = indicators.getChildCount();

        if (currentStep + 1 >= childCount) {
            return;
        }

        currentStep++;

        for (int index = 0; index < childCount; index++) {
            View child = indicators.getChildAt(index);
            boolean isSelected = currentStep == index;
            LayoutParams params = new LayoutParams(
                    dpToPx(isSelected ? 10 : 5),
                    dpToPx(isSelected ? 10 : 5)
                    );

            params.setMargins(dpToPx(3), 0, dpToPx(3), 0);

            if (isSelected)
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_selected));
            else
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_non_selected));

            child.setLayoutParams(params);
        }
    }

    /**
     * Steps back one and redraws all dots. It stops at 0 and does nothing when the row is empty.
     */
    public void goToPrevStep() {

        int childCount = indicators.getChildCount();

        if (childCount == 0 || currentStep <= 0) {
            return;
        }

        currentStep--;

        for (int index = 0; index < childCount; index++) {
            View child = indicators.getChildAt(index);
            boolean isSelected = currentStep == index;
            LayoutParams params = new LayoutParams(
                    dpToPx(isSelected ? 10 : 5),
                    dpToPx(isSelected ? 10 : 5)
                    );

            params.setMargins(dpToPx(3), 0, dpToPx(3), 0);

            if (isSelected)
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_selected));
            else
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.stepper_non_selected));

            child.setLayoutParams(params);
        }

    }

    /**
     * Sets enabled, clickable and focusable together, so a disabled button neither reacts to taps
     * nor takes focus. It then recolors the text and arrow: blue at full alpha when enabled, hint
     * color at half alpha when disabled.
     */
    public void setNextButtonEnabled(boolean status) {
        nextButton.setEnabled(status);
        nextButton.setClickable(status);
        nextButton.setFocusable(status);
        if (status) {
            nextButtonText.setTextColor(getResources().getColor(R.color.blue));
            nextButtonText.setAlpha(ALPHA_ENABLED);
        } else {
            nextButtonText.setTextColor(getResources().getColor(R.color.textHintDisabled));
            nextButtonText.setAlpha(ALPHA_DISABLED);
        }

        setRightArrowColor(status);
    }

    public void setSBStepperCallback(SBStepperCallback callback) {
        SBStepperCallback = callback;
    }

    /**
     * Rebuilding the dots also resets the selection to the first step.
     */
    public void setSteps(int steps) {
        this.numberOfSteps = steps;
        addStepsToStepper();
    }

    /**
     * Hiding makes the button INVISIBLE, so it keeps its space and its old text. The title, with
     * null turned into an empty string, is applied only when visibility is true.
     */
    public void setNextButtonTitle(String title, boolean visibility) {

        if (title == null)
            title = "";

        if (!visibility)
            nextButton.setVisibility(INVISIBLE);
        else {
            nextButton.setVisibility(VISIBLE);
            nextButtonText.setText(title);
        }

    }

    /**
     * Forwards taps on the next button only. With no callback registered, the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (SBStepperCallback != null) {
                SBStepperCallback.nextButtonClicked();
            }
        }
    }

    /**
     * Unlike setNextButtonTitle, hiding here uses GONE, so the button also gives up its space.
     */
    public void setNextButtonVisibility(boolean visibility) {
        if (visibility) {
            nextButton.setVisibility(VISIBLE);
        } else {
            nextButton.setVisibility(GONE);
        }

    }


    public int getCurrentStep() {
        return currentStep;
    }
}
