/*
 * Shared three-step flow for transfer screens: gotoNextStep advances from template selection to
 * data entry, from data entry to verification, and from verification to a result. The result is
 * either handed as arguments to a separate SBDeafultResultPage, or, when the activity reports
 * isFromTransfer(), drawn in place by sikerLayout, buildParkoloLayout or buildSikertelenLayout.
 * Each in-place result view reads the transaction id and message from the output, wires a home
 * button and a new-transfer button, and appends a stepper. The runtime subclass (card or
 * phone-number transfer) decides the PDF rows, the transferType argument and whether a card
 * template is saved. The step-content overrides here return null, false or do nothing.
 */
package hu.galneto.otpdirekt.functions.transfer;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_034_24HCardTransfer;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Card7x24Template;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBStepper;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.PdfReportUtil;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.functions.pdfshare.PdfTemplateTag;
import hu.galneto.otpdirekt.functions.transfers.card.CardTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonThreeStep extends SBThreeStepAncestorFragment {

    /**
     * From the inner frame the home button goes to the accounts page. Any other host is cast to
     * SBOuterFrameActivity and sent to login, so the host must be one of these two types.
     */
    private void homeButtonClick() {
        if (getActivity() instanceof SBInnerFrameActivity) {
            ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
        } else {
            ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login);
        }
    }

    /**
     * Builds the in-place result for an accepted but not yet executed order. It is used for both
     * the PARKOLAS and ALAIRASSZUKSEGES outcomes.
     */
    private View buildParkoloLayout() {
        View errorResultPage = View.inflate(getActivity(), R.layout.three_step_result_parkolo, null);

        TextView textInfo = (TextView) errorResultPage.findViewById(R.id.textInfo);
        TextView trTitle = (TextView) errorResultPage.findViewById(R.id.trTitle);
        TextView trId = (TextView) errorResultPage.findViewById(R.id.trId);

        TextView failedInfo = (TextView) errorResultPage.findViewById(R.id.failedInfo);

        LinearLayout transactionCheckBtnLayout = (LinearLayout) errorResultPage.findViewById(R.id.buttonsContainer);
        View separator = errorResultPage.findViewById(R.id.divider);

        SBButton transactionCheckBtn = (SBButton) errorResultPage.findViewById(R.id.secondaryButton);
        SBButton nextPaymentBtn = (SBButton) errorResultPage.findViewById(R.id.primaryButton);

        SBButton homeBtn = (SBButton) errorResultPage.findViewById(R.id.button);

        textInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.parkolo", "Megbízását befogadtuk!"));
        trTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
        trId.setText(getTransactionIdFromOutput());

        String parkolo = GUIUtil.getValue("mw.PARKOLAS","");
        String message = getMessageFromOutput();
        // When the output message equals the localized parking text, a fixed explanatory subtitle
        // replaces it. Any other message is shown as HTML exactly as returned.
        if(parkolo.equals(message)){
            failedInfo.setText(Html.fromHtml(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.subtitle.parkolo", "A megbízás feldolgozása a számlavezető rendszer legközelebbi nyitását követően történik meg.")));
        } else {
            failedInfo.setText(Html.fromHtml(getMessageFromOutput()));
        }

        // The secondary button is hidden on this page, so only the home and new-transfer buttons
        // are visible.
        transactionCheckBtn.setVisibility(View.GONE);
        homeBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeButtonClick();
            }

        });

        transactionCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        nextPaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryButtonClick();
            }
        });

        // The stepper is inflated separately and added as the last child of the result root, so it
        // appears below the result content. Step 2 marks the final step of the three.
        View stepper = View.inflate(getActivity(), R.layout.three_step_stepper, null);
        SBStepper step = (SBStepper) stepper.findViewById(R.id.stepper);
        step.setCurrentStep(2);
        step.setPadding(0, 0, 0, 20);

        ((ViewGroup) errorResultPage).addView(stepper);

        return errorResultPage;
    }

    /**
     * Builds the in-place failure result. The output message is shown as HTML, and the primary
     * button is relabelled as a retry that restarts the transfer page.
     */
    private View buildSikertelenLayout() {
        View errorResultPage = View.inflate(getActivity(), R.layout.three_step_result_sikertelen, null);

        TextView textInfo = (TextView) errorResultPage.findViewById(R.id.textInfo);
        TextView trTitle = (TextView) errorResultPage.findViewById(R.id.trTitle);
        TextView trId = (TextView) errorResultPage.findViewById(R.id.trId);

        TextView failedInfo = (TextView) errorResultPage.findViewById(R.id.failedInfo);

        LinearLayout transactionCheckBtnLayout = (LinearLayout) errorResultPage.findViewById(R.id.buttonsContainer);
        View separator = errorResultPage.findViewById(R.id.divider);

        SBButton transactionCheckBtn = (SBButton) errorResultPage.findViewById(R.id.secondaryButton);
        SBButton nextPaymentBtn = (SBButton) errorResultPage.findViewById(R.id.primaryButton);

        SBButton homeBtn = (SBButton) errorResultPage.findViewById(R.id.button);

        textInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.failed", "Sikertelen tranzakció!"));
        trTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
        trId.setText(getTransactionIdFromOutput());

        failedInfo.setText(Html.fromHtml(getMessageFromOutput()));

        transactionCheckBtn.setVisibility(View.GONE);
        nextPaymentBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.failed.primaryButton.text", "Megpróbálom mégegyszer"));
        homeBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeButtonClick();
            }

        });

        transactionCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        nextPaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryButtonClick();
            }
        });

        View stepper = View.inflate(getActivity(), R.layout.three_step_stepper, null);
        SBStepper step = (SBStepper) stepper.findViewById(R.id.stepper);
        step.setCurrentStep(2);
        step.setPadding(0, 0, 0, 20);

        ((ViewGroup) errorResultPage).addView(stepper);

        return errorResultPage;
    }

    /**
     * Builds the in-place success result. Unlike the other two result views, it keeps the
     * secondary check button visible and adds a PDF share button.
     */
    public View sikerLayout() {
        View successResultPage = View.inflate(getActivity(), R.layout.three_step_result_siker, null);

        TextView textInfo = (TextView) successResultPage.findViewById(R.id.textInfo);
        TextView trTitle = (TextView) successResultPage.findViewById(R.id.trTitle);
        TextView trId = (TextView) successResultPage.findViewById(R.id.trId);

        LinearLayout transactionCheckBtnLayout = (LinearLayout) successResultPage.findViewById(R.id.buttonsContainer);
        View separator = successResultPage.findViewById(R.id.divider);

        SBButton transactionCheckBtn = (SBButton) successResultPage.findViewById(R.id.secondaryButton);
        SBButton nextPaymentBtn = (SBButton) successResultPage.findViewById(R.id.primaryButton);

        SBButton homeBtn = (SBButton) successResultPage.findViewById(R.id.button);
        SBButton pdfShareButton = (SBButton) successResultPage.findViewById(R.id.pdfShareButton);

        textInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.success", "Sikeres tranzakció!"));
        trTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
        trId.setText(getTransactionIdFromOutput());

        pdfShareButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.share.button.text", "Megosztás"));
        // Sharing produces the PDF on demand from the current output, so it reflects the
        // transaction id and message at the time of the click.
        pdfShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatePdf();
            }
        });


        nextPaymentBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.success.primaryButton.text", "Új utalás"));

        transactionCheckBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionCheck", "Ellenőrzés"));
        homeBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));


        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeButtonClick();
            }

        });

        transactionCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        nextPaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryButtonClick();
            }
        });

        View stepper = View.inflate(getActivity(), R.layout.three_step_stepper, null);
        SBStepper step = (SBStepper) stepper.findViewById(R.id.stepper);
        step.setCurrentStep(2);
        step.setPadding(0, 0, 0, 20);

        ((ViewGroup) successResultPage).addView(stepper);

        return successResultPage;
    }

    /**
     * Both new-transfer and retry reopen the transfer menu. The cast requires the host to be
     * SBInnerFrameActivity; any other host throws ClassCastException.
     */
    private void primaryButtonClick() {

        ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Transfer);
    }

    /**
     * Builds a PdfTemplateTag from the output's transaction id and message, the screen title, the
     * subclass-specific rows and the current date. It then renders the template and asks
     * PdfReportUtil to write the file.
     */
    private void generatePdf (){
        String trid = getTransactionIdFromOutput();
        String content = getMessageFromOutput();
        String functionName = getTitle();
        String items = "";
        // The row source depends on the runtime subclass. For any other subclass, items stays an
        // empty string and the PDF has no rows.
        if (this instanceof CardTransferFragment) {
            items = PdfReportUtil.creatingPdfRows(getContext(), CardTransferFragment.getCardTransferPdfList());
        } else if (this instanceof PhoneNumberTransferFragment) {
            items = PdfReportUtil.creatingPdfRows(getContext(), PhoneNumberTransferFragment.phoneNumberTransferPdfList());
        }
        String date = DateUtil.inputLongDateFormat(new Date());

        PdfTemplateTag tag = new PdfTemplateTag();
        tag.setFunctionName(functionName);
        tag.setTransactionIdLabel(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
        tag.setTransactionIdValue(trid);
        tag.setFeedBackText(content);
        tag.setItems(items);
        tag.setDate(date);

        String finalTemplate = PdfReportUtil.replaceDataFromTemplate(tag, getContext());
        // The file is named after the transaction id in the app's external files directory. For
        // example, an id of 123 gives <external dir>/123.pdf, so a second share of the same
        // transaction uses the same path.
        String filePath = getContext().getExternalFilesDir(null).toString() + "/" + tag.getTransactionIdValue() + ".pdf";
        File file = new  File(filePath);
        PdfReportUtil.generatePdfReportTask(getContext(), finalTemplate, filePath);
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        // Fragments are managed by the host activity's support manager, so getActivity() must be
        // non-null when this is called.
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public String getTitle() {
        // The title is null here. In generatePdf and in the result arguments it is used as
        // returned, so subclasses supply the visible title.
        return null;
    }

    @Override
    public String getInfoTextForStepOne() {
        return null;
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout advertisementContainer, LinearLayout infoTextPanel) {
        return null;
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        return null;
    }

    @Override
    protected InputAncestorWithMobilToken fetchTransferData() {
        return null;
    }

    @Override
    protected void saveInstanceCustom(Bundle savedInstanceState) {

    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {

    }

    @Override
    public boolean isHistoryButtonNeeded() {
        // No history button is requested, so the History bit is not added to buttonIds unless a
        // subclass overrides this.
        return false;
    }

    @Override
    public List<TemplateAncestor> getTemplates() {
        return null;
    }

    @Override
    public void setFieldsFromTemplate(int tempLatePosition, TemplateAncestor templateAncestor, boolean forVerify) {

    }

    @Override
    protected List<PdfRow> addPdfRow(String nev, String value) {
        return null;
    }

    /**
     * Advances one step based on getActualStep(). Every branch ends by scrolling the inner frame
     * to the top, provided the fragment is still attached to one.
     */
    @Override
    protected void gotoNextStep(int templatePosition) {

        GUIUtil.hideSoftKeyboard(getActivity());
        // The state bundle is created here if absent. The template branch passes it to
        // createStepLayout, and the result branch reads from it, so neither sees a null bundle.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // The key is prefixed with the input type name; an input type named X stores under
        // XtemplatePosition. This keeps positions of different transfer kinds apart in the same
        // bundle.
        savedInstanceState.putInt(getInputType().name() + "templatePosition", templatePosition);

        // From template selection, the next step is built with the saved state so the chosen
        // template position can be applied.
        if (Step.StepTemplate.equals(getActualStep())) {
            setActualStep(getActualStep().nextStep(getActualStep()));
            ((ViewGroup) rootView).removeAllViews();
            View first = createStepLayout(getActualStep(), getActivity().getLayoutInflater(), null, savedInstanceState);
            ((ViewGroup) rootView).addView(first);

        } else if (Step.StepOne.equals(getActualStep())) { // Ha elsõ lépésnél tartunk

            // Step-one field values are saved into page1Bundle before the views are removed, so
            // they can be restored when returning. If saving fails, the failure is only logged and
            // the flow still advances.
            if (page1Bundle == null) {
                page1Bundle = new Bundle();
            }
            try {
                SBComponentGenerator
                        .saveComponentsToBundle(page1Bundle, pageComponentList);
            } catch (NoSBComponentException e) {
                EQLLogger.logDebug("PageComponentList cannot save to bundle!");
            }
            // tovább a uv.2-re
            setActualStep(getActualStep().nextStep(getActualStep()));
            ((ViewGroup) rootView).removeAllViews();
            // The verification step is built with no saved state, so its contents come fresh from
            // the current input rather than an earlier bundle.
            View second = createStepLayout(getActualStep(), getActivity().getLayoutInflater(), null, null);
            Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
            second.setAnimation(fadeout);
            ((ViewGroup) rootView).addView(second);
            // The scroll is posted with a 1 ms delay so it runs after the new child is laid out.
            // An immediate fullScroll would act on the old, empty content height.
            rootView.postDelayed(new Runnable() {
                public void run() {
                    ((ScrollView) rootView).fullScroll(ScrollView.FOCUS_UP);
                }
            }, 1L);

            // Inside the inner frame the title becomes the verification title. Elsewhere, only the
            // transfer flow sets the money-sending title.
            FragmentActivity activity = getActivity();
            if (activity instanceof SBInnerFrameActivity) {
                SBInnerFrameActivity sbBaseframe = (SBInnerFrameActivity) activity;
                sbBaseframe.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.threestep.step2.title", "Adatok ellenőrzése"));
            } else if (SBInnerFrameActivity.getContext().isFromTransfer()) {
                activity.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.title", "Pénzküldés"));
            }

        } else if (Step.StepTwo.equals(getActualStep())) {  // ha második lépésnél tartunk
            // The result fragment receives its transaction id and message from keys trid and
            // errormsg of the state bundle. A missing key gives null.
            SmartBankFragment fragment = new SBDeafultResultPage();
            Bundle arguments = new Bundle();
            arguments.putString("TR_ID", savedInstanceState.getString("trid"));
            arguments.putString("message", savedInstanceState.getString("errormsg"));
            arguments.putString("title", this.getTitle());

            // Only the first default message decides the result type. SIKER means success,
            // PARKOLAS and ALAIRASSZUKSEGES both map to the parking result, and any other code
            // means failure. Every non-success case replaces the message with the cut output
            // messages. If the list is empty, no resultType is set.
            List<String> defaultMessages = outputAncestor.getDefaultMessages();
            if (defaultMessages.size() > 0) {
                String message = defaultMessages.get(0);
                switch (message) {
                    case "SIKER":
                        arguments.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                        break;
                    case "PARKOLAS":
                        arguments.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                        arguments.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
                        break;
                    case "ALAIRASSZUKSEGES":
                        arguments.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                        arguments.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
                        break;
                    default:
                        arguments.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                        arguments.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
                }
            }

            // For card transfers, inputAncestor must be an Input_034_24HCardTransfer, or the cast
            // throws ClassCastException.
            if (this instanceof CardTransferFragment) {
                arguments.putInt("transferType", SBDeafultResultPage.TransferType.CARD_TO_CARD.getId());

                Input_034_24HCardTransfer hbI034cardToCardInput = (Input_034_24HCardTransfer) inputAncestor;

                // When the input asks for a template, one is built from the input's three flags
                // and saved template name. The same map is passed as both values and template
                // input.
                if(hbI034cardToCardInput.isTemplate()){
                    Log.i("saveTemplate", "local save");

                    Card7x24Template cardTemplate = new Card7x24Template();
                    cardTemplate.setType("24_HOUR_TRANSFER_TEMPLATE");


                    //Esetleges template információk
                    Map<String, String> values = new HashMap<>();
                    values.put("isTransferAmount", hbI034cardToCardInput.getIsTransferAmount());
                    values.put("isInitialCard", hbI034cardToCardInput.getIsInitialCard());
                    values.put("isTargetCard", hbI034cardToCardInput.getIsTargetCard());

                    cardTemplate.setName(hbI034cardToCardInput.getSaveTemplate());
                    cardTemplate.setValues(values);
                    cardTemplate.setInputToTemplate(values);

                    // The template is added to the session's login data, then the transfer
                    // templates are re-sorted so the new entry takes its ordered place
                    // immediately.
                    Session.getBejelentkezesiAdatok().getTemplates().addTemplate(cardTemplate);
                    Session.getBejelentkezesiAdatok().sortTransferTemplates();
                }

            } else if (this instanceof PhoneNumberTransferFragment) {
                arguments.putInt("transferType", SBDeafultResultPage.TransferType.PENZKULDES.getId());
            }

            // Result buttons are combined as a bit mask by OR-ing each wanted button's id. If none
            // is wanted, buttonIds stays 0.
            int buttons = 0;
            if (isTransactionsButtonNeeded()) {
                buttons |= SBDeafultResultPage.ResultButton.Transactions.getId();
            }
            if (isHistoryButtonNeeded()) {
                buttons |= SBDeafultResultPage.ResultButton.History.getId();
            }
            SBDeafultResultPage.ResultButton specialButtonInThirdStep = getSpecialButtonInThirdStep();
            if (specialButtonInThirdStep != null) {
                buttons |= specialButtonInThirdStep.getId();
            }
            arguments.putInt("buttonIds", buttons);
            arguments.putBoolean("pageNumberNeeded", true);

            fragment.setArguments(arguments);

            // pénzküldésből indítva az eredmény helyben jelenik meg, nem külön eredményoldalon
            if (SBInnerFrameActivity.getContext().isFromTransfer()) {

                ((ViewGroup) rootView).removeAllViews();
                // In-place display repeats the same mapping from the first default message to a
                // result, but adds the matching layout to the cleared root. If the list is empty,
                // the root is left empty.
                if (defaultMessages.size() > 0) {
                    String message = defaultMessages.get(0);
                    switch (message) {
                        case "SIKER":
                            arguments.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                            ((ViewGroup) rootView).addView(sikerLayout());
                            break;
                        case "PARKOLAS":
                            arguments.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                            arguments.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
                            ((ViewGroup) rootView).addView(buildParkoloLayout());
                            break;
                        case "ALAIRASSZUKSEGES":
                            arguments.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                            arguments.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
                            ((ViewGroup) rootView).addView(buildParkoloLayout());
                            break;
                        default:
                            arguments.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                            arguments.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
                            ((ViewGroup) rootView).addView(buildSikertelenLayout());
                    }
                }

            } else {
                ((SBInnerFrameActivity) getActivity()).switchContent(fragment);
            }


        }
        // This scroll runs after any branch, including the result branch, so every new step or
        // result opens at its top.
        if (getActivity() != null && getActivity() instanceof SBInnerFrameActivity) {
            ((SBInnerFrameActivity) getActivity()).scrollToTop();

        }
    }
}
