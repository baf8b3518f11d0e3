/*
 * Runs a multi-step transaction screen: an optional template list, a data-entry step, a
 * confirmation step, and then a separate result page. onCreateView restores saved state and builds
 * the current step through createStepLayout, which asks getComponentArraysListForStep for a
 * component list and hands it to SBComponentGenerator; gotoNextStep and gotoPreviousStep clear
 * rootView and rebuild it for the new step. Step one's forward button validates the input built by
 * fetchTransferData, then either starts an approval workflow or advances directly. The workflow
 * reports back through workflowTaskCallbackBridge, which writes result strings into
 * savedInstanceState, and approvalWorkflowResult, which stores the output and advances. From step
 * two, gotoNextStep turns those strings and the output's first default message into arguments for
 * SBDeafultResultPage, and saves a template into the session when the input asks for one.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_034_24HCardTransfer;
import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICAVASARLAS;
import hu.galneto.otpdirekt.communication.input.Input_DomesticForintTransfer;
import hu.galneto.otpdirekt.communication.input.Input_ForeignTransfer;
import hu.galneto.otpdirekt.communication.input.Input_PREPAIDFELTOLTES;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FizetesiKerelemInditasa;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Card7x24Template;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.MatricaTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PayRequestTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PrepaidTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TransferForeignTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TransferTemplate;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAccountSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateAndTimeSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBPhoneNumberEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBStepper;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.creditcards.ChangeTelekodThreeStepFragment;
import hu.galneto.otpdirekt.functions.creditcards.ThreeDSecureChangeThreeStepFragment;
import hu.galneto.otpdirekt.functions.deposits.timedeposit.TimeDepositFragment;
import hu.galneto.otpdirekt.functions.idopontfoglalas.IdopontFoglalasFragment;
import hu.galneto.otpdirekt.functions.other.QRCsekkfizetes.QRCsekkfizetesFragment;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestNewFragment;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestPayOrDeclineFragment;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.functions.purchase.mobileprepaid.MobilePrepaidFragment;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.MotorwayTicketFragment;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.QRWebshopFragment;
import hu.galneto.otpdirekt.functions.transfer.CardTransferMerged;
import hu.galneto.otpdirekt.functions.transfer.TransferMerged;
import hu.galneto.otpdirekt.functions.transfers.card.CardTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoThreeStep;
import hu.galneto.otpdirekt.functions.transfers.domestic.DomesticTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.foreign.ForeignCurrencyTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.tavszamladijnet.TavszamlaThreeStep;
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ApprovalWorkflowCallback so that the ApprovalWorkflowClass created in onCreate can
 * report back through workflowTaskCallbackBridge and approvalWorkflowResult. Subclasses supply
 * components, templates, titles, info texts and input objects through the abstract and overridable
 * hooks near the end of the class.
 */
public abstract class SBThreeStepAncestorFragment extends SmartBankFragment implements ApprovalWorkflowCallback {

    public static final String EXTRA_DATA = "extra";

    /**
     * Bundle keys for the workflow outcome. workflowTaskCallbackBridge stores the message, info,
     * in-bank flag and transaction id in savedInstanceState under these keys, and the step-two
     * branch of gotoNextStep reads them back into the result page arguments.
     */
    public static final String PARAM_SUCCESS = "success";
    public static final String PARAM_RESULTMSG = "errormsg";
    public static final String PARAM_RESULTINFO = "info";
    public static final String PARAM_IS_INBANK_TRANSFER = "isinbanktransfer";
    public static final String PARAM_TRID = "trid";
    public static final String PARAM_OUTPUT = "output";

    /**
     * Transaction id recorded when the workflow returns no output. It is written both into
     * savedInstanceState and into transactionIdFromOutput.
     */
    private static final String ERROR_TRID = "-";

    /**
     * Prefix added to every validation map key before a component is looked up by id. For example,
     * key "isTargetAccount" is searched as "p1isTargetAccount", so a step-one field is found only
     * when its component id carries this prefix.
     */
    public static final String PAGE1_PREFIX = "p1";
    private static final String COMPONENT_ERROR_POSTFIX = "Error";
    private FragmentManager mFM;

    /**
     * Input built from step one by fetchTransferData inside validate. It is parcelled into saved
     * state, sent to startWorkflow by the step-two forward button, and cast to a concrete input
     * type when the result branch saves a template.
     */
    protected InputAncestorWithMobilToken inputAncestor;
    protected View rootView;
    /**
     * Set by approvalWorkflowResult just before gotoNextStep runs. The step-two branch of
     * gotoNextStep reads its default messages without a null check, so that branch expects it to
     * be set.
     */
    protected OutputAncestor outputAncestor;
    /**
     * Currency of the selected account, taken from Szamla.getDevizanem_out by either account
     * selector listener and kept across recreation under "currency".
     */
    protected String currency;
    /**
     * String flag copied unchanged into the result data under PARAM_IS_INBANK_TRANSFER. This class
     * never changes it from "false"; subclasses may.
     */
    protected String isInBankTransfer = "false";
    /**
     * Holds whichever forward button the current step built, the step-one forward button or the
     * step-two forward button. Both enable setters below do nothing while it is null.
     */
    protected SBButton nextButton;

    protected Map<String, String> page1Data = new HashMap<String, String>();
    /**
     * Component tree of the step on screen, replaced each time createStepLayout runs. Entries may
     * be components, plain views or nested lists, and every id lookup, save and restore in this
     * class goes through it.
     */
    protected List<?> pageComponentList = new ArrayList<Object>();

    /**
     * Created in onCreate with this fragment as its callback, so startWorkflow can be used only
     * after onCreate has run.
     */
    private ApprovalWorkflowClass approvalWorkflowClass = null;

    /**
     * Both flags are read from resources in onCreate. isMobile chooses vertical rows of full-width
     * buttons instead of horizontal rows of wrapped buttons, and doubles the gap between joined
     * error messages.
     */
    protected boolean isMobile = false;
    protected boolean isLand = false;
    /**
     * Only read and written through isChequeReading and setChequeReading in this class.
     */
    protected boolean isChequeReading = false;
    /**
     * Name of the template picked in the step-one selector, or "" when the hint row is picked.
     * validate copies it into the input only when it is non-empty.
     */
    protected String selectedTemplateName;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Refilled from getTemplates each time step one is built. A selector position p of 1 or more
     * maps to templates.get(p - 1), because position 0 is the hint row.
     */
    protected List<TemplateAncestor> templates;
    /**
     * RecyclerView of the template step. The swipe callbacks read its adapter back from here.
     */
    RecyclerView templateList;


    /**
     * Serializable wrapper, so that the last validation map can be put into the instance state
     * bundle and shown again after the fragment is recreated.
     */
    private static class ValidateResult implements Serializable {
        private static final long serialVersionUID = 7310633330821336885L;
        private Map<String, String> validateMap;

        public Map<String, String> getValidateMap() {
            return validateMap;
        }

        public void setValidateMap(Map<String, String> validateMap) {
            this.validateMap = validateMap;
        }
    }

    /**
     * Null until the first validation or reset. resetValidationErrorFields replaces it with an
     * empty result whose map is null, which makes the error replay in onCreateView do nothing.
     */
    ValidateResult validateResult;

    /**
     * Static, so its value is shared by every instance and outlives any one fragment. It is set to
     * true when a MotorwayTicketFragment passes step-one validation, and this class never sets it
     * back to false.
     */
    protected static boolean isMotorwayValidatinOK = false;

    public static boolean isIsMotorwayValidatinOK() {
        return isMotorwayValidatinOK;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Ids 0 to 3 are the values saved under "step". The stepper shows the id minus one.
     */
    public enum Step {
        StepTemplate(0), StepOne(1), StepTwo(2), StepThree(3);

        int id;

        public int getId() {
            return id;
        }

        Step(int id) {
            this.id = id;
        }

        /**
         * Maps a saved id back to a step, and any id outside 0 to 3 falls back to StepOne.
         * Bundle.getInt returns 0 for a missing key, so a bundle without "step" restores
         * StepTemplate.
         */
        public static Step getStep(int id) {
            switch (id) {
                case 0:
                    return StepTemplate;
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
         * Uses only its argument, not the constant it is called on, which is why callers write
         * getActualStep().nextStep(getActualStep()). StepThree maps to itself.
         */
        public Step nextStep(Step actStep) {
            switch (actStep) {
                case StepTemplate:
                    return StepOne;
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

    // AKTUALIS LEPEST <STEP> VALTOZOBAN TAROLJUK
    protected Step actStep;

    /**
     * Reads the device flags, binds the workflow helper to this fragment, then runs the
     * beforeFirstStep hook. No view exists yet at that point; views are built later in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMobile = getResources().getBoolean(R.bool.isMobile);
        isLand = getResources().getBoolean(R.bool.isLand);

        mFM = getFragmentManager();
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
        beforeFirstStep();
    }

    /**
     * Logs every call at info level. actStep must already be set, because its id is read for the
     * log message.
     */
    public Step getActualStep() {
    	Log.i("STEP", " Ancestor"+actStep.getId());
        return actStep;
    }

    public void setActualStep(Step actStep) {
        this.actStep = actStep;
    }

    public boolean isChequeReading() {
        return isChequeReading;
    }

    public void setChequeReading(boolean isChequeReading) {
        this.isChequeReading = isChequeReading;
    }

    /**
     * Starts as the bundle given to onCreateView. gotoNextStep creates one when it is null and
     * then uses it as scratch storage for the template position and the workflow result strings,
     * so it can hold more than the framework saved.
     */
    protected Bundle savedInstanceState;

    /**
     * Saves the step id, the component values, the step-one snapshot (only while on step two), the
     * input, the validation result and the currency. saveInstanceCustom then lets the subclass add
     * its own keys, and onCreateView reads the same keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", getActualStep().getId());

        try {
            // A list entry that is not a component only gets logged here, so the remaining keys
            // below are still saved.
            SBComponentGenerator.saveComponentsToBundle(outState, pageComponentList);
            if (getActualStep().equals(Step.StepTwo)) {
                outState.putBundle("page1", page1Bundle);
            }
        } catch (NoSBComponentException e) {
            EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
        }
        outState.putParcelable("input", inputAncestor);
        outState.putSerializable("validate", validateResult);
        outState.putString("currency", currency);
        saveInstanceCustom(outState);
    }

    protected abstract void saveInstanceCustom(Bundle outState);

    protected abstract void restoreInstanceCustom(Bundle inState);

    /**
     * Picks the starting step: StepTemplate when the subclass asks for a template list, otherwise
     * StepOne.
     */
    @Override
    public void init() {
        if (needTemplateStep()) {
            setActualStep(Step.StepTemplate);
        } else {
            setActualStep(Step.StepOne);
        }
    }

    /**
     * Default false. An override that returns true also changes step one's logo click target, its
     * top-bar button, and where gotoPreviousStep goes from step one.
     */
    protected boolean needTemplateStep() {
        return false;
    }

    @Override
    public boolean isProgressDialog() {
        return true;
    }

    /**
     * On recreation, restores the step, input, validation result, currency and step-one snapshot
     * before building the view. Then it replays validation errors and sets the activity title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            // Overrides whatever step init chose, since the saved step is the one that was on
            // screen.
            setActualStep(Step.getStep(savedInstanceState.getInt("step")));
            inputAncestor = savedInstanceState.getParcelable("input");
            validateResult = (ValidateResult)savedInstanceState.getSerializable("validate");
            currency = savedInstanceState.getString("currency");
            page1Bundle = savedInstanceState.getBundle("page1");
            restoreInstanceCustom(savedInstanceState);

        }
        // Applies when neither init nor saved state set a step. PhoneNumberTransferFragment then
        // starts at StepOne and every other subclass at StepTemplate, whatever needTemplateStep
        // returns.
        if (actStep == null) {
            if (this instanceof PhoneNumberTransferFragment) {
                actStep = Step.StepOne;
            } else {
                actStep = Step.StepTemplate;
            }
        }
        // The restored bundle is passed on, so step one can reapply a template position found in
        // it.
        rootView = createStepLayout(actStep, inflater, container, savedInstanceState);

        // Handle Errors
        if(validateResult != null && validateResult.getValidateMap() != null && validateResult.getValidateMap().size() > 0) {
            // Error marks are reapplied only after the components exist, because
            // showValidateErrors finds its targets by id in pageComponentList.
            showValidateErrors(validateResult);
        }
        FragmentActivity fa = getActivity();
        
        if(fa instanceof SBInnerFrameActivity){
        	((SBInnerFrameActivity)fa).setTitle(getTitle());
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Component values are recovered here rather than in onCreateView. Any other exception is
     * printed and swallowed so the resume continues.
     */
    @Override
    public void onResume() {
        super.onResume();
        // gotoNextStep may have replaced a null savedInstanceState with its own bundle, so this
        // recovery also runs on a later resume after a step change.
        if (savedInstanceState != null) {
            // Restore from saved state
            try {
                SBComponentGenerator.recoverComponentsFromBundle(savedInstanceState, pageComponentList);
            } catch (NoSBComponentException e) {
                EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public abstract String getTitle();


    /**
     * Builds the component list for a step. Step one gets the subclass components, an account
     * selector, any saved template selection, the button row and the info button. Step two gets
     * the subclass components and its button row. Step three gets only subclass components,
     * because its buttons are added in createStepLayout. The template step builds its own one-view
     * list.
     */
    public List<?> getComponentArraysListForStep(Step step, Bundle state, final LinearLayout linearLayout, LinearLayout accountSelectorLayout) {
        switch (step) {
            case StepOne:
                // Refreshed before the subclass builds its components, so
                // addTemplateSelectorToList, which reads this field, sees the current templates.
                templates = getTemplates();
                List<Object> list = new ArrayList<>();
                List<Object> componentsArrayList = getComponentArraysListForStepOne(linearLayout, accountSelectorLayout);
                // The selector is added to accountSelectorLayout, not to the returned list.
                // SBComponentGenerator therefore does not generate it, and id lookups in
                // pageComponentList do not find it.
                if (isAccountSelector()) {
                    addAccountSelectorToList(accountSelectorLayout, linearLayout);
                }

                if(state != null) {
                    // gotoNextStep(int) stores this position, and -1 means none. For example, a
                    // stored 2 selects row 3 of the spinner (row 0 is the hint) and applies
                    // templates.get(2).
                    final int selectedTemplatePosition = state.getInt("templatePosition", -1);
                    if(selectedTemplatePosition != -1) {
                        // Searches for the selector with id "sbTemplateSelector" at the top level
                        // and inside nested ArrayLists one level deep. Deeper nesting is not
                        // searched.
                        for (Object obj : componentsArrayList) {
                            if(obj instanceof ArrayList) {
                                for (Object obj2 : (ArrayList) obj) {
                                    if (obj2 instanceof SBSelector) {
                                        SBSelector sbSelector = (SBSelector) obj2;
                                        if (sbSelector.getComponentId().equals("sbTemplateSelector")) {
                                            sbSelector.setSelection(selectedTemplatePosition + 1);
                                            // Field filling is posted to the root view's queue, so
                                            // it runs after this build has returned and the
                                            // generated views exist.
                                            rootView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TemplateAncestor template = templates.get(selectedTemplatePosition);
                                                    selectedTemplateName = template.getName();
                                                    setFieldsFromTemplate(selectedTemplatePosition, template, false);
                                                    fillTemplateName(template);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else if(obj instanceof SBSelector) {
                                SBSelector sbSelector = (SBSelector) obj;
                                if (sbSelector.getComponentId().equals("sbTemplateSelector")) {
                                    sbSelector.setSelection(selectedTemplatePosition + 1);
                                    rootView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TemplateAncestor template = templates.get(selectedTemplatePosition);
                                            selectedTemplateName = template.getName();
                                            setFieldsFromTemplate(selectedTemplatePosition, template, false);
                                            fillTemplateName(template);
                                        }
                                    });
                                }
                            }



                        }
                    }
                }
                // The button row is appended after the subclass components, because
                // addButtonsToStepOne inspects the last element to decide where the row goes.
                list.addAll(componentsArrayList);

                addButtonsToStepOne(list);
                addInfoButtonToStepOne(list);
                return list;
            case StepTwo:
                List<Object> stepTwoList = new ArrayList<Object>();
                componentsArrayList = getComponentArraysListForStepTwo();

                stepTwoList.addAll(componentsArrayList);
                addButtonsToStepTwo(stepTwoList);
                return stepTwoList;
            case StepThree:
                List<Object> stepThreeList = new ArrayList<Object>();
                componentsArrayList = getComponentArraysListForStepThree();

                stepThreeList.addAll(componentsArrayList);
                return stepThreeList;
            case StepTemplate:
                return createTemplateStep(linearLayout, accountSelectorLayout);
            default:
                return getComponentArraysListForStepOne(linearLayout, accountSelectorLayout);

        }
    }


    /**
     * Inflates the template layout: its button opens step one with no template chosen, and its
     * RecyclerView lists getTemplates through SBTemplateAdapter with swipe-to-remove. When
     * isAccountSelector is true, an account selector is placed above the content. Returns a
     * one-element list holding the inflated view.
     */
    private List<Object> createTemplateStep(LinearLayout linearLayout, LinearLayout accountSelectorTop) {
        List<Object> list = new ArrayList<Object>();
        View stepView = View.inflate(getActivity(), R.layout.three_step_template_step, null);
        SBButton btnNewDomestic = (SBButton)stepView.findViewById(R.id.newDomestic);
        TextView txtTemplateTitle = (TextView)stepView.findViewById(R.id.templateListTitle);
        templateList = (RecyclerView)stepView.findViewById(R.id.templateList);

        if (isAccountSelector()) {

            // Uses getSzamlak directly, so an override of getSourceAccountList affects only step
            // one's selector, not this one.
            SBAccountSelector sbAccountSelector = new SBAccountSelector(getActivity(), getSzamlak(),
                    new SBAccountSelector.onAccountSelectedListener() {
                        @Override
                        public void onAccountSelected(Szamla szamla, int position) {
                            currency = szamla.getDevizanem_out();
                            onAccountChanged(szamla, position);
                            if (getActivity() instanceof SBInnerFrameActivity)
                                ((SBInnerFrameActivity) getActivity()).scrollToTop();
                        }

                    });

            sbAccountSelector.setComponentId("accountSelector");
            sbAccountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
            sbAccountSelector.setBalanceTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
            sbAccountSelector.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


            // Pushes the content down by 110 dp to leave room for the selector in
            // accountSelectorTop. The cast requires the content layout's parent in the base layout
            // to be a RelativeLayout.
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            int margin = GUIUtil.getDp(getActivity(), 110);
            llp.setMargins(0, margin, 0, 0);

            accountSelectorTop.addView(sbAccountSelector);
        }

        btnNewDomestic.setText(getTemplateButtonText());
        txtTemplateTitle.setText(getTemplateTitleText());

        btnNewDomestic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-argument gotoNextStep stores -1, so step one opens without a preselected
                // template.
                gotoNextStep();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        templateList.setLayoutManager(manager);
        templateList.setHasFixedSize(false);

        SBTemplateAdapter templateAdapter = new SBTemplateAdapter(getActivity(),getTemplates(), this);
        templateList.setAdapter(templateAdapter);
        setSwipeForRecyclerView();

        list.add(stepView);
        return list;
    }

    /**
     * Enables left swipes only, drawn in red. The swipe callback keeps at most one row pending
     * removal, and getSwipeDirs blocks a second swipe on a row that is already pending.
     */
    private void setSwipeForRecyclerView() {
        SwipeUtil swipeUtil = new SwipeUtil(0, ItemTouchHelper.LEFT, getActivity()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                SBTemplateAdapter adapter = (SBTemplateAdapter) templateList.getAdapter();
                // Only one item may wait for removal; a new swipe undoes the previous one
                if(adapter.getItemsPendingRemoval().size() > 0) {
                    adapter.undoOpt(adapter.getItemsPendingRemoval().get(0));
                    adapter.pendingRemoval(swipedPosition);
                } else {
                    adapter.pendingRemoval(swipedPosition);
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                SBTemplateAdapter adapter = (SBTemplateAdapter)templateList.getAdapter();
                // Returning 0 disables swiping for a row that is pending removal.
                if (adapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeUtil);
        mItemTouchHelper.attachToRecyclerView(templateList);

        swipeUtil.setLeftcolorCode(ContextCompat.getColor(getActivity(), R.color.red));
    }

    /**
     * Default strings. Subclasses override these for their own template step wording.
     */
    public String getTemplateTitleText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.threestep.templateStep.list.title", "Űrlapokkal, gyorsan, egyszerűen!");
    }
    public String getTemplateButtonText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.success.primaryButton.text", "Új utalás");
    }

    /**
     * Default is an empty list. The step-three buttons are not part of this list; createStepLayout
     * adds them directly to the layout.
     */
    public List<Object> getComponentArraysListForStepThree() {
        List<Object> componentsArrayList = new ArrayList<Object>();
        return componentsArrayList;
    }

    /**
     * Inflates the base layout and generates the step's components into content_linearlayout. It
     * then sets the logo listener, applies argument presets, adds step-three buttons, the stepper
     * and the top-bar button. The unguarded casts mean the host activity must be an
     * SBInnerFrameActivity.
     */
    public View createStepLayout(Step step, LayoutInflater inflater, final ViewGroup container, Bundle state) {

        View stepView = inflater.inflate(R.layout.sb_three_step_base, null);
        stepView.findViewById(android.R.id.progress).setVisibility(View.GONE);

        LinearLayout rootLayout = (LinearLayout) stepView.findViewById(R.id.content_linearlayout);
        LinearLayout accountSelectorLayout = (LinearLayout) stepView.findViewById(R.id.accountSelectorLayout);
        // pageComponentList is replaced here, so ids from the previous step can no longer be found
        // once a new step is built.
        pageComponentList = getComponentArraysListForStep(step, state, rootLayout, accountSelectorLayout);

        // Create and add components
        try {
            // Generation errors are logged and printed, and the layout is still returned, possibly
            // missing components.
            SBComponentGenerator.generateViewByComponentArrays(rootLayout, pageComponentList, inflater);
        } catch (NoSBComponentException e) {
            EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
            e.printStackTrace();
        } catch (NoComponentIdException e) {
            EQLLogger.logError("SBComponent with no componentId has been put in SBComponentGenerator!");
            e.printStackTrace();
        }

                // Logo clicks are cleared on the template step and step three. With a template
                // step, step one's logo returns to the list without restoring data (revertData
                // false, so cancelDataOnStepOne runs). Step two's logo returns to step one and
                // restores the saved values.
                if (step.equals(Step.StepTemplate)) {
                    ((SBInnerFrameActivity) getActivity()).setOnLogoClickListener(null);
                } else if (step.equals(Step.StepOne)) {
                    if (needTemplateStep()) {
                        ((SBInnerFrameActivity)getActivity()).setOnLogoClickListener(getSecondStepLogoClickListener(false));
                    } else {
                        ((SBInnerFrameActivity)getActivity()).setOnLogoClickListener(null);
                    }

                    // Runs on every build of step one, including a return from step two.
                    // gotoPreviousStep recovers page1Bundle only after this build, so the
                    // recovered values overwrite these presets.
                    Bundle params = getArguments();
                    if (params != null) {
                        setStepOneValuesFromArguments(params);
                    }
                    // Runs after the button row exists, so nextButton already refers to the
                    // step-one forward button.
                    afterAllStepOneComponentsAndButtonsCreated();
                } else if (step.equals(Step.StepTwo)) {
                    ((SBInnerFrameActivity)getActivity()).setOnLogoClickListener(getSecondStepLogoClickListener());
                } else if(step.equals(Step.StepThree)) {
                    // Step-three buttons are appended to rootLayout after the generated
                    // components. The stepper added next therefore sits below them.
                    addButtonsToStepThree(rootLayout, state);
                    ((SBInnerFrameActivity)getActivity()).setOnLogoClickListener(null);
                }

                // Add page number panel if needed
                addPageNumber(rootLayout, step);
                // Draws the selector layout above the content, which was given a top margin to
                // make room for it.
                if(isAccountSelector() || isCardSelector()) {
                    accountSelectorLayout.bringToFront();
                }


        // Top bar button for the current step
        FragmentActivity fa = getActivity();
        // On step one, a pending deeplink return URL hides the menu button. Otherwise a standalone
        // step one shows the menu button, unless the subclass is one of the two listed. Every
        // other step one shows the back button.
        if(fa instanceof SBInnerFrameActivity) {
	        switch (step){
	        case StepTemplate:
	        	((SBInnerFrameActivity)fa).showMenuButton();
	        	break;
	            case StepOne:
                    if (Session.isHasDeeplinkReturnURL()) {
                        if (getActivity() instanceof SBInnerFrameActivity) {
                            ((SBInnerFrameActivity)getActivity()).showNoMenuButton();
                        }
                    } else if (!needTemplateStep() && !(this instanceof CsekkrendezoThreeStep) && !(this instanceof TavszamlaThreeStep)) {
                        ((SBInnerFrameActivity) fa).showMenuButton();
                    } else {
                        ((SBInnerFrameActivity)fa).showBackButton();
                    }
	        		break;
	            case StepTwo:	((SBInnerFrameActivity)fa).showBackButton();
	        		break;
	            case StepThree:	((SBInnerFrameActivity)fa).showMenuButton();
	        		break;
	        }
        }
        ((SBInnerFrameActivity)getActivity()).scrollToTop();
        return stepView;
    }

    /**
     * Adds an info row only when the subclass returns a listener. The getter is called twice, once
     * as the check and once to attach, so it should return a non-null listener on both calls.
     */
    protected void addInfoButtonToStepOne(List<Object> list) {
        if (getStepOneInfoButtonOnClickListener() != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout lInfoButton = (LinearLayout) layoutInflater.inflate(R.layout.infobutton_layout, null, false);
            ImageView infoButton = (ImageView) lInfoButton.findViewById(R.id.infoButton);
            infoButton.setOnClickListener(getStepOneInfoButtonOnClickListener());
            list.add(lInfoButton);

        }
    }

    /**
     * Default null, which leaves step one without an info button.
     */
    protected View.OnClickListener getStepOneInfoButtonOnClickListener() {
        return null;
    }

    /**
     * Step two's logo returns to step one and restores the values saved when step one was left.
     */
    protected SBInnerFrameActivity.LogoClickListener getSecondStepLogoClickListener() {
        return new SBInnerFrameActivity.LogoClickListener() {
            @Override
            public void onLogoClick() {
                gotoPreviousStep(true);
            }
        };
    }

    /**
     * Same as above, but the caller chooses whether gotoPreviousStep restores the saved values or
     * calls cancelDataOnStepOne.
     */
    protected SBInnerFrameActivity.LogoClickListener getSecondStepLogoClickListener(final boolean revertData) {
        return new SBInnerFrameActivity.LogoClickListener() {
            @Override
            public void onLogoClick() {
                gotoPreviousStep(revertData);
            }
        };
    }

    /**
     * The stepper index is the step id minus one: StepOne shows 0, StepTwo 1, StepThree 2. The
     * template step gets no stepper.
     */
    private void addPageNumber(ViewGroup pageMainLayout, Step actualStep) {
    	if(actualStep.equals(Step.StepTemplate)){
    		return;
    	}
        // Stepper showing the current step
        View stepperView = View.inflate(getActivity(), R.layout.three_step_stepper, null);
        SBStepper sbStepper = (SBStepper)stepperView.findViewById(R.id.stepper);
        sbStepper.setCurrentStep(actualStep.getId() - 1);

        pageMainLayout.addView(stepperView);
    }

    /**
     * Builds a horizontal bar with the title in the left half. The right half holds a help label
     * and an info image button wired to onInfoClickListener, added only on step one or two when
     * that step has info text, or always on step three. Inside the right half, the label takes
     * weight 0.9 and the button 0.1.
     */
    private void addTitleBarToTablet(ViewGroup rootLayout) {
        LinearLayout titleBar = new LinearLayout(getActivity());
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
        titleBar.setLayoutParams(llp);

        SBTextView titleTextView = new SBTextView(getActivity());
        titleTextView.setComponentId(PAGE1_PREFIX + "titleText");
        titleTextView.setValue(getTitle());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_large));
        llp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        llp.weight = 0.5f;
        llp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        titleTextView.setLayoutParams(llp);
        titleBar.addView(titleTextView.getView());

        // Add Info button to the LinearLayout
        if ((Step.StepOne.equals(getActualStep()) && getInfoTextForStepOne() != null)
                || (Step.StepTwo.equals(getActualStep()) && getInfoTextForStepTwo() != null)
                || Step.StepThree.equals(getActualStep())) {

            LinearLayout innerLLayout = new LinearLayout(getActivity());
            llp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, margin, 0, margin);
            llp.weight = 0.5f;
            llp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            innerLLayout.setLayoutParams(llp);
            
            SBTextView helpTextView = new SBTextView(getActivity());
            helpTextView.setComponentId(PAGE1_PREFIX + "infoText");
            if(Step.StepThree.equals(getActualStep())){
            	helpTextView.setValue(GUIUtil.getValue("mobilalkalmazas.ui.common.gestureusehelptext", "Gesztusok használata"));
            }else{
            	helpTextView.setValue(GUIUtil.getValue("mobilalkalmazas.ui.threestep.info", "Hasznos infók..."));            	
            }

            llp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            llp.weight = 0.9f;
            helpTextView.setLayoutParams(llp);
            helpTextView.setGravity(Gravity.RIGHT);
            innerLLayout.addView(helpTextView.getView());

            ImageButton imageButton = new ImageButton(getActivity());
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            imageButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.info));
            llp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            llp.weight = 0.1f;
            imageButton.setLayoutParams(llp);
            innerLLayout.addView(imageButton);
            imageButton.setOnClickListener(onInfoClickListener);

            titleBar.addView(innerLLayout);
        }

        rootLayout.addView(titleBar);
    }

    /**
     * Default returns all accounts from getSzamlak. Override it to limit the accounts offered by
     * step one's selector.
     */
    protected List<Szamla> getSourceAccountList() {
        return getSzamlak();
    }

    /**
     * Builds step one's account selector in its own layout and gives the content a top margin to
     * clear it. The margin is 90 dp, or 130 dp for CsekkrendezoThreeStep, converted through
     * GUIUtil.getDp.
     */
    private void addAccountSelectorToList(LinearLayout accountSelectorLayout, LinearLayout linearLayout) {
        SBAccountSelector sbAccountSelector = new SBAccountSelector(getActivity(), getSourceAccountList(),
                new SBAccountSelector.onAccountSelectedListener() {
                    @Override
                    public void onAccountSelected(Szamla szamla, int position) {
                        // Currency is updated before onAccountChanged runs, so an override already
                        // sees the new currency.
                        currency = szamla.getDevizanem_out();
                        onAccountChanged(szamla, position);
                        if (getActivity() instanceof SBInnerFrameActivity)
                            ((SBInnerFrameActivity) getActivity()).scrollToTop();
                    }

                });

        sbAccountSelector.setComponentId("accountSelector");
        sbAccountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
        sbAccountSelector.setBalanceTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
        accountSelectorLayout.addView(sbAccountSelector);

        sbAccountSelector.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        int margin = 90;
        if (this instanceof CsekkrendezoThreeStep) {
            margin += 40;
        }
        margin = GUIUtil.getDp(getActivity(), margin);
        llp.setMargins(0, margin, 0, 0);
    }
    /**
     * Set by either addTemplateSelectorToList overload. The posted color runnable reads it after
     * layout.
     */
    protected SBSelector templateSelector;

    public abstract List<TemplateAncestor> getTemplates();

    /**
     * Builds the template spinner with a hint row at index 0 followed by template names. For
     * example, templates A and B give ["hint", A, B], and picking row 2 applies templates.get(1),
     * which is B. templates must already be filled, as getComponentArraysListForStep does before
     * the subclass builds step one.
     */
    public void addTemplateSelectorToList(List<Object> list) {
        String[] templateList = new String[templates.size() + 1];
        templateList[0] = GUIUtil.getValue("mobilalkalmazas.ui.threestep.template.title", "Mentett űrlapok");
        int counter = 1;
        for (TemplateAncestor ta : templates) {
            templateList[counter] = ta.getName();
            counter++;
        }
        templateSelector = new SBSelector(getActivity(), templateList);


        templateSelector.setComponentId("sbTemplateSelector");
        templateSelector.setTitle("");
        list.add(templateSelector);

        // After layout, colors the shown spinner text: the hint color when row 0 is shown,
        // otherwise the primary text color. Missing views or a null pointer are only logged.
        templateSelector.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int position = templateSelector.getValueSpinner().getSelectedItemPosition();
                    if (templateSelector != null && templateSelector.getChildAt(0) != null
                            && ((LinearLayout) templateSelector.getChildAt(0)).getChildAt(0) != null) {
                        if (position == 0){
                            try{
                                TextView tv = (TextView) ((LinearLayout) templateSelector.getValueSpinner()
                                        .getChildAt(0)).getChildAt(0);
                                tv.setTextColor(getResources().getColor(R.color.three_step_selector_hint));
                            }catch(Exception e){
                                EQLLogger.logError("Valami null "+e.toString());

                            }

                        }else {
                            ((TextView) ((LinearLayout) templateSelector.getValueSpinner()
                                    .getChildAt(0)).getChildAt(0)).setTextColor(getResources()
                                    .getColor(R.color.textPrimary));
                        }
                    } else {
                        EQLLogger.logError("ERROR IN COLOR");
                    }
                } catch(NullPointerException ex){
                    EQLLogger.logError(ex.getMessage());
                }
            }
        });

        templateSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Recolors the shown text on every selection change, since the posted runnable
                // above runs only once.
                if (parent != null && parent.getChildAt(0) != null
                        && ((LinearLayout) parent.getChildAt(0)).getChildAt(0) != null) {

                    if (position == 0) {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources()
                                .getColor(R.color.three_step_selector_hint));
                    } else {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources()
                                .getColor(R.color.textPrimary));
                    }
                }

                TemplateAncestor template = null;
                if (position != 0) {
                    template = templates.get(position - 1);
                }

                // Only these four subclasses copy the template name into their name field from
                // this listener.
                if (SBThreeStepAncestorFragment.this instanceof DomesticTransferFragment
                        || SBThreeStepAncestorFragment.this instanceof CardTransferFragment
                        || SBThreeStepAncestorFragment.this instanceof MotorwayTicketFragment || SBThreeStepAncestorFragment.this instanceof MobilePrepaidFragment) {
                    fillTemplateName(template);
                }
                selectedTemplateName = template != null ? template.getName() : "";
                // gotoTemplate is true only for the hint row, where template is null.
                setFieldsFromTemplate(position, template, position == 0 ? true : false);

                // For a real template, clears the error marks 600 ms later and replaces
                // validateResult with an empty result.
                if (position != 0) {
                    templateSelector.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetValidationErrorFields();

                        }
                    }, 600);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Uses SBButton.setButtonEnabled, while setStepTwoJovahagyasButtonEnabled uses View.setEnabled
     * on the same field.
     */
    public void setNextButtonEnabled(boolean isEnabled){
        if(nextButton != null){
            nextButton.setButtonEnabled(isEnabled);
        }
    }
    /**
     * Same spinner as the overload above, without the initial color pass. It logs when the shown
     * text view is missing. When a non-null fragment is passed, picking a row updates only the
     * name, selectedTemplateName and error marks; setFieldsFromTemplate is skipped.
     */
    public void addTemplateSelectorToList(List<Object> list, SBThreeStepAncestorFragment fragment) {
        String[] templateList = new String[templates.size() + 1];
        templateList[0] = GUIUtil.getValue("mobilalkalmazas.ui.threestep.template.title", "Mentett űrlapok");
        int counter = 1;
        for (TemplateAncestor ta : templates) {
            templateList[counter] = ta.getName();
            counter++;
        }
        templateSelector = new SBSelector(getActivity(), templateList);

        templateSelector.setComponentId("sbTemplateSelector");
        templateSelector.setTitle("");
        list.add(templateSelector);
        templateSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                if (parent != null && parent.getChildAt(0) != null
                        && ((LinearLayout) parent.getChildAt(0)).getChildAt(0) != null) {

                    if (position == 0) {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources()
                                .getColor(R.color.three_step_selector_hint));
                    } else {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0)).setTextColor(getResources()
                                .getColor(R.color.textPrimary));
                    }
                } else {
                    EQLLogger.logError("ERROR IN COLOR");
                }

                TemplateAncestor template = null;
                if (position != 0) {
                    template = templates.get(position - 1);
                }

                if (SBThreeStepAncestorFragment.this instanceof DomesticTransferFragment
                        || SBThreeStepAncestorFragment.this instanceof CardTransferFragment
                        || SBThreeStepAncestorFragment.this instanceof MotorwayTicketFragment || SBThreeStepAncestorFragment.this instanceof MobilePrepaidFragment) {
                    fillTemplateName(template);
                }
                selectedTemplateName = template != null ? template.getName() : "";
                if(fragment == null) {
                    setFieldsFromTemplate(position, template, position == 0 ? true : false);
                }

                if (position != 0) {
                    templateSelector.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetValidationErrorFields();

                        }
                    }, 600);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Writes the template's name, or "" for a null template, into component
     * "p1isTemplateMentesName" for five subclasses. If no component has that id, nothing happens.
     */
    private void fillTemplateName(TemplateAncestor template) {
        if (SBThreeStepAncestorFragment.this instanceof DomesticTransferFragment) {
            SBComponent sbComponent = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + "isTemplateMentesName");
            if (sbComponent != null) {
                sbComponent.setValue(template == null ? "" : template.getName());
            }
        }
        if (SBThreeStepAncestorFragment.this instanceof CardTransferFragment) {
            SBComponent sbComponent = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + "isTemplateMentesName");
            if (sbComponent != null) {
                sbComponent.setValue(template == null ? "" : template.getName());
            }
        }
        if (SBThreeStepAncestorFragment.this instanceof MotorwayTicketFragment) {
            SBComponent sbComponent = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + "isTemplateMentesName");
            if (sbComponent != null) {
                sbComponent.setValue(template == null ? "" : template.getName());
            }
        }
        if (SBThreeStepAncestorFragment.this instanceof MobilePrepaidFragment) {
            SBComponent sbComponent = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + "isTemplateMentesName");
            if (sbComponent != null) {
                sbComponent.setValue(template == null ? "" : template.getName());
            }
        }
        if (SBThreeStepAncestorFragment.this instanceof PhoneNumberTransferFragment) {
            SBComponent sbComponent = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + "isTemplateMentesName");
            if (sbComponent != null) {
                sbComponent.setValue(template == null ? "" : template.getName());
            }
        }
    }



    /**
     * Appends the forward button and any extra buttons as one row. On tablets, when the last
     * element is itself a list, the row goes inside that list; the reassignment of list is local
     * and leaves the caller's list unchanged. Extra buttons get 40 dp top and bottom on mobile,
     * and 80 dp top, 40 dp bottom and 80 dp left on tablets.
     */
    private void addButtonsToStepOne(List<Object> list) {
        Object obj = list.get(list.size() - 1);
        if (obj instanceof List && !isMobile) {
            list = (List<Object>) obj;
        }

        int mb = GUIUtil.getDp(getActivity(), 40);
        LayoutParams llp;
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.threestep_buttonlayout_tablet, null);
        llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        if (isMobile) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        linearLayout.setLayoutParams(llp);

        View nextView = View.inflate(getActivity(), R.layout.three_step_next_button, null);
        nextButton = (SBButton)nextView.findViewById(com.obbevex.otpdirekt.R.id.button);
        // A null from getForwardButtonText keeps the default forward text.
        String forwardButtonText = getForwardButtonText();
        if (forwardButtonText == null) {
            nextButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.forward", "Tovább"));
        } else {
            nextButton.setText(forwardButtonText);
        }
        if (isMobile) {
            llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        llp.gravity = Gravity.CENTER;
        if (!isMobile) {
            llp.bottomMargin = mb;
            llp.topMargin = mb * 2;
        } else {
            llp.bottomMargin = mb;
            llp.topMargin = mb;
        }

        linearLayout.addView(nextView);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The compound assignment always calls validateBeforeSecondPage, even when
                // validate already failed, so both checks run on every tap.
                boolean validateResult = validate();
                validateResult &= validateBeforeSecondPage();
                // Only a MotorwayTicketFragment sets the static flag, and only when both checks
                // pass.
                if (SBThreeStepAncestorFragment.this instanceof MotorwayTicketFragment) {
                    if (validateResult) {
                        isMotorwayValidatinOK = true;
                        canGoForward();
                    }
                } else {
                    if (validateResult) {
                        canGoForward();
                    }
                }
            }
        });
        // Default null adds no extra buttons. Each returned button gets new layout params here,
        // replacing any it had.
        List<SBButton> extraButtons = extraButtonsForStepOne();
        if (extraButtons != null) {
            for (SBButton button : extraButtons) {
                if (isMobile) {
                    llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                } else {
                    llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                llp.gravity = Gravity.CENTER;
                if (!isMobile) {
                    llp.topMargin = mb * 2;
                    llp.bottomMargin = mb;
                    llp.leftMargin = mb * 2;
                } else {
                    llp.topMargin = mb;
                    llp.bottomMargin = mb;
                }
                button.setLayoutParams(llp);
                linearLayout.addView(button);
            }
        }


        // Add the button row to the list
        list.add(linearLayout);
    }

    protected List<SBButton> extraButtonsForStepOne() {
        return null;
    }

    /**
     * When the subclass supplies first-step data, a workflow runs while still on step one, and
     * workflowTaskCallbackBridge routes its output to firstStepServiceCallback. Otherwise the
     * screen advances straight to step two.
     */
    protected void canGoForward() {
        InputAncestorWithMobilToken firstStepData = fetchFirstStepData();
        if (firstStepData != null) {
            startWorkflow(firstStepData);
        } else {
            gotoNextStep();
        }
    }

    /**
     * Clears error mode on every component named in the previous map, then replaces the result
     * with an empty one. Keys with no matching component are skipped.
     */
    private void resetValidationErrorFields() {
        if(validateResult != null && validateResult.getValidateMap() != null && validateResult.getValidateMap().size() > 0) {
            for (Map.Entry<String, String> entry : validateResult.getValidateMap().entrySet()) {
                SBComponent component = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + entry.getKey());
                setErrorModeToComponent(component, false);
            }
        }
        validateResult = new ValidateResult();
    }

    /**
     * Rebuilds inputAncestor from the fields and returns false only when its validation map has
     * entries. A null input or a null map counts as valid. For example, a map with
     * "isTargetAccount" marks "p1isTargetAccount" and returns false.
     */
    private boolean validate() {
        resetValidationErrorFields();
            inputAncestor = fetchTransferData();
                if ((inputAncestor != null)) {
                    // The selected template name goes into the input before validation, so it is
                    // part of what gets sent and saved.
                    if (selectedTemplateName != null && (!selectedTemplateName.equals(""))) {
                        inputAncestor.setIsTemplateName(selectedTemplateName);
                    }
                    validateResult = new ValidateResult();
                    validateResult.setValidateMap(inputAncestor.validate());
                    if (validateResult.getValidateMap() != null) {
                        showValidateErrors(validateResult);
                        return !(validateResult.getValidateMap().size() > 0);
                    }
                }
                    return true;
    }

    /**
     * Default true. It runs even when validate failed, so an override should not rely on the input
     * being valid.
     */
    protected boolean validateBeforeSecondPage() {
        return true;
    }

    /**
     * Builds the modify and forward row for step two, reassigning nextButton to the forward
     * button. The list-nesting rule is the same as for step one.
     */
    protected void addButtonsToStepTwo(List<Object> list) {
        Object obj = list.get(list.size() - 1);
        if (obj instanceof List && !isMobile) {
            list = (List<Object>) obj;
        }

        LayoutParams llp;
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.threestep_buttonlayout_tablet, null);
        llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        if (isMobile) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        linearLayout.setLayoutParams(llp);

        View extraButtons = View.inflate(getActivity(), R.layout.three_step_modify_next_button, null);
        SBButton modifyButton = (SBButton)extraButtons.findViewById(R.id.modifyButton);
        modifyButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.modify", "Módosítás"));
        nextButton = (SBButton)extraButtons.findViewById(R.id.nextButton);
        nextButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.approval.button.text", "Jóváhagyás"));

        linearLayout.addView(extraButtons);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before the workflow starts, so a second tap cannot start
                // another workflow until it is re-enabled.
                if(getActualStep() == Step.StepTwo)
                setStepTwoJovahagyasButtonEnabled(false);
                startWorkflow(inputAncestor);
            }
        });
        modifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifyButtonFunctionOnSecondPage();
            }
        });
        list.add(linearLayout);
    }

    /**
     * Default returns to step one and restores the values saved when it was left.
     */
    protected void modifyButtonFunctionOnSecondPage() {
        gotoPreviousStep(true);

    }

    /**
     * Snapshot of step-one component values, taken in gotoNextStep before step one's components
     * are replaced. gotoPreviousStep reads it back, and onSaveInstanceState saves it while on step
     * two.
     */
    protected Bundle page1Bundle;

    /**
     * With padding p, the box gets a top margin of -p, pulling it up, and a bottom margin of p.
     * The first button gets 2p above and 2p below on tablets (p below on mobile). The optional
     * history button gets 2p above, below and left on tablets, and p above on mobile. Tablet
     * widths are fixed at 250 px.
     */
    private void addButtonsToStepThree(ViewGroup rootLayout, Bundle state) {

        LinearLayout whiteBoxBackgroundView = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.smartbank_whitebox, null);

        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
        llp.setMargins(0, margin * -1, 0, margin);
        llp.gravity = Gravity.CENTER;
        if (isMobile) {
            whiteBoxBackgroundView.setBackgroundColor(getResources().getColor(R.color.BackgroundGrey));
            whiteBoxBackgroundView.setOrientation(LinearLayout.VERTICAL);
        } else {
            whiteBoxBackgroundView.setOrientation(LinearLayout.HORIZONTAL);
        }
        whiteBoxBackgroundView.setLayoutParams(llp);

        SBButton controlButton1 = new SBButton(getActivity());
        controlButton1.setComponentId("submitButton");
        controlButton1
                .setValue(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionCheck", "Tranzakciók ellenőrzése"));
        controlButton1.setBackgroundResource(R.drawable.sbbuttongreybgstates);
        if (isMobile) {
            llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        llp.gravity = Gravity.CENTER;
        if (!isMobile) {
            llp.width = 250;
        }

        margin = margin * 2;

        llp.topMargin = margin;
        if (!isMobile) {
            llp.bottomMargin = margin;
        } else {
            llp.bottomMargin = margin / 2;
        }
        controlButton1.setLayoutParams(llp);

        whiteBoxBackgroundView.addView(controlButton1.getView());

        // The same hook also adds the history flag to the result page's button mask.
        if(isHistoryButtonNeeded()){
            SBButton controlButton2 = new SBButton(getActivity());
            controlButton2.setComponentId("historyButton");
            controlButton2.setValue(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.accounthistory", "Számlatörténet"));
            controlButton2.setBackgroundResource(R.drawable.sbbuttongreybgstates);
            if (isMobile) {
                llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else {
                llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            llp.gravity = Gravity.CENTER;
            if (!isMobile) {
                llp.width = 250;
            }
            if (!isMobile) {
                llp.topMargin = margin;
                llp.bottomMargin = margin;
                llp.leftMargin = margin;
            } else {
                llp.topMargin = margin / 2;
            }
            controlButton2.setLayoutParams(llp);

        controlButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both result buttons switch the host activity to a menu page: this one to
                // AccountHistory, the first one to TransactionCheck.
                MenuEnum page = MenuEnum.AccountHistory;
                ((SBInnerFrameActivity)getActivity()).switchToPage(page);
            }
        });

        whiteBoxBackgroundView.addView(controlButton2.getView());
    }
        rootLayout.addView(whiteBoxBackgroundView);

        controlButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuEnum page = MenuEnum.TransactionCheck;
                ((SBInnerFrameActivity)getActivity()).switchToPage(page);
            }
        });
    }

    /**
     * Default null. A non-null button has its id ORed into the result page's button mask.
     */
    public SBDeafultResultPage.ResultButton getSpecialButtonInThirdStep(){
        return null;
    }

    /**
     * Requires onCreate to have run, since it creates approvalWorkflowClass.
     */
    protected void startWorkflow(InputAncestorWithMobilToken workflowItem) {
        approvalWorkflowClass.createWorkflowTaskFragment(workflowItem);
    }

    protected void gotoNextStep() {
        gotoNextStep(-1);
    }

    /**
     * Records the template position, then advances according to the current step. StepTemplate
     * goes to StepOne, StepOne goes to StepTwo, and StepTwo opens the result page in place of this
     * fragment. The position is stored even when the step is not StepTemplate.
     */
    protected void gotoNextStep(int templateSelectorPosition) {
    	GUIUtil.hideSoftKeyboard(getActivity());
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putInt("templatePosition", templateSelectorPosition);
        if (Step.StepTemplate.equals(getActualStep())) {
            setActualStep(getActualStep().nextStep(getActualStep()));

            ((ViewGroup) rootView).removeAllViews();

            // savedInstanceState is passed on so step one can reselect the template whose position
            // was just stored.
            View newStepView = createStepLayout(getActualStep(), getActivity().getLayoutInflater(), null, savedInstanceState);
            ((ViewGroup) rootView).addView(newStepView);

        } else if (Step.StepOne.equals(getActualStep())) {

            if (page1Bundle == null) {
                page1Bundle = new Bundle();
            }

            try {
                // The snapshot must be taken before createStepLayout replaces pageComponentList
                // with step two's components.
                SBComponentGenerator.saveComponentsToBundle(page1Bundle, pageComponentList);
            } catch (NoSBComponentException e) {
                EQLLogger.logDebug("PageComponentList cannot save to bundle!");
            }

            setActualStep(getActualStep().nextStep(getActualStep()));

            ((ViewGroup) rootView).removeAllViews();

            // A null state means step two never reapplies a template position.
            View newStepView = createStepLayout(getActualStep(), getActivity().getLayoutInflater(), null, null);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
            newStepView.setAnimation(fadeOutAnimation);
            ((ViewGroup) rootView).addView(newStepView);

            // The scroll is posted so it runs after the new view is attached. The cast requires
            // rootView to be a ScrollView.
            rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((ScrollView) rootView).fullScroll(ScrollView.FOCUS_UP);

                }
            }, 1L);
            
            FragmentActivity fa = getActivity();
            if(fa instanceof SBInnerFrameActivity){
            	((SBInnerFrameActivity)fa).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.threestep.step2.title", "Adatok ellenőrzése"));
            }

        } else if (Step.StepTwo.equals(getActualStep())) {

            // Create ResultPage
            SBDeafultResultPage resultPage = new SBDeafultResultPage();
            // Reads the strings written by workflowTaskCallbackBridge. A missing key gives null.
            Bundle extras = new Bundle();
            extras.putString("TR_ID", savedInstanceState.getString(SBThreeStepAncestorFragment.PARAM_TRID));
            extras.putString("message", savedInstanceState.getString(SBThreeStepAncestorFragment.PARAM_RESULTMSG));
            extras.putString("info", savedInstanceState.getString(SBThreeStepAncestorFragment.PARAM_RESULTINFO));
            extras.putString(SBThreeStepAncestorFragment.PARAM_IS_INBANK_TRANSFER, savedInstanceState.getString(SBThreeStepAncestorFragment.PARAM_IS_INBANK_TRANSFER));
            extras.putString("title", getTitle());


            List<String> messages = outputAncestor.getDefaultMessages();

			// The result type is put into extras only when there is at least one default message.
			// SIKER maps to SIKER; PARKOLAS and ALAIRASSZUKSEGES map to PARKOLO; anything else
			// maps to SIKERTELEN. Every case except SIKER replaces the message with cutMessage of
			// the output's messages.
			int resultType = 1;
			if (messages.size() > 0) {
				String msgType = messages.get(0);

                switch (msgType) {
					case "SIKER":
						resultType = SBDeafultResultPage.ResultType.SIKER.getId();
						break;
					case "PARKOLAS":
						resultType = SBDeafultResultPage.ResultType.PARKOLO.getId();
                        extras.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
						break;
					case "FRAUDCHECKDECLINEDTRANSACTION":
						resultType = SBDeafultResultPage.ResultType.SIKERTELEN.getId();
                        extras.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
						break;
					case "ALAIRASSZUKSEGES":
						resultType = SBDeafultResultPage.ResultType.PARKOLO.getId();
                        extras.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
						break;
					default:
						resultType = SBDeafultResultPage.ResultType.SIKERTELEN.getId();
                        extras.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
						break;
				}

                extras.putInt("resultType", resultType);
			}

            // The first matching subclass decides the transfer type and whether a template is
            // saved locally, so the order of these checks matters when one subclass extends
            // another.
            if (this instanceof DomesticTransferFragment) {
                // The return-URL type is used only when a deeplink return URL exists and the
                // contract type, lowercased, equals "lakossagi". Otherwise the deeplink values in
                // Session are cleared, even if none was set.
                if (Session.isHasDeeplinkReturnURL() && Session.getBejelentkezesiAdatok().getSzerzodesTipus().toLowerCase().equals("lakossagi")) {
                    extras.putInt("transferType", SBDeafultResultPage.TransferType.DOMESTIC_WITH_RETURN_URL.getId());
                } else {
                    extras.putInt("transferType", SBDeafultResultPage.TransferType.DOMESTIC.getId());
                    Session.setDeeplinkReturnURL(null);
                    Session.setHasDeeplinkReturnURL(false);
                }
            	// A QR bill paid by transfer sends an Input_QRSZAMLAFIZETESUTALAS, which saves no template.
            	Input_DomesticForintTransfer temp = inputAncestor instanceof Input_DomesticForintTransfer ? (Input_DomesticForintTransfer) inputAncestor : null;
            	// A template is built only when the input asks for one. Its map keys are the input
            	// field names, and it is added to the session's templates, which are then
            	// re-sorted.
            	if(temp != null && temp.isTemplate()){
                	Log.i("saveTemplate", "local save");
                	final TransferTemplate tr = new TransferTemplate();
                	tr.setType("TRANSFER_TEMPLATE");
                	Map<String, String> map = new HashMap<String, String>();
                	map.put("isTransferAmount", temp.getIsTransferAmount());
                	map.put("isGranteeName", temp.getIsGranteeName());
                	map.put("isTargetAccount", temp.getIsTargetAccount());
                	map.put("isProxy", temp.getIsProxy());
                	map.put("isProxyValue", temp.getIsProxyValue());
                	map.put("isNarration1", temp.getIsNarration1());
                	map.put("isNarration2", temp.getIsNarration2());
                	tr.setName(temp.getSaveTemplate());
                	tr.setValues(map);
                	tr.setInputToTemplate(map);
                	Session.getBejelentkezesiAdatok().getTemplates().addTemplate(tr);
                	Session.getBejelentkezesiAdatok().sortTransferTemplates();
                }
            } else if (this instanceof ForeignCurrencyTransferFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.FOREIGN.getId());
                // This and the following casts are unconditional, so for these subclasses
                // inputAncestor must be exactly the matching input type.
                Input_ForeignTransfer temp = ((Input_ForeignTransfer) inputAncestor);
            	if(temp.isTemplate()){
                	Log.i("saveTemplate", "local save");
                	final TransferForeignTemplate tr = new TransferForeignTemplate();
                	tr.setType("FOREIGN_EXCHANGE_TRANSFER_TEMPLATE");
                	Map<String, String> map = new HashMap<String, String>();
                	map.put("isTransferAmount", temp.getIsTransferAmount());
                	map.put("isName", temp.getIsGranteeName());
                	map.put("isTargetAccount", temp.getIsTargetAccount());
                	map.put("isNarration1", temp.getIsNarration1());
                	map.put("isNarration2", temp.getIsNarration2());
                	map.put("isProxy", temp.getIsProxy());
                	map.put("isProxyValue", temp.getIsProxyValue());
                	map.put("isAccountType", temp.getIsAccountType()+"");
                	tr.setName(temp.getSaveTemplate());
                	tr.setValues(map);
                	tr.setInputToTemplate(map);
                	Session.getBejelentkezesiAdatok().getTemplates().addTemplate(tr);
                	Session.getBejelentkezesiAdatok().sortTransferForeignTemplates();
                }

            } else if (this instanceof CardTransferFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.CARD_TO_CARD.getId());
                Input_034_24HCardTransfer temp = ((Input_034_24HCardTransfer) inputAncestor);
            	if(temp.isTemplate()){
                	Log.i("saveTemplate", "local save");
                	final Card7x24Template tr = new Card7x24Template();
                	tr.setType("24_HOUR_TRANSFER_TEMPLATE");
                	Map<String, String> map = new HashMap<String, String>();
                	map.put("isTransferAmount", temp.getIsTransferAmount());
                	map.put("isInitialCard", temp.getIsInitialCard());
                	map.put("isTargetCard", temp.getIsTargetCard());
                	tr.setName(temp.getSaveTemplate());
                	tr.setValues(map);
                	tr.setInputToTemplate(map);
                	Session.getBejelentkezesiAdatok().getTemplates().addTemplate(tr);
                	Session.getBejelentkezesiAdatok().sortTransferTemplates();
                }

            } else if (this instanceof MobilePrepaidFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.PREPAID.getId());
                Input_PREPAIDFELTOLTES temp = ((Input_PREPAIDFELTOLTES) inputAncestor);
            	if(temp.isTemplate()){
                	Log.i("saveTemplate", "local save");
                	final PrepaidTemplate tr = new PrepaidTemplate();
                	tr.setType("PREPAID_TEMPLATE");
                	Map<String, String> map = new HashMap<String, String>();
                	map.put("AMOUNT", temp.getIsAmount());
                	map.put("PHONE", temp.getIsPhoneNumber());
                	// PHONETYPE stores the numeric id from idForMobileType as a string, not the
                	// provider value itself.
                	map.put("PHONETYPE", String.valueOf(Input_PREPAIDFELTOLTES.idForMobileType(temp.getIsSzolgaltato())));
                	tr.setName(temp.getSaveTemplate());
                	tr.setValues(map);
                	tr.setInputToTemplate(map);
                	Session.getBejelentkezesiAdatok().getTemplates().addTemplate(tr);
                	Session.getBejelentkezesiAdatok().sortTransferTemplates();
                }

            } else if (this instanceof PayRequestNewFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.NEW_PAY_REQUEST.getId());
                Input_FizetesiKerelemInditasa temp = ((Input_FizetesiKerelemInditasa) inputAncestor);
            	if(temp.isTemplate()){
                	Log.i("saveTemplate", "local save");
                	final PayRequestTemplate tr = new PayRequestTemplate();
                	tr.setType("UJ_FIZETESI_KERELEM_TEMPLATE");
                	// Reuses the input's own map and takes the name from getIsTemplateMentesName
                	// instead of getSaveTemplate.
                	Map<String, String> map = temp.getMap();
                	tr.setName(temp.getIsTemplateMentesName());
                	tr.setValues(map);
                	tr.setInputToTemplate(map);
                	Session.getBejelentkezesiAdatok().getTemplates().addTemplate(tr);
                	Session.getBejelentkezesiAdatok().sortTransferTemplates();
                }

            } else if (this instanceof PayRequestPayOrDeclineFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.PAY_REQUEST.getId());

            } else if (this instanceof MotorwayTicketFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.MOTORWAY.getId());
                Input_AUTOPALYAMATRICAVASARLAS temp = ((Input_AUTOPALYAMATRICAVASARLAS) inputAncestor);
            	if(temp.isTemplate()){
                	Log.i("saveTemplate", "local save");
                	final MatricaTemplate tr = new MatricaTemplate();
                	tr.setType("MATRICA_TEMPLATE");
                	Map<String, String> map = new HashMap<String, String>();
                	map.put("isInitialCard",temp.getIsInitialCard());
                	map.put("isFelsegjelzes",temp.getIsFelsegjelzes());
                	map.put("isRendszam",temp.getIsRendszam());
                	map.put("isType",temp.getIsType());
                	map.put("isCategory",temp.getIsCategory());
                	map.put("isAmount",temp.getIsAmount());
                	map.put("isVevoOrszag",temp.getIsVevoOrszag());
                	map.put("isVevoNev",temp.getIsVevoNev());
                	map.put("isVevoKozteruletNev",temp.getIsVevoKozteruletNev());
                	map.put("isVevoKozteruletTipus",temp.getIsVevoKozteruletTipus());
                	map.put("isVevoHazszam",temp.getIsVevoHazszam());
                	map.put("isVevoIrsz",temp.getIsVevoIrsz());
                	map.put("isVevoVaros",temp.getIsVevoVaros());
                	map.put("isVevoEmail",temp.getIsVevoEmail());
                	map.put("isVevoEmeletAjto",temp.getIsVevoEmeletAjto());
                	map.put("isCeges",temp.getIsCeges());
                	map.put("isAdoszam",temp.getIsAdoszam());
                	map.put("isCeges",temp.getIsCeges());
                	// ESZAMLANEV takes the same value as isVevoNev.
                	map.put("ESZAMLANEV",temp.getIsVevoNev());

                	tr.setName(temp.getSaveTemplate());
                	tr.setValues(map);
                	tr.setInputToTemplate(map);
                	Session.getBejelentkezesiAdatok().getTemplates().addTemplate(tr);
                	Session.getBejelentkezesiAdatok().sortTransferTemplates();
                }


            } else if (this instanceof TimeDepositFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.TIME_DEPOSIT.getId());

            } else if (this instanceof QRWebshopFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.QR_WEBSHOP.getId());

            } else if (this instanceof CsekkrendezoThreeStep) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.CSEKKRENDEZO.getId());
            } else if (this instanceof TavszamlaThreeStep) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.DIJNET.getId());
            } else if (this instanceof TransferMerged) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.PENZKULDES.getId());
            } else if (this instanceof CardTransferMerged) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.CARD_TO_CARD.getId());
            } else if (this instanceof PhoneNumberTransferFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.PENZKULDES.getId());
            }else if (this instanceof ThreeDSecureChangeThreeStepFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.THREE_D_SEC.getId());
            } else if(this instanceof QRCsekkfizetesFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.QR_CSEKK_FIZETES.getId());
            } else if(this instanceof ChangeTelekodThreeStepFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.CHANGE_TELEKOD.getId());
            } else if(this instanceof IdopontFoglalasFragment) {
                extras.putInt("transferType", SBDeafultResultPage.TransferType.APPOINTMENT.getId());
            }

            // Buttons combine as a bit mask. For example, the transactions and history buttons
            // give Transactions.getId() | History.getId(). Starting from 0, the first plain
            // assignment gives the same result as an OR.
            int buttonMask = 0;
            if(isTransactionsButtonNeeded()) {
                buttonMask = SBDeafultResultPage.ResultButton.Transactions.getId();
            }
            if(isHistoryButtonNeeded()) {
                buttonMask |= SBDeafultResultPage.ResultButton.History.getId();
            }
            SBDeafultResultPage.ResultButton specialButton = getSpecialButtonInThirdStep();
            if(specialButton != null) {
                buttonMask |= specialButton.getId();
            }
            extras.putInt("buttonIds", buttonMask);
            // Always true for result pages opened from this class.
            extras.putBoolean("pageNumberNeeded", true);

            resultPage.setArguments(extras);
            ((SBInnerFrameActivity) getActivity()).switchContent(resultPage);
        }
        // Scrolls to the top after every branch, including the result page switch.
        if (getActivity() != null && getActivity() instanceof SBInnerFrameActivity) {
            ((SBInnerFrameActivity) getActivity()).scrollToTop();
        }
    }

    protected boolean isTransactionsButtonNeeded() {
        return true;
    }

    /**
     * Controls the history button both in the step-three layout and in the result page's button
     * mask.
     */
    public abstract boolean isHistoryButtonNeeded();

    /**
     * Default null, which keeps the standard forward text on step one.
     */
    protected String getForwardButtonText(){
        return null;
    }

    /**
     * StepTemplate goes to StepOne. StepOne goes to StepTemplate when needTemplateStep is true,
     * otherwise it rebuilds StepOne. Every other step goes to StepOne. The new layout is built
     * with null state, so no template position is reapplied.
     */
    protected void gotoPreviousStep(boolean revertData) {
    	GUIUtil.hideSoftKeyboard(getActivity());
        // Change the actual step
        Step prevStep = Step.StepOne;
        switch (getActualStep()) {
            case StepTemplate:
                prevStep = Step.StepOne;
                break;
            case StepOne:
                prevStep = needTemplateStep() ? Step.StepTemplate : Step.StepOne;
                break;
            default:
                prevStep = Step.StepOne;
        }
        setActualStep(prevStep);

        ((ViewGroup) rootView).removeAllViews();

        View newStepView = createStepLayout(getActualStep(), getActivity().getLayoutInflater(), null, null);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        newStepView.setAnimation(fadeOutAnimation);
        ((ViewGroup) rootView).addView(newStepView);

        rootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ScrollView) rootView).fullScroll(ScrollView.FOCUS_UP);

            }
        }, 1L);
        
        FragmentActivity fa = getActivity();
        if(fa instanceof SBInnerFrameActivity){
        	((SBInnerFrameActivity)fa).setTitle(getTitle());
        }

        // restore PageComponentList
        if (revertData) {
            // Values come from page1Bundle, and only when savedInstanceState is non-null. After a
            // normal forward move, gotoNextStep has already set savedInstanceState.
            if (savedInstanceState != null) {
                try {
                    SBComponentGenerator.recoverComponentsFromBundle(page1Bundle, pageComponentList);
                } catch (NoSBComponentException e) {
                    EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
                }

            }
        } else {
            // Without a restore, the subclass hook gets the chance to clear what step one holds.
            cancelDataOnStepOne();
        }
    }

    /**
     * On step one or two, shows that step's info text in an alert. On any other step, it shows a
     * dialog with a gesture image chosen by device type and by whether the language is "hu". A tap
     * on the image's layout closes the dialog.
     */
    View.OnClickListener onInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(Step.StepOne.equals(getActualStep())) {
                GUIUtil.showAlert(getActivity(), getInfoTextForStepOne(), getFragmentManager());
            } else if(Step.StepTwo.equals(getActualStep())) {
                GUIUtil.showAlert(getActivity(), getInfoTextForStepTwo(), getFragmentManager());
            } else {
                Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
          		dialog.setContentView(R.layout.gesture_help_threestep);

          		ImageView imgGesture = (ImageView) dialog.findViewById(R.id.threestep_gesture_image);
          		String language = LanguageProperties.instance().getLanguage();
          		
          		if (isMobile) {
  					if ("hu".equals(language)) {
  						imgGesture.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_mobil));
  					} else {
  						imgGesture.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_mobil_eng));
  					}					
  				} else {
  					if ("hu".equals(language)) {
  						imgGesture.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_ipad));
  					} else {
  						imgGesture.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_ipad_eng));
  					}
  				}
          		LinearLayout lt = (LinearLayout) dialog.findViewById(R.id.gesture_layout_id);
          		lt.setOnClickListener(new View.OnClickListener() {
          			
          			@Override
          			public void onClick(View v) {
          				dialog.dismiss();
          				
          			}
          		});
          		dialog.show();
            }
        }
    };

    /**
     * Both info texts are shown by onInfoClickListener. A non-null value also lets the tablet
     * title bar show its info button on that step.
     */
    public abstract String getInfoTextForStepOne();

    public abstract String getInfoTextForStepTwo();

    protected abstract List<PdfRow> addPdfRow(String label, String value);

    /**
     * Hook run after step one and its buttons are built, including nextButton. The default does
     * nothing.
     */
    public void afterAllStepOneComponentsAndButtonsCreated() {
    }

    /**
     * When the returned list ends with a nested list and the device is not mobile, the button row
     * is placed inside that nested list.
     */
    public abstract List<Object> getComponentArraysListForStepOne(LinearLayout linearLayout, LinearLayout accountSelectorLayout);

    /**
     * Called with the fragment arguments each time step one is built, before
     * afterAllStepOneComponentsAndButtonsCreated.
     */
    protected void setStepOneValuesFromArguments(Bundle args) {

    }

    /**
     * Called by gotoPreviousStep when it does not restore the saved values.
     */
    protected void cancelDataOnStepOne() {

    }

    /**
     * Its list is followed by the step-two button row.
     */
    public abstract List<Object> getComponentArraysListForStepTwo();

    /**
     * Called after currency has been updated from the chosen account, by both the template-step
     * selector and step one's selector.
     */
    protected void onAccountChanged(Szamla szamla, int position) {

    }

    /**
     * Default true, which shows an account selector on the template step and on step one.
     */
    public boolean isAccountSelector() {
        return true;
    }
    /**
     * In this class it only decides, together with isAccountSelector, whether the selector layout
     * is brought to the front.
     */
    protected boolean isCardSelector(){
        return false;
    }

    /**
     * Default null, which makes step one advance without a workflow.
     */
    protected InputAncestorWithMobilToken fetchFirstStepData() {
        return null;
    }

    /**
     * May return null; validate then treats the step as valid without checking anything.
     */
    protected abstract InputAncestorWithMobilToken fetchTransferData();

    /**
     * Receives the output, possibly null, of a workflow started while still on step one.
     */
    protected void firstStepServiceCallback(OutputAncestor outputAncestor) {

    }

    /**
     * Fills the step one fields from the selected template.
     */
    public abstract void setFieldsFromTemplate(int position, TemplateAncestor template, boolean gotoTemplate);

    /**
     * Called at the end of onCreate, before any view exists.
     */
    public void beforeFirstStep() {

    }

    /**
     * Each type check is separate, so a component that matches several types gets each call.
     * Object and custom-item selectors are cast to SBSelector, so they must extend it.
     */
    private void setErrorModeToComponent(SBComponent sbComponent, boolean errorMode) {
        if(sbComponent != null) {
            if(sbComponent instanceof SBTitledEditText) {
                ((SBTitledEditText)sbComponent).setErrorMode(errorMode);
            }
            if(sbComponent instanceof SBPhoneNumberEditText) {
                ((SBPhoneNumberEditText)sbComponent).setErrorMode(errorMode);
            }
            if(sbComponent instanceof SBTitledTextView) {
                ((SBTitledTextView)sbComponent).setErrorMode(errorMode);
            }
            if(sbComponent instanceof SBSelector || sbComponent instanceof SBObjectSelector || sbComponent instanceof SBCustomItemSelector) {
                ((SBSelector)sbComponent).setErrorMode(errorMode);
            }
        }
    }

    /**
     * Marks each named component and shows its message in the way suited to its type. Date-switch
     * errors each open their own alert, and any remaining matched types are joined into one alert.
     * Keys with no matching component show nothing. For example, two joined errors A and B read
     * "A\n\nB" on mobile and "A\nB" on tablets.
     */
    private void showValidateErrors(ValidateResult validateResult) {
        StringBuilder errors = new StringBuilder("");

        for (Map.Entry<String, String> entry : validateResult.getValidateMap().entrySet()) {
            SBComponent component = SBComponentGenerator.getSBComponentById(pageComponentList, PAGE1_PREFIX + entry.getKey());
            setErrorModeToComponent(component, true);
            if(component != null) {
                if (component instanceof SBTitledEditText) {
                    ((SBTitledEditText) component).setError(entry.getValue());
                } else if(component instanceof SBSwitchEditText) {
                    ((SBSwitchEditText) component).showError(entry.getValue());
                } else if(component instanceof SBPhoneNumberEditText) {
                    ((SBPhoneNumberEditText)component).setError(entry.getValue());
                } else if (component instanceof SBDateAndTimeSelector) {
                    ((SBDateAndTimeSelector) component).setError(entry.getValue());
                } else if(component instanceof SBSwitchDateSelector){
                    DialogInterface.OnClickListener emptyListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    GUIUtil.showAlert(getActivity(), "", entry.getValue(), "Ok", emptyListener);
                } else {
                    if(errors.length() != 0) {
                        errors.append("\n");
                        if(isMobile) {
                            errors.append("\n");
                        }
                    }
                    errors.append(entry.getValue());
                }
            }
        }
        if (errors.length() > 0) {
            GUIUtil.showAlert(getActivity(), errors.toString(), getFragmentManager());
        }
    }

    public void setMessageFromOutput(String message) {
        messageFromOutput = message;
    }

    public void setTransactionIdFromOutput(String transactionId) {
        this.transactionIdFromOutput = transactionId;
    }

    public String getMessageFromOutput() {
        return messageFromOutput;
    }

    public String getTransactionIdFromOutput() {
        return transactionIdFromOutput;
    }
    /**
     * Both values are written at the end of workflowTaskCallbackBridge and read through the
     * accessors above.
     */
    String messageFromOutput = "";
    String transactionIdFromOutput = "";

    /**
     * On step one, passes the output to firstStepServiceCallback. On later steps, writes the
     * message, the first info, the in-bank flag and the transaction id into savedInstanceState for
     * gotoNextStep, so savedInstanceState must be non-null by then. It always returns true.
     */
    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int pageNumber, int pageToId) {

        // This local shadows the field and is copied into it at the end. On step one it stays "".
        String messageFromOutput = "";
        if (!getActualStep().equals(Step.StepOne)) {
            if (output != null) {

                output.isError();
                // Output messages joined by FormatUtil. When that is empty, a fixed failure or
                // success text is used instead, depending on isError.
                messageFromOutput = FormatUtil.concatenateErrors(output.getMessages());
                if (output.isError()) {
                    if (messageFromOutput.length() > 0) {
                        savedInstanceState.putString(PARAM_RESULTMSG, messageFromOutput);
                    } else {
                        messageFromOutput = GUIUtil.getValue("mobilalkalmazas.mw.HIBA", "A tranzakció nem hajtódott végre.");

                        savedInstanceState.putString(PARAM_RESULTMSG, messageFromOutput);
                    }
                    if (output.getInfos() != null && output.getInfos().size() > 0) {
                        savedInstanceState.putString(PARAM_RESULTINFO, output.getInfos().get(0));
                    }
                    savedInstanceState.putString(SBThreeStepAncestorFragment.PARAM_IS_INBANK_TRANSFER, isInBankTransfer);
                    savedInstanceState.putString(SBThreeStepAncestorFragment.PARAM_TRID, output.getTransactionId());
                } else {
                    if (messageFromOutput.length() > 0) {
                        savedInstanceState.putString(PARAM_RESULTMSG, messageFromOutput);
                    } else {
                        messageFromOutput = GUIUtil.getValue("mobilalkalmazas.mw.SIKER", "A tranzakció sikeresen végrehajtva.");

                        savedInstanceState.putString(PARAM_RESULTMSG, messageFromOutput);
                    }
                    if (output.getInfos() != null && output.getInfos().size() > 0) {
                        savedInstanceState.putString(PARAM_RESULTINFO, output.getInfos().get(0));
                    }

                    savedInstanceState.putString(SBThreeStepAncestorFragment.PARAM_IS_INBANK_TRANSFER, isInBankTransfer);
                    savedInstanceState.putString(SBThreeStepAncestorFragment.PARAM_TRID, output.getTransactionId());
                }
            } else {
                // No output: the transaction was declined
                savedInstanceState.putString(PARAM_RESULTMSG,
                        GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "A tranzakció elutasításra került."));
                savedInstanceState.putString(SBThreeStepAncestorFragment.PARAM_IS_INBANK_TRANSFER, isInBankTransfer);
                savedInstanceState.putString(SBThreeStepAncestorFragment.PARAM_TRID, ERROR_TRID);
            }
        } else {
            firstStepServiceCallback(output);
        }
        // Recorded on every step, so step one's workflow also updates it. A null output gives "-".
        transactionIdFromOutput = output != null ? output.getTransactionId() : ERROR_TRID;
        this.messageFromOutput = messageFromOutput;

        return true;
    }

    /**
     * Stores the workflow output and advances. From step one this opens step two; from step two it
     * opens the result page, which reads this output.
     */
    @Override
    public void approvalWorkflowResult(OutputAncestor resultOutput) {

        this.outputAncestor = resultOutput;
        gotoNextStep();
    }

    /**
     * Uses View.setEnabled, which stops the click listener from firing, rather than
     * SBButton.setButtonEnabled.
     */
    public void setStepTwoJovahagyasButtonEnabled(boolean isEnabled) {
        if(nextButton == null) {
            return;
        }
        nextButton.setEnabled(isEnabled);
    }
}
