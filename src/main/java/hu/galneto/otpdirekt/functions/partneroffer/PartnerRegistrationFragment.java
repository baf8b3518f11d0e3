/*
 * Runs a three-step partner-program registration screen inside one fragment and replaces the whole
 * scroll content whenever the step changes. Every view creation builds the current step's layout
 * from a list of SB components and starts CecilAsyncTask, whose result supplies the phone numbers
 * and e-mail addresses offered on step two. On step one the forward button works in two presses:
 * the first swaps in the legal notice, the second moves on. Step two checks that both selectors
 * hold a real choice, then runs RegistrationAsyncTask, whose result opens SBDeafultResultPage and,
 * when it carries a registration id, stores that id. The current step is kept in a static field
 * shared by all instances, while the input, the validation map and a step-one snapshot travel
 * through the saved-state bundle.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PartnerRegistrationFragment extends SmartBankFragment {

    private static final String                              COMPONENT_ERROR_POSTFIX = "Error";
    private static final String                              ERROR_TRID = "-";
    private FragmentManager                                  mFM;
    /**
     * Written to the saved-state bundle under "input" and read back from it in onCreateView; that
     * round trip is the only place this class assigns it.
     */
    protected InputAncestorWithMobilToken                    inputAncestor;
    /**
     * Components of the step now on screen, possibly including nested lists. createStepLayout
     * replaces it on every rebuild, and it is the list searched by id when marking errors and when
     * saving or restoring component state.
     */
    protected List<?>                                        pageComponentList       = new ArrayList<>();
    /**
     * Static, so every instance of this fragment sees the same step and the value outlives a
     * recreated fragment. onCreateView overwrites it on each view creation, from the bundle or
     * with StepOne.
     */
    protected static Step                                    actStep = Step.StepOne;
    View                                                     rootView;
    /**
     * The bundle onCreateView received, which may be null on a fresh start. gotoNextStep replaces
     * null with an empty bundle before its step-two branch reads result keys from it.
     */
    protected Bundle                                         savedInstanceState;
    /**
     * Serialized into the saved state under "validate". When its map is non-empty after
     * recreation, onCreateView marks the named components and shows their messages.
     */
    ValidateResult                                           validateResult;
    private ApprovalWorkflowClass                            approvalWorkflowClass   = null;
    /**
     * Created only by addButtonsToStepTwo, so showValidateErrors and resetValidationErrorFields
     * rely on a step-two layout having been built first.
     */
    LinearLayout                                             errorLayout;
    /**
     * Read from a boolean resource in onCreate, before any view exists. When true, button rows
     * stack vertically, buttons fill the width, the tablet title bar is left out, and step three
     * gets the gesture-help row under the page number.
     */
    protected boolean                                        isMobile                = false;
    protected boolean                                        isLand                  = false;
    /**
     * Title of step one. The first forward press replaces its text with the upper-cased
     * legal-notice heading.
     */
    SBTextView                                               lagalNotice;
    /**
     * Body of step one, rendered from HTML. The first forward press replaces it with the legal
     * text; its being non-null is what lets that swap run.
     */
    SBTextView                                               lagalNoticeContent;
    /**
     * The "n/3" page label. It stays invisible, still taking its space, until the first forward
     * press on step one.
     */
    SBTextView                                               actPageText;
    private Button                                           aproveBtn;
    /**
     * Null until CecilAsyncTask finishes, and it stays null if the call returns null; the two
     * selector builders then offer only their prompt entry.
     */
    private Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES    ugyfelkapcsolatok;
    /**
     * Rebuilt with every step-two layout. The step-two submit handler compares its displayed value
     * with the prompt text to detect that nothing was chosen.
     */
    protected SBSelector                                     phoneNumberSelector;
    protected SBSelector                                     emailSelector;
    
    /**
     * One progress dialog shared by both async tasks. Whichever task runs first creates it, and
     * later runs reuse and show the same instance.
     */
    Dialog                                                   dialog;
    public static final String                               EXTRA_DATA              = "extra";
    /**
     * Of these keys, PARAM_TRID and PARAM_RESULTMSG are read in gotoNextStep, from
     * savedInstanceState, to fill the result page's arguments.
     */
    public static final String                               PARAM_TRID              = "trid";
    public static final String                               PARAM_SUCCESS           = "success";
    public static final String                               PARAM_RESULTMSG         = "errormsg";
    public static final String                               PARAM_OUTPUT            = "output";

    /**
     * Snapshot of the step-one components, taken in gotoNextStep as step one is left. It is saved
     * under "page1" only while on step two, and gotoPreviousStep(true) restores from it.
     */
    protected Bundle                                         page1Bundle;
    /**
     * Prepended to validation-map keys to form the component ids that showValidateErrors and
     * resetValidationErrorFields look up, and used as the start of several component ids.
     */
    public static final String                               PAGE1_PREFIX            = "p1";
    /**
     * Set by the e-mail selector listener: the chosen address, or an empty string while the prompt
     * entry is selected. It stays null until the listener first fires. It is passed to
     * RegistrationAsyncTask.
     */
    protected String                                         selectedEmail;
    /**
     * Same as selectedEmail, but for the phone selector.
     */
    protected String                                         selectedPhoneNumber;
    private Output_PPUGYFELREGISZTRACIO                      ppugyfelregisztracio;
    /**
     * Set to true by the first step-one forward press and never set back to false in this class.
     * It is not written to the bundle, so a recreated fragment starts with it false again.
     * addPageNumber also reads it to decide whether the page label is visible.
     */
    private boolean alreadyPressNextOnStepOne                                         = false;

    @Override
    public String getTitle() {
        // The second argument is the default text handed to GUIUtil.getValue together with the
        // key.
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.registration", "Partner Program");
    }

    /**
     * The ids 1 to 3 are both the number written to the bundle under "step" and the number shown
     * in the "n/3" page label.
     */
    protected enum Step {
        StepOne(1), StepTwo(2), StepThree(3);

        public int getId() {
            return id;
        }

        int id;

        Step(int id) {
            this.id = id;
        }

        /**
         * Any id other than 2 or 3 gives StepOne. That includes the 0 that onCreateView passes on
         * a fresh start, and a bundle without a "step" entry, where getInt yields 0.
         */
        public static Step getStep(int id) {
            switch (id) {
            case 1:
                return StepOne;
            case 2:
                return StepTwo;
            case 3:
                return StepThree;
            default:
                return StepOne;
            }
        }

        /**
         * Uses only its argument, not the constant it is called on. StepOne gives StepTwo, StepTwo
         * gives StepThree, and StepThree stays StepThree, so the step never wraps around.
         */
        public Step nextStep(Step act) {
            switch (act) {
            case StepOne:
                return StepTwo;
            case StepTwo:
                return StepThree;
            case StepThree:
                return StepThree;
            default:
                return StepTwo;
            }

        }
    }

    /**
     * Restores the step and the saved fields, or resets to StepOne, then builds the layout for
     * that step, shows any saved validation errors, and starts the customer-data query.
     * restoreInstanceCustom runs last among the restore steps, after the standard fields are
     * already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;

        if (savedInstanceState != null) {
            setActualStep(Step.getStep(savedInstanceState.getInt("step")));
            inputAncestor = savedInstanceState.getParcelable("input");
            validateResult = (ValidateResult) savedInstanceState.getSerializable("validate");
            page1Bundle = savedInstanceState.getBundle("page1");
            restoreInstanceCustom(savedInstanceState);
        } else {
            setActualStep(Step.getStep(0));
        }

        // The step must already be set at this point, because createStepLayout, addPageNumber and
        // addTitleBarToTablet all read the static step while building.
        rootView = createStepLayout(actStep, inflater, container, savedInstanceState);
        // Errors can only be marked after the layout exists: the map keys are resolved against the
        // pageComponentList that createStepLayout has just filled.
        if (validateResult != null && validateResult.getValidateMap() != null && validateResult.getValidateMap().size() > 0) {
            showValidateErrors(validateResult);
        }

        // This runs on every view creation. Its result fills ugyfelkapcsolatok, which
        // addPhoneSelectorToList and addEmailSelectorToList read, so a step two built earlier is
        // rebuilt by onPostExecute once it has stored it. The non-cancelable progress dialog covers the screen
        // meanwhile.
        new CecilAsyncTask().execute();

        return rootView;
    }
    

    /**
     * The device-form flags are read here because onCreate runs before onCreateView, and every
     * layout builder depends on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMobile = getResources().getBoolean(R.bool.isMobile);
        isLand = getResources().getBoolean(R.bool.isLand);
        mFM = getFragmentManager();
    }

    /**
     * Saves the step id, the current page components, and the step-one snapshot when on step two,
     * then the input and the validation result. onCreateView reads all of these back under the
     * same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("step", getActualStep().getId());
        try {
            // A failure while saving components is only logged, and the remaining entries below
            // are still written.
            SBComponentGenerator.saveComponentsToBundle(outState, pageComponentList);
            // The step-one snapshot is needed only while step two is shown, because that is the
            // only state from which gotoPreviousStep can restore it.
            if (Step.StepTwo.equals(getActualStep())) {
                outState.putBundle("page1", page1Bundle);
            }
        } catch (NoSBComponentException e) {
            EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
        }
        outState.putParcelable("input", inputAncestor);
        outState.putSerializable("validate", validateResult);
    }


    /**
     * A null component is ignored, since an id lookup may find nothing. The type checks are
     * independent, so a component matching several of them gets error mode set several times.
     */
    private void setErrorModeToComponent(SBComponent component, boolean errorMode) {
        if (component == null) {
            return;
        }

        if (component instanceof SBTitledEditText) {
            ((SBTitledEditText) component).setErrorMode(errorMode);
        }
        if (component instanceof SBTitledTextView) {
            ((SBTitledTextView) component).setErrorMode(errorMode);
        }
        if (component instanceof SBSelector || component instanceof SBObjectSelector || component instanceof SBCustomItemSelector) {
            ((SBSelector) component).setErrorMode(errorMode);
        }

    }

    /**
     * Marks every component named in the map as erroneous and joins the messages of the entries
     * whose component was found. Messages are separated by one newline, or by two on phones. For
     * example, entries "x" and "y" on a phone give "x\n\ny"; an entry whose component is missing
     * adds nothing.
     */
    private void showValidateErrors(ValidateResult validateResult2) {
        StringBuilder sb = new StringBuilder("");
        Iterator<Entry<String, String>> iter = validateResult2.getValidateMap().entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            SBComponent component = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + entry.getKey());
            setErrorModeToComponent(component, true);
            if (component != null) {
                if (sb.length() != 0) {
                    sb.append("\n");
                    if (isMobile) {
                        sb.append("\n");
                    }
                }
                sb.append(entry.getValue());
            }
        }
        // Only one error view is kept: any earlier message is removed before the combined text is
        // added.
        errorLayout.removeAllViews();
        SBTextView error = new SBTextView(getActivity());
        error.setComponentId("validateError");
        error.setErrorMode(true);
        error.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_small));
        error.setValue(sb.toString());
        errorLayout.addView(error.getView());
    }

    /**
     * Inflates the base scroll view and fills its content area. On tablets a title bar comes
     * first, then the step's generated components, then any step-specific buttons, and the page
     * number last. The container argument is not used for inflation. The returned ScrollView
     * either becomes the fragment's root or is added into the existing rootView.
     */
    public View createStepLayout(Step actStep2, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.smartbankfragment_base, null);

        // The base layout's progress bar is hidden; the async tasks in this class show their own
        // dialog instead.
        View progressBar = scrollView.findViewById(android.R.id.progress);
        progressBar.setVisibility(View.GONE);

        // content is the base-layout
        LinearLayout content = (LinearLayout) scrollView.findViewById(R.id.content_linearlayout);
        if (!isMobile) {
            addTitleBarToTablet(content);
        }

        // initialize the components list
        pageComponentList = getComponentArraysListForStep(actStep2, savedInstanceState, content);

        // generate the list elements
        try {
            // Generation errors are logged and the stack trace printed, and the page carries on
            // with whatever views were produced.
            SBComponentGenerator.generateViewByComponentArrays(content, pageComponentList, inflater);
        } catch (NoSBComponentException e) {
            EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
            e.printStackTrace();
        } catch (NoComponentIdException e) {
            EQLLogger.logError("SBComponent with no componentId has been put in SBComponentGenerator!");
            e.printStackTrace();
        }

        // set logo click listener and other step specific manipulation
        SBInnerFrameActivity activity = (SBInnerFrameActivity) getActivity();
        if (actStep2.equals(Step.StepOne)) {
            activity.setOnLogoClickListener(null);
            Bundle bundleArguments = getArguments();
            // The arguments hook runs after the components have been generated, so an override can
            // write values into existing components.
            if (bundleArguments != null) {
                setStepOneValuesFromArguments(bundleArguments);
            }
        } else if (actStep2.equals(Step.StepTwo)) {
            activity.setOnLogoClickListener(null);
        } else if (actStep2.equals(Step.StepThree)) {
            addButtonsToStepThree(content, savedInstanceState);
            activity.setOnLogoClickListener(null);
        }

        // Added after everything else, so the page number and any gesture-help row end up at the
        // bottom of the content.
        addPageNumber(content, actStep2);

        return scrollView;
    }

    /**
     * Builds a row with an empty spacer of weight 0.1 and a centred label of weight 0.8 showing
     * "n/3", for example "2/3" on step two. On phones at step three, a centred gesture-help text
     * with an info button is added beneath it.
     */
    private void addPageNumber(LinearLayout content, Step act) {
        LinearLayout pageNumberHorLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The vertical margin is twice the white-box top padding. With a padding of 8 px, for
        // example, the row gets 16 px above and below.
        int bottommarginvalue = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top)*2;
        params.setMargins(0, bottommarginvalue, 0, bottommarginvalue);
        pageNumberHorLayout.setLayoutParams(params);
        
        SBTextView left = new SBTextView(getActivity());
        left.setComponentId("left");
        left.setValue("");
        LinearLayout.LayoutParams scanParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        scanParams.weight = 0.1f;
        left.setLayoutParams(scanParams);
        pageNumberHorLayout.addView(left.getView());
        
        actPageText = new SBTextView(getActivity());
        actPageText.setComponentId("actPageText");
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params3.weight = 0.8f;
        params3.gravity = Gravity.CENTER;
        actPageText.setLayoutParams(params3);
        actPageText.setGravity(Gravity.CENTER);
        actPageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
        actPageText.setValue(act.getId() + "/3");
        pageNumberHorLayout.addView(actPageText.getView());
        // INVISIBLE rather than GONE keeps the row's height, so the layout does not shift when the
        // first forward press reveals the label.
        if (alreadyPressNextOnStepOne) {
            actPageText.setVisibility(View.VISIBLE);
        } else {
            actPageText.setVisibility(View.INVISIBLE);
        }
        content.addView(pageNumberHorLayout);

        // Checks the static step rather than the act argument; every caller passes the current
        // step, so the two agree.
        if (isMobile && Step.StepThree.equals(getActualStep())) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams scanLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            scanLayoutParams.setMargins(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top));
            scanLayoutParams.gravity = Gravity.CENTER;
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(scanLayoutParams);

            SBTextView infoText = new SBTextView(getActivity());
            infoText.setComponentId("p1gestureinfoText");
            infoText.setValue(GUIUtil.getValue("mobilalkalmazas.ui.common.gestureusehelptext", "Gesztusok használata"));
            LinearLayout.LayoutParams scanParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scanParams3.gravity = Gravity.CENTER;
            infoText.setLayoutParams(scanParams3);
            linearLayout.addView(infoText.getView());
            
            ImageButton btn = new ImageButton(getActivity());
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.info));

            LinearLayout.LayoutParams scanParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scanParams2.gravity = Gravity.CENTER;
            scanParams2.setMargins(0, 4, 0, 0);
            btn.setLayoutParams(scanParams2);

            btn.setOnClickListener(onInfoClickListener);

            linearLayout.addView(btn);

            content.addView(linearLayout);
        }
    }

    /**
     * Adds a white box holding a single button that switches the activity to the TransactionCheck
     * page. On phones the box is grey and vertical, on tablets horizontal. The saved-state
     * argument is not read.
     */
    private void addButtonsToStepThree(LinearLayout content, Bundle savedInstanceStatePhone) {
        LinearLayout scanLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.smartbank_whitebox, null);
        LinearLayout.LayoutParams scanLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int whiteBoxPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
        // The negative top margin pulls the box up by one padding, so it overlaps the space above
        // it.
        scanLayoutParams.setMargins(0, -1 * whiteBoxPadding, 0, whiteBoxPadding);
        scanLayoutParams.gravity = Gravity.CENTER;
        if (isMobile) {
            scanLayout.setBackgroundColor(getResources().getColor(R.color.BackgroundGrey));
            scanLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            scanLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        scanLayout.setLayoutParams(scanLayoutParams);

        SBButton scan;
        scan = new SBButton(getActivity(), SBButton.Type.BLUE);
        scan.setComponentId("submitButton");
        scan.setValue(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionCheck", "Tranzakciók ellenőrzése"));
        scan.setBackgroundResource(R.drawable.sbbuttongreybgstates);
        LinearLayout.LayoutParams scanParams;
        if (isMobile) {
            scanParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            scanParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        scanParams.gravity = Gravity.CENTER;
        if (!isMobile) {
            // LayoutParams widths are in pixels, so on tablets the button is 250 px wide whatever
            // the screen density.
            scanParams.width = 250;
        }
        // Margins are multiples of the white-box padding: twice the padding above, and twice it
        // below on tablets or once on phones.
        scanParams.topMargin = whiteBoxPadding * 2;
        if (!isMobile) {
            scanParams.bottomMargin = whiteBoxPadding * 2;
        } else {
            scanParams.bottomMargin = whiteBoxPadding;
        }
        scan.setLayoutParams(scanParams);

        scanLayout.addView(scan.getView());

        content.addView(scanLayout);

        scan.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                SBInnerFrameActivity activity = (SBInnerFrameActivity) getActivity();
                activity.switchToPage(MenuEnum.TransactionCheck);
            }
        });

    }

    /**
     * Hook for subclasses to prefill step one from the fragment arguments; it is empty here.
     * createStepLayout calls it only when arguments exist.
     */
    protected void setStepOneValuesFromArguments(Bundle bundleArguments) {

    }

    /**
     * Hook returning extra buttons for step one's button row; null, as here, adds none.
     */
    protected List<SBButton> extraButtonsForStepOne() {
        return null;
    }

    /**
     * Tablet-only header row. The title takes half the width, and an info section takes the other
     * half whenever the current step has info text, with step three always getting one. Tapping
     * its button runs onInfoClickListener.
     */
    private void addTitleBarToTablet(LinearLayout content) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams scanLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int whiteBoxPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
        linearLayout.setLayoutParams(scanLayoutParams);
        SBTextView infoText = new SBTextView(getActivity());
        infoText.setComponentId("p1titleText");
        infoText.setValue(getTitle());
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_large));
        LinearLayout.LayoutParams scanParams1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        scanParams1.weight = 0.5f;
        scanParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        infoText.setLayoutParams(scanParams1);

        linearLayout.addView(infoText.getView());

        // The info section appears for step one or two only when the matching getInfoTextFor
        // method returns non-null, and always for step three.
        if ((Step.StepOne.equals(getActualStep()) && getInfoTextForStepOne() != null)
                || (Step.StepTwo.equals(getActualStep()) && getInfoTextForStepTwo() != null) || Step.StepThree.equals(getActualStep())) {
            LinearLayout infoLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams scanParams2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            scanParams2.setMargins(0, whiteBoxPadding, 0, whiteBoxPadding);
            scanParams2.weight = 0.5f;
            scanParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            infoLayout.setLayoutParams(scanParams2);

            infoText = new SBTextView(getActivity());
            infoText.setComponentId("p1infoText");
            if (Step.StepThree.equals(getActualStep())) {
                infoText.setValue(GUIUtil.getValue("mobilalkalmazas.ui.common.gestureusehelptext", "Gesztusok használata"));
            } else {
                infoText.setValue(GUIUtil.getValue("mobilalkalmazas.ui.threestep.info", "Hasznos infók..."));
            }
            LinearLayout.LayoutParams scanParams3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            scanParams3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // Inside the info half, the text takes weight 0.9 and the button 0.1, both aligned to
            // the right edge.
            scanParams3.weight = 0.9f;
            infoText.setLayoutParams(scanParams3);
            infoText.setGravity(Gravity.RIGHT);
            infoLayout.addView(infoText.getView());

            ImageButton btn = new ImageButton(getActivity());
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.info));

            LinearLayout.LayoutParams scanParams4 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            scanParams4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            scanParams4.weight = 0.1f;
            btn.setLayoutParams(scanParams4);

            infoLayout.addView(btn);

            btn.setOnClickListener(onInfoClickListener);
            linearLayout.addView(infoLayout);
        }

        content.addView(linearLayout);
    }

    /**
     * Shared by the tablet header and the phone step-three row. Steps one and two show an alert
     * with that step's info text. Any other step opens a translucent full-screen dialog with a
     * swipe-gesture image.
     */
    OnClickListener onInfoClickListener = new OnClickListener() {

        public void onClick(View v) {

            if (Step.StepOne.equals(getActualStep())) {
                GUIUtil.showAlert(getActivity(), getInfoTextForStepOne(), getFragmentManager());
            } else if (Step.StepTwo.equals(getActualStep())) {
                GUIUtil.showAlert(getActivity(), getInfoTextForStepTwo(), getFragmentManager());

            } else {
                
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
                dialog.setContentView(R.layout.gesture_help_threestep);

                ImageView imageView = (ImageView) dialog.findViewById(R.id.threestep_gesture_image);
                // The image is chosen by device form and language: "hu" gets the Hungarian phone
                // or tablet image, and any other language gets the English one.
                String language = LanguageProperties.instance().getLanguage();

                if (isMobile) {
                    if ("hu".equals(language)) {
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_mobil));
                    } else {
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_mobil_eng));
                    }
                } else {
                    if ("hu".equals(language)) {
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_ipad));
                    } else {
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_ipad_eng));
                    }
                }


                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.gesture_layout_id);
                // A tap anywhere on the gesture layout closes the dialog.
                linearLayout.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }
    };

    @Override
    public boolean isPartnerProgramFragment() {
        return true;
    }

    public Step getActualStep() {
        return actStep;
    }

    /**
     * Writes the static field, so the change is seen by every instance of this fragment, not only
     * by this one.
     */
    public void setActualStep(Step actStep) {
        PartnerRegistrationFragment.actStep = actStep;
    }

    /**
     * Copies each step's components into a new list. Steps one and two then get their button rows
     * appended, and step three gets no buttons here. The saved-state and content arguments are not
     * read.
     */
    public List<?> getComponentArraysListForStep(Step actStep2, Bundle savedInstanceState, LinearLayout content) {
        switch (actStep2) {
        case StepOne:
            List<Object> list = new ArrayList<Object>();
            list.addAll(getComponentArraysListForStepOne());
            addButtonsToStepOne(list);
            return list;
        case StepTwo:
            List<Object> list2 = new ArrayList<Object>();
            list2.addAll(getComponentArraysListForStepTwo());
            addButtonsToStepTwo(list2);
            return list2;
        case StepThree:
            List<Object> list3 = new ArrayList<Object>();
            list3.addAll(getComponentArraysListForStepThree());
            return list3;

        default:
            break;
        }

        return getComponentArraysListForStepOne();
    }

    @Override
    public void init() {

    }

    /**
     * Builds the step-one texts: a bold, large title and an HTML body whose links can be tapped
     * through LinkMovementMethod. Both are kept in fields so the first forward press can replace
     * their text with the legal notice.
     */
    public List<Object> getComponentArraysListForStepOne() {

        List<Object> arraysList = new ArrayList<Object>();

        lagalNotice = new SBTextView(getActivity());
        lagalNotice.setComponentId(PAGE1_PREFIX + "DUEDATE");

        lagalNotice.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.copyright.before", "Vásároljon kedvezménnyel!"));
        lagalNotice.setTypeface(Typeface.DEFAULT_BOLD);
        lagalNotice.setTextColor(getResources().getColor(R.color.textPrimary));
        lagalNotice.setVisibility(View.VISIBLE);
        // GUIUtil.getDp converts 25 dp to pixels for the bottom padding under the title.
        lagalNotice.setPadding(0, 0, 0, GUIUtil.getDp(getActivity(), 25));
        lagalNotice.setTextSize(SBTextSize.LARGE);

        lagalNoticeContent = new SBTextView(getActivity());
        lagalNoticeContent.setComponentId(PAGE1_PREFIX + "DUEDATE");
        String jogiNyilatkozatContent = GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.copyright.description.before",
                "<html><head></head><body style=\"background-color:rgb(239,239,241) ; font-family:helvetica\"><p align=\"left\">Vásároljon kedvezménnyel! <br> <br> Takarítson meg pénzt ACME bankkártyás vásárlásaival partnereinknél, pénzvisszatérítés formájában.<br> <br>Regisztráljon és aktiválja ajánlatait, hogy a következő vásárlásaival már pénzt takaríthasson meg közel 100 partnerünknél!</p></body></html>");
        lagalNoticeContent.setText(Html.fromHtml(jogiNyilatkozatContent));
        lagalNoticeContent.setTextColor(getResources().getColor(R.color.partner_program_grey));
        lagalNoticeContent.setLinkTextColor(getResources().getColor(R.color.partner_program_color));
        lagalNoticeContent.setMovementMethod(LinkMovementMethod.getInstance());
        lagalNoticeContent.setVisibility(View.VISIBLE);

        arraysList.add(lagalNotice);
        arraysList.add(lagalNoticeContent);
        return arraysList;
    }

    /**
     * Builds step two: a bold title, an HTML description with tappable links, then the phone
     * selector and the e-mail selector, appended in that order after the two texts.
     */
    public List<Object> getComponentArraysListForStepTwo() {

        List<Object> arraysList = new ArrayList<Object>();
        
        SBTextView notifications = new SBTextView(getActivity());
        notifications.setComponentId(PAGE1_PREFIX + "DUEDATE");

        notifications.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications", "Értesítések"));
        notifications.setTypeface(Typeface.DEFAULT_BOLD);
        notifications.setTextColor(getResources().getColor(R.color.textPrimary));
        notifications.setVisibility(View.VISIBLE);
        notifications.setPadding(0, 0, 0, GUIUtil.getDp(getActivity(), 25));
        notifications.setTextSize(SBTextSize.LARGE);

        SBTextView downloadNotice = new SBTextView(getActivity());
        downloadNotice.setComponentId(PAGE1_PREFIX + "DUEDATE");

        downloadNotice.setValue(Html.fromHtml(GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.notification.description",
                "Értesítések leírás")));
        downloadNotice.setLinkTextColor(getResources().getColor(R.color.partner_program_color));
        downloadNotice.setMovementMethod(LinkMovementMethod.getInstance());
        downloadNotice.setTextColor(getResources().getColor(R.color.partner_program_grey));
        downloadNotice.setVisibility(View.VISIBLE);

        arraysList.add(notifications);
        arraysList.add(downloadNotice);

        // Both selectors are built from the current ugyfelkapcsolatok. A step two built before
        // CecilAsyncTask finishes therefore offers only the prompt entries, until onPostExecute
        // rebuilds it.
        addPhoneSelectorToList(arraysList);
        addEmailSelectorToList(arraysList);
        
        return arraysList;
    }

    /**
     * Builds the phone selector from the query result and keeps selectedPhoneNumber in step with
     * the spinner. The prompt row is coloured as a hint, and a real choice in the normal text
     * colour.
     */
    public void addPhoneSelectorToList(List<Object> arraysList) {
        // ugyfelkapcsolatok is set only by CecilAsyncTask.onPostExecute; until then the list is
        // empty.
        List<String> phoneNumberList = ugyfelkapcsolatok != null ? ugyfelkapcsolatok.getPhoneNumberList() : new ArrayList<String>();
        // Slot 0 holds the placeholder prompt and the non-null numbers follow in order, so spinner
        // position p stands for alliases[p].
        final String alliases[] = new String[phoneNumberList.size() + 1];
        // This prompt text is also the value the step-two submit handler compares against, so both
        // places must use the same key and default. For example, numbers "a" and "b" give the
        // entries prompt, "a", "b".
        alliases[0] = GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.select.phone", "Kérjük válasszon telefonszámot!");
        int k = 1;
        // Null entries are skipped and k advances only when a number is stored, so the numbers
        // fill consecutive slots from 1.
        for (String phoneNumber : phoneNumberList) {
            if(phoneNumber!=null) {
                alliases[k] = phoneNumber;
                k++;
            }           
        }
        phoneNumberSelector = new SBSelector(getActivity(), alliases);
        phoneNumberSelector.setComponentId("sbPhoneSelector");

        // The selector shows no title row, only the spinner.
        phoneNumberSelector.setTitleVisibleGone();
        arraysList.add(phoneNumberSelector);

        // hint colour for the placeholder entry, normal colour for a real selection
        phoneNumberSelector.post(new Runnable() {

            public void run() {
                // Posted to run on a later pass of the UI thread, once the spinner may have
                // created its row view. Missing views are logged instead of thrown, and a
                // NullPointerException from the spinner lookup is caught and logged.
                try {
                    // Read before the null checks below; if the spinner is missing here, the outer
                    // catch handles the resulting NullPointerException.
                    int pos = phoneNumberSelector.getValueSpinner().getSelectedItemPosition();
                    
                if (phoneNumberSelector != null && 
                        phoneNumberSelector.getChildAt(0) != null && 
                        ((LinearLayout)phoneNumberSelector.getChildAt(0)).getChildAt(0)!=null) {
                    if(pos==0) {
                        try {
                                ((TextView)((LinearLayout)phoneNumberSelector.getValueSpinner().getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.HintTextGrey)); 
                        } catch (Exception e) {
                            EQLLogger.logError("Valami null " +e.toString())  ;
                        }

                    }else {
                        ((TextView)((LinearLayout)phoneNumberSelector.getValueSpinner().getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.SBTextBlue)); 
                    }
                    

                } else { 
                    EQLLogger.logError("ERROR IN COLOR");
                }
                    
                } catch (NullPointerException e) {
                    EQLLogger.logError(e.getMessage());
                } 

            }
        });

        // Fires on every selection, and usually once when the spinner first lays out with position
        // 0, which sets selectedPhoneNumber to an empty string.
        phoneNumberSelector.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {                
                // The spinner's first child is the row showing the current selection, and that
                // row's first child is the text view being recoloured.
                if (parent.getChildAt(0) != null) {
                    
                    if ( parent != null && 
                            parent.getChildAt(0) != null && 
                            ((LinearLayout)parent.getChildAt(0)).getChildAt(0)!=null) {
                        
                        if(position==0) {
                          ((TextView)((LinearLayout)parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.HintTextGrey)); 
                        }else {
                            ((TextView)((LinearLayout)parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.SBTextBlue));  
                        }
                  
   
                    } else { 
                        EQLLogger.logError("ERROR IN COLOR");
                    }
                }
                
                // Position 0 is the prompt, so it maps to an empty string. Position 2, for
                // example, gives alliases[2], the second stored number.
                String phNum = null;
                if(position!=0) {
                    // Slot 0 is the placeholder; later slots hold the numbers as shown.
                    phNum = alliases[position];
                }
                // A null slot also becomes an empty string; such a slot remains at the end of the
                // array when the source list contained null entries.
                if (phNum==null) {
                    phNum = "";
                }
                selectedPhoneNumber = phNum;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    
    /**
     * Mirrors addPhoneSelectorToList for e-mail addresses. Slot 0 is the prompt, the non-null
     * addresses follow in order, and the choice lands in selectedEmail, with an empty string while
     * the prompt is selected.
     */
    public void addEmailSelectorToList(List<Object> arraysList) {
        List<String> emailList = ugyfelkapcsolatok != null ? ugyfelkapcsolatok.getEmailList() : new ArrayList<String>();
        final String alliases[] = new String[emailList.size() + 1];
        // The step-two submit handler detects "no e-mail chosen" by comparing with this same
        // prompt text.
        alliases[0] = GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.select.email", "Kérjük válasszon e-mail címet!");
        int k = 1;
        for (String email : emailList) {
            if(email!=null) {
                alliases[k] = email;
                k++;
            }
            
        }

        emailSelector = new SBSelector(getActivity(), alliases);
        emailSelector.setComponentId("sbEmailSelector");

        emailSelector.setTitleVisibleGone();
        arraysList.add(emailSelector);

        emailSelector.post(new Runnable() {

            public void run() {

                try {
                    
                    // As with the phone selector, this is read before the null checks; a missing
                    // spinner raises a NullPointerException that is caught and logged below.
                    int pos = emailSelector.getValueSpinner().getSelectedItemPosition();
                    
                if (emailSelector != null &&
                        emailSelector.getChildAt(0) != null && 
                        ((LinearLayout)emailSelector.getChildAt(0)).getChildAt(0)!=null) {
                    
                    // Position 0, the prompt, is shown in the hint colour; any real address is
                    // shown in the normal text colour.
                    if(pos==0) {
                        try {
                                ((TextView)((LinearLayout)emailSelector.getValueSpinner().getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.HintTextGrey)); 
                        } catch (Exception e) {
                            EQLLogger.logError("Valami null " +e.toString())  ;
                        }

                    }else {
                        ((TextView)((LinearLayout)emailSelector.getValueSpinner().getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.SBTextBlue));   
                    }
                    
                } else {
                    EQLLogger.logError("ERROR IN COLOR");
                }
                    
                } catch (NullPointerException e) {
                    EQLLogger.logError(e.getMessage());
                }

            }
        });

        // Recolours the displayed row and records the chosen address; a position beyond the filled
        // slots yields null, which becomes an empty string.
        emailSelector.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                
                if (parent.getChildAt(0) != null) {
                    
                    if ( parent != null && 
                            parent.getChildAt(0) != null && 
                            ((LinearLayout)parent.getChildAt(0)).getChildAt(0)!=null) {
                        
                        if(position==0) {
                          ((TextView)((LinearLayout)parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.HintTextGrey)); 
                        }else {
                            ((TextView)((LinearLayout)parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.SBTextBlue));  
                        }
                    } else { 
                        EQLLogger.logError("ERROR IN COLOR");
                    }
                }
                
                // For example, position 1 gives the first non-null address from the query result,
                // and position 0 gives an empty string.
                String email = null;
                if(position!=0) {
                    email = alliases[position];
                }
                
                if(email == null) {
                    email = "";
                }
                selectedEmail = email;
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    
    /**
     * Step three has no components of its own; its visible content comes from
     * addButtonsToStepThree and addPageNumber.
     */
    public List<Object> getComponentArraysListForStepThree() {
        List<Object> arraysList = new ArrayList<Object>();
        return arraysList;
    }

    /**
     * Hook: a non-null value replaces the default label of the step-one forward button. The first
     * press still changes the label to the accept text.
     */
    protected String getForwardButtonText() {
        return null;
    }

    /**
     * Appends step one's button row: the forward button plus any extra buttons. On tablets, if the
     * last element is itself a list, the row goes into that inner list instead of the outer one.
     */
    private void addButtonsToStepOne(List<Object> content) {
        Object object = content.get(content.size() - 1);
        if (object instanceof List && !isMobile) {
            // Reassigning the parameter redirects only the final add below. For example, outer
            // [text, [a, b]] on a tablet becomes [text, [a, b, row]].
            content = (List<Object>) object;
        }
        
        // All button margins are derived from the white-box padding, doubled above on tablets.
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
        
        LinearLayout buttonLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.threestep_buttonlayout_tablet, null);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.CENTER;
        if (isMobile) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        buttonLayout.setLayoutParams(buttonLayoutParams);

        final SBButton submit;

        submit = new SBButton(getActivity(), SBButton.Type.TURQUOISE);

        submit.setComponentId("enquiryButton");
        submit.setValue(GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.next", "Tovább"));

        if (getForwardButtonText() != null) {
            submit.setValue(getForwardButtonText());
        }

        LinearLayout.LayoutParams submitParams;
        if (isMobile) {
            submitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            submitParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        submitParams.gravity = Gravity.CENTER;
        if (!isMobile) {
            submitParams.bottomMargin = padding;
            submitParams.topMargin = 2 * padding;
        } else {
            submitParams.bottomMargin = padding;
            submitParams.topMargin = padding;
        }
        submit.setLayoutParams(submitParams);

        buttonLayout.addView(submit);

        final LinearLayout layout = buttonLayout;

        // first press shows the legal notice, the second one accepts it
        submit.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                
                // Second and later presses: validate, then hand over to canGoForward, which either
                // starts a workflow or moves to step two.
                if (alreadyPressNextOnStepOne) {
                    if(validate()) {
                        canGoForward();
                    }
                }else {
                
                    // First press: the label becomes the accept text, the step-one title and body
                    // switch to the legal notice, and the page label is revealed. The flag set
                    // below makes the next press move forward.
                    if(lagalNoticeContent!=null) {
                        submit.setValue(GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.accept", "Elfogadás"));
                        
                        String jogiNyilatkozatContent = GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.copyright.description",
                                "mobilalkalmazas.ui.partner.reg.copyright.description Itt megtekinthető: http://www.acme.example");
                        
                        // toUpperCase without an argument uses the device's default locale.
                        lagalNotice.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.copyright", "Jogi Nyilatkozat").toUpperCase());
                        lagalNoticeContent.setText(Html.fromHtml(jogiNyilatkozatContent));
                    }
                    if(actPageText!=null) {
                        actPageText.setVisibility(View.VISIBLE);
                    }
                    alreadyPressNextOnStepOne = true;
                }
                
            }
        });

        // Extra buttons share the row. On tablets each one gets a left margin of twice the
        // padding, so the buttons sit apart side by side.
        List<SBButton> buttons = extraButtonsForStepOne();
        if (buttons != null) {
            for (SBButton but : buttons) {
                LinearLayout.LayoutParams submitParams2;
                if (isMobile) {
                    submitParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                } else {
                    submitParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                submitParams2.gravity = Gravity.CENTER;
                if (!isMobile) {
                    submitParams2.topMargin = 2 * padding;
                    submitParams2.bottomMargin = padding;
                    submitParams2.leftMargin = 2 * padding;
                } else {
                    submitParams2.topMargin = padding;
                    submitParams2.bottomMargin = padding;
                }
                but.setLayoutParams(submitParams2);
                layout.addView(but);
            }
        }

        // The finished row is appended last, after the step's content.
        content.add(layout);
    }

    /**
     * Appends step two's hidden error area and its submit row, using the same nested-list
     * redirection on tablets as step one. The submit handler validates both selectors, then either
     * shows the errors or starts the registration.
     */
    private void addButtonsToStepTwo(List<Object> content) {
        Object object = content.get(content.size() - 1);
        if (object instanceof List && !isMobile) {
            content = (List<Object>) object;
        }

        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);

        // Created anew with each step-two build, so showValidateErrors always writes into the
        // error area of the layout on screen.
        errorLayout = new LinearLayout(getActivity());
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams errorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorLayoutParams.setMargins(padding, padding, padding, padding);
        errorLayout.setLayoutParams(errorLayoutParams);
        errorLayout.setId(1);
        content.add(errorLayout);
        // Hidden until the submit handler finds an error.
        errorLayout.setVisibility(View.GONE);

        LinearLayout buttonLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.threestep_buttonlayout_tablet, null);
        // This LayoutParams object is also given to buttonLayout below, so both the error area and
        // the button row share its margins and centre gravity.
        errorLayoutParams.gravity = Gravity.CENTER;
        if (isMobile) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        buttonLayout.setLayoutParams(errorLayoutParams);

        SBButton submit = new SBButton(getActivity(), SBButton.Type.TURQUOISE);
        submit.setComponentId("submitButton");
        submit.setValue(GUIUtil.getValue("mobilalkalmazas.ui.threestep.forward2", "Rendben"));

        LinearLayout.LayoutParams submitParams;
        if (isMobile) {
            submitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            submitParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        submitParams.gravity = Gravity.CENTER;
        if (!isMobile) {
            submitParams.bottomMargin = padding;
            submitParams.topMargin = 2 * padding;
        } else {
            submitParams.bottomMargin = padding;
            submitParams.topMargin = padding;
        }
        submit.setLayoutParams(submitParams);

        buttonLayout.addView(submit.getView());

        LinearLayout.LayoutParams submitParams2;
        if (isMobile) {
            submitParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            submitParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        submitParams2.gravity = Gravity.CENTER;
        if (!isMobile) {
            submitParams2.topMargin = 2 * padding;
            submitParams2.bottomMargin = padding;
            submitParams2.leftMargin = 2 * padding;
        } else {
            submitParams2.topMargin = padding;
        }

        content.add(buttonLayout);

        // both a phone number and an e-mail address must be chosen before registering
        submit.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Each press starts from an empty error area, so messages from the previous
                // attempt do not pile up.
                errorLayout.removeAllViews();
                boolean hasError = false;

                // "Nothing chosen" is detected by the selector still showing the prompt text that
                // addPhoneSelectorToList placed in slot 0.
                if (phoneNumberSelector.getValue().equals(
                        GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.select.phone", "Kérjük válasszon telefonszámot!"))) {
                    setErrorModeToComponent(phoneNumberSelector, true);
                    SBTextView error = new SBTextView(getActivity());
                    error.setComponentId("validateError");
                    error.setErrorMode(true);
                    error.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_small));
                    error.setValue(GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.select.phone",
                            "mobilalkalmazas.ui.partner.reg.select.phone"));
                    errorLayout.addView(error.getView());
                    hasError = true;
                }

                if (emailSelector.getValue().equals(
                        GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.select.email", "Kérjük válasszon e-mail címet!"))) {
                    setErrorModeToComponent(emailSelector, true);
                    SBTextView error = new SBTextView(getActivity());
                    error.setComponentId("validateError");
                    error.setErrorMode(true);
                    error.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_small));
                    error.setValue(GUIUtil.getValue("mobilalkalmazas.ui.partner.reg.select.email",
                            "mobilalkalmazas.ui.partner.reg.select.email"));
                    errorLayout.addView(error.getView());
                    hasError = true;
                }

                // With both choices made, the registration runs with the values the selector
                // listeners stored, passing the application context for the input.
                if (!hasError) {
                    new RegistrationAsyncTask(selectedEmail, selectedPhoneNumber,
                            getActivity().getApplicationContext()).execute();
                } else {
                    // The error area becomes visible only when at least one check failed.
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Hook for clearing step-one data; gotoPreviousStep(false) calls it. It is empty here.
     */
    protected void cancelDataOnStepOne() {
        
        
    }

    /**
     * Turns off error mode on every component named in the current validation map, replaces the
     * result with an empty one, and hides the error area. errorLayout must already exist, so it
     * fits only after a step-two build.
     */
    private void resetValidationErrorFields() {
        if (validateResult != null && validateResult.getValidateMap() != null && validateResult.getValidateMap().size() > 0) {
            Iterator<Entry<String, String>> iter = validateResult.getValidateMap().entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                SBComponent component = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + entry.getKey());
                setErrorModeToComponent(component, false);
            }
        }
        validateResult = new ValidateResult();
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * When a subclass's fetchFirstStepData returns input, that input starts the approval workflow.
     * With this class's version, which returns null, it goes straight to gotoNextStep.
     */
    protected void canGoForward() {
        
            
        InputAncestorWithMobilToken save = fetchFirstStepData();
        if (save != null) {
            startWorkflow(save);
        } else {
            gotoNextStep();
        }

    }

    /**
     * Leaving step one: snapshots its components into page1Bundle, advances the static step, and
     * rebuilds the content inside the existing rootView. Leaving step two: switches the activity
     * to an SBDeafultResultPage built from values in savedInstanceState.
     */
    private void gotoNextStep() {
        
        // Guarantees a non-null bundle, so the step-two branch can call getString on it; missing
        // keys then simply give null.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        if (Step.StepOne.equals(getActualStep())) {
            if (page1Bundle == null) {
                page1Bundle = new Bundle();
            }
            // save current pageComponents 1 state.
            try {
                // The snapshot is taken before the rebuild below replaces pageComponentList with
                // the step-two components.
                SBComponentGenerator.saveComponentsToBundle(page1Bundle, pageComponentList);
            } catch (NoSBComponentException e) {
                EQLLogger.logDebug("PageComponentList cannot save to bundle!");
            }

            setActualStep(getActualStep().nextStep(getActualStep()));

            ((ViewGroup) rootView).removeAllViews();
            // The new view is placed inside rootView rather than replacing it, because rootView is
            // the view this fragment handed to the framework.
            View view2 = createStepLayout(getActualStep(), getActivity().getLayoutInflater(), null, null);
            view2.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout));
            ((ViewGroup) rootView).addView(view2);
            // The one-millisecond delay lets the new children lay out before the scroll view jumps
            // back to the top.
            rootView.postDelayed(new Runnable() {

                public void run() {
                    ((ScrollView) rootView).fullScroll(ScrollView.FOCUS_UP);
                }
            }, 1);

        } else if (Step.StepTwo.equals(getActualStep())) {

            SmartBankFragment fragment = new SBDeafultResultPage();

            Bundle bundle = new Bundle();
            bundle.putString("TR_ID", savedInstanceState.getString(PARAM_TRID));
            bundle.putString("message", savedInstanceState.getString(PARAM_RESULTMSG));
            bundle.putString("title", getTitle());
            SBDeafultResultPage.ResultButton resultButtonInThirdStep = getSpecialButtonInThirdStep();
            // 0 is written when no special third-step button is supplied.
            bundle.putInt("buttonIds", resultButtonInThirdStep != null ? resultButtonInThirdStep.getId() : 0);
            bundle.putBoolean("pageNumberNeeded", true);

            fragment.setArguments(bundle);

            SBInnerFrameActivity activity = (SBInnerFrameActivity) getActivity();
            activity.switchContent(fragment);
        }

    }

    /**
     * Hook: a non-null button is passed to the result page by id; null, as here, gives 0.
     */
    public SBDeafultResultPage.ResultButton getSpecialButtonInThirdStep() {
        return null;
    }

    protected void firstStepServiceCallback(OutputAncestor output) {

    }

    /**
     * Hook: a non-null input makes canGoForward start the approval workflow instead of moving to
     * the next step.
     */
    protected InputAncestorWithMobilToken fetchFirstStepData() {
        return null;
    }

    /**
     * Returns true in this class, so a second press on step one always reaches canGoForward.
     */
    private boolean validate() {
        boolean valid = true;
        return valid;
    }

    protected void startWorkflow(InputAncestorWithMobilToken save) {
        approvalWorkflowClass.createWorkflowTaskFragment(save);
    }

    /**
     * Builds the arguments for the registration result page and switches the activity to it. The
     * first default message picks the result type: "SIKER" gives SIKER, "PARKOLAS" and
     * "ALAIRASSZUKSEGES" give PARKOLO, and anything else gives SIKERTELEN. Every case except SIKER
     * replaces the whole message with the cut messages. The output and its default-message list
     * must be non-null.
     */
    public void gotoResultPage(OutputAncestor step1Output) {
        SmartBankFragment fragment = new SBDeafultResultPage();

        Bundle bundle = new Bundle();
        bundle.putString("TR_ID", step1Output.getTransactionId());
        bundle.putString("message", step1Output.getWholeMessage());
        bundle.putString("title", GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.registration", "Regisztráció"));
        bundle.putInt("buttonIds", SBDeafultResultPage.ResultButton.PartnerRegistration.getId());
        bundle.putInt("transferType", SBDeafultResultPage.TransferType.PARTNER_REGISTRATION.getId());
        List<String> defaultMessages = step1Output.getDefaultMessages();
        // With an empty list, no "resultType" is written and the message stays the output's whole
        // message.
        if (defaultMessages.size() > 0) {
            switch (defaultMessages.get(0)) {

            case "SIKER":
                bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                break;
            case "PARKOLAS":
                bundle.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                bundle.putString("message", FormatUtil.cutMessage(step1Output.getMessages()));
                break;
            case "ALAIRASSZUKSEGES":
                bundle.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                bundle.putString("message", FormatUtil.cutMessage(step1Output.getMessages()));
                break;
            default:
                bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                bundle.putString("message", FormatUtil.cutMessage(step1Output.getMessages()));
                break;
            }
        }

        fragment.setArguments(bundle);

        SBInnerFrameActivity activity = (SBInnerFrameActivity) getActivity();
        activity.switchContent(fragment);
    }

    /**
     * Resets the static step to StepOne and rebuilds the content inside rootView. It then either
     * restores the snapshot taken when step one was left, or calls cancelDataOnStepOne.
     */
    protected void gotoPreviousStep(boolean savebackData) {
        setActualStep(Step.StepOne);
        ((ViewGroup) rootView).removeAllViews();
        View view2 = createStepLayout(getActualStep(), getActivity().getLayoutInflater(), null, null);
        view2.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout));
        ((ViewGroup) rootView).addView(view2);
        rootView.postDelayed(new Runnable() {

            public void run() {
                ((ScrollView) rootView).fullScroll(ScrollView.FOCUS_UP);
            }
        }, 1);

        if (savebackData) {

            // Restoring needs savedInstanceState to be non-null. gotoNextStep creates one when
            // leaving step one, so after a forward move this holds.
            if (savedInstanceState != null) {
                try {
                    // The restore runs after the rebuild, because the snapshot is written back
                    // into the newly generated step-one components.
                    SBComponentGenerator.recoverComponentsFromBundle(page1Bundle, pageComponentList);
                } catch (NoSBComponentException e) {
                    EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
                }
            }
        }else {
            cancelDataOnStepOne();
        }

    }

    /**
     * Steps one and two read the same help-text key here; subclasses can override either method,
     * and returning null hides the tablet info section for that step.
     */
    public String getInfoTextForStepOne() {
        return GUIUtil
                .getValue(
                        "mobilalkalmazas.ui.domestic.transfer.helptext",
                        "Felhívjuk szíves figyelmét, hogy amennyiben a mai napon adott átutalásainak összértéke meghaladja az Azonosítójához tartozó napi átutalási limit összegét, vagy nincs megfelelő fedezet a bankszámlán, az átutalás nem teljesül.");
    }

    public String getInfoTextForStepTwo() {
        return GUIUtil
                .getValue(
                        "mobilalkalmazas.ui.domestic.transfer.helptext",
                        "Felhívjuk szíves figyelmét, hogy amennyiben a mai napon adott átutalásainak összértéke meghaladja az Azonosítójához tartozó napi átutalási limit összegét, vagy nincs megfelelő fedezet a bankszámlán, az átutalás nem teljesül.");
    }

    protected void saveInstanceCustom(Bundle savedInstanceState) {

    }

    /**
     * Hook called at the end of onCreateView's restore path, after the step, input, validation
     * result and snapshot have been set.
     */
    protected void restoreInstanceCustom(Bundle savedInstanceState) {
    }

    /**
     * Going back from the second page discards the step-one data instead of restoring the
     * snapshot.
     */
    protected void cancelButtonFunctionOnSecondPage() {
        gotoPreviousStep(false);
    }

    /**
     * Returns a logo listener that goes back to step one and keeps its data; createStepLayout
     * itself clears the logo listener on every step.
     */
    protected SBInnerFrameActivity.LogoClickListener getSecondStepLogoClickListener() {

        final SBInnerFrameActivity.LogoClickListener listener = new SBInnerFrameActivity.LogoClickListener() {

            public void onLogoClick() {
                gotoPreviousStep(true);
            }
        };
        return listener;
    }

    /**
     * Serializable so it can travel in the saved-state bundle under "validate". Its map keys are
     * component ids without the PAGE1_PREFIX, and its values are the messages to show.
     */
    private static class ValidateResult implements Serializable {

        private static final long   serialVersionUID = 7310633330821336885L;
        private Map<String, String> validateMap;

        public Map<String, String> getValidateMap() {
            return validateMap;
        }

        public void setValidateMap(Map<String, String> validateMap) {
            this.validateMap = validateMap;
        }

    }

    /**
     * Fetches the customer-connection data off the UI thread behind the shared progress dialog. It
     * locks the screen orientation while running, and its result feeds the step-two selectors.
     */
    class CecilAsyncTask extends AsyncTask<Void, Void, Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES> {
        public CecilAsyncTask() {
            
        }
        @Override
        protected void onPreExecute() {
            // The dialog is built only once; later runs of either task reuse and show the same
            // instance.
            if (dialog == null ) {
                dialog = new Dialog(getActivity(),
                        android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // An alpha of 128 out of 255 gives a grey overlay of roughly half opacity.
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.argb(128, 128, 128, 128)));
    
                dialog.setContentView(R.layout.progressbar);
                dialog.setCancelable(false);
            }
            // Locking keeps the activity from rotating while the call runs; onPostExecute releases
            // the lock.
            GUIUtil.lockOrientation(getActivity());
            dialog.show();
            
        }
        @Override
        protected Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES doInBackground(Void... params) {            
            Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES inputCecildirektugyfelkapcsolatoklekerdezes = new Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES();
            // Runs on the AsyncTask worker thread, so the blocking service call stays off the UI
            // thread.
            return OTPCommunicationFactory.communicationInstance().call_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES(inputCecildirektugyfelkapcsolatoklekerdezes);
        }
        @Override
        protected void onPostExecute(Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            ugyfelkapcsolatok = result;
            // The dialog is dismissed in any case, but the orientation unlock and the rebuild need
            // the fragment to still be attached.
            if (getActivity() != null) {
                GUIUtil.unlockOrientation(getActivity());
                // A step two built before the data arrived has empty selectors, so it is rebuilt.
                if (result != null && Step.StepTwo.equals(getActualStep())) {
                    ((ViewGroup) rootView).removeAllViews();
                    ((ViewGroup) rootView).addView(createStepLayout(Step.StepTwo, getActivity().getLayoutInflater(), null, null));
                }
            }

        }
        
    }
    
    /**
     * Sends the registration with the chosen e-mail address and phone number, shows the result
     * page, and records the registration id when the service returns one.
     */
    class RegistrationAsyncTask extends AsyncTask<Void, Void, Output_PPUGYFELREGISZTRACIO> {
        String muvelet;
        String email;
        String telefonszam;
        Context context;
        public RegistrationAsyncTask(String email, String telefonszam, Context context) {
           
            // The values are copied at construction, so changing a selector while the call runs
            // does not affect what is sent.
            this.email = email;
            this.telefonszam = telefonszam;
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            if (dialog == null ) {
                dialog = new Dialog(getActivity(),
                        android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.argb(128, 128, 128, 128)));
    
                dialog.setContentView(R.layout.progressbar);
                dialog.setCancelable(false);
            }
            GUIUtil.lockOrientation(getActivity());
            dialog.show();
            
        }
        @Override
        protected Output_PPUGYFELREGISZTRACIO doInBackground(Void... params) {            
            // The application context from the submit handler is passed on into the input object.
            Input_PPUGYFELREGISZTRACIO inputugyfelregisztracio = new Input_PPUGYFELREGISZTRACIO(email, telefonszam, context);
            return OTPCommunicationFactory.communicationInstance().call_PPUGYFELREGISZTRACIOS(inputugyfelregisztracio);
        }
        @Override
        protected void onPostExecute(Output_PPUGYFELREGISZTRACIO result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            GUIUtil.unlockOrientation(getActivity());
            // The result page opens before the preferences are updated, and gotoResultPage
            // dereferences the output, so the result must be non-null here.
            gotoResultPage(result);
            
            // store the registration id and mark the user as registered
            if(result.getRegAzon() != null && !WebServiceCall.isSimulateServer()) {
                // The id is stored under the selected profile's getHaz value. Nothing is stored
                // when the output has no id or WebServiceCall reports a simulated server.
                PartnerPreferences.saveRegAzon(getActivity(), result.getRegAzon(), Identity.getSelectedProfile().getHaz());
                ((SBInnerFrameActivity) getActivity()).refreshMenuContent();
                PartnerPreferences.saveRegAzon(getActivity(), result.getRegAzon(), Identity.getSelectedProfile().getHaz());
                // Marks the session as registered, and the partner menu items are then refreshed
                // on an SBInnerFrameActivity host.
                Identity.setPpRegisztralt(true);
                if(getActivity() instanceof SBInnerFrameActivity){
                    ((SBInnerFrameActivity)getActivity()).setVisibilityOfPartnerMenuItems();
                }
            }
            
        }
        
    }
    
}
