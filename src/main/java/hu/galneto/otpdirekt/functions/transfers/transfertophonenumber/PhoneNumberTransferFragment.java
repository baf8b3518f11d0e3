/*
 * Drives a three-step money transfer to a phone number. Step one builds the amount, phone,
 * beneficiary-name and narration inputs, fetchTransferData turns their text into an
 * Input_PENZKULDES request, and step two renders that request, read from inputAncestor, as a
 * read-only summary. While building that summary, step two also refills a static list of PdfRow
 * label/value pairs that other code reads through phoneNumberTransferPdfList(). Picking a contact
 * goes through onActivityResult, which may copy the contact's name into the beneficiary field. The
 * input fields are created in step one and only read afterwards, so the step one builder must run
 * before fetchTransferData or onActivityResult.
 */
package hu.galneto.otpdirekt.functions.transfers.transfertophonenumber;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_PENZKULDES;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PhoneNumberTransferTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBPhoneNumberEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.functions.transfer.CommonThreeStep;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberTransferFragment extends CommonThreeStep {


    /**
     * Input fields created by getComponentArraysListForStepOne; they stay null until it runs, and
     * later steps read their current text.
     */
    SBTitledEditText narrationEdit;
    SBSwitchEditText sbSwitchEditText;
    SBPhoneNumberEditText phoneNumberEdit;
    SBTitledEditText oppositeEdit;
    SBTitledEditText amountEdit;

    /**
     * Static, so one list is shared by every instance of this fragment; step two clears it and
     * then adds its rows, so it holds the rows of the latest summary built.
     */
    private static List<PdfRow> phoneNumberTransferPdfList = new ArrayList<PdfRow>();

    /**
     * Returns the live list rather than a copy, so callers see any later clear or addition.
     */
    public static List<PdfRow> phoneNumberTransferPdfList() {
        return phoneNumberTransferPdfList;
    }

    /**
     * Appends one row to the shared list and returns that same list, so rows keep the order in
     * which they were added.
     */
    @Override
    protected List<PdfRow> addPdfRow(String key, String value){
        PdfRow pdfRow = new PdfRow(key, value);
        phoneNumberTransferPdfList.add(pdfRow);

        return phoneNumberTransferPdfList;
    }


    @Override
    public InputType getInputType() {
        return InputType.Input_PENZKULDES;
    }



    /**
     * Builds the request from the step one fields. The narration is trimmed and its line breaks
     * removed, then split at 28 characters: a 40-character text gives its first 28 characters to
     * narration1 and the remaining 12 to narration2, while text of 28 characters or fewer stays
     * whole with narration2 empty. Two 28-character parts match the 56 set by setMaxCount on the
     * narration field.
     */
    @Override
    protected InputAncestorWithMobilToken fetchTransferData() {


        String narration1 = narrationEdit.getValueEditText().getText().toString();
        narration1 = narration1.trim();
        narration1 = narration1.replace("\n","");
        String narration2 = narration1;



        //56 maxCount
        if (narration1.length() <= 28)
        {
            narration1 = narration1.substring(0, narration1.length());
            narration2 = "";
        }else {
            narration1 = narration1.substring(0, 28);
            narration2 = narration2.substring(28, narration2.length());
        }

        // The amount loses spaces and commas, so "12 345" becomes "12345"; the phone loses
        // parentheses and dashes, so "(20)123-4567" becomes "201234567". The grantee name is
        // passed as typed.
        return new Input_PENZKULDES(oppositeEdit.getValueEditText().getText().toString(),  narration1, narration2, amountEdit.getValueEditText().getText().toString().
                replace(" ", "").replace(",", ""), phoneNumberEdit.getValueEditText().getText().toString().replace("(", "").replace(")", "").
                replace("-", ""), "");
    }

    /**
     * Inflates the confirmation page and fills it from the selected account in Session and from
     * the request held in inputAncestor, then records the same values as PDF rows. Returns a
     * one-element list holding the page.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {

        // Clearing first keeps rows from an earlier pass through step two out of the list.
        phoneNumberTransferPdfList.clear();
        View pageTwo;
        List<Object> list = new ArrayList<Object>();
        pageTwo = View.inflate(getActivity(), R.layout.domestic_second_page, null);
        // The activity's tabs are hidden while the summary is shown.
        SBInnerFrameActivity.getContext().getTabs().setVisibility(View.GONE);

        Input_PENZKULDES input = null;
        boolean hasTemplate = false;

        TextView fromTitle = (TextView) pageTwo.findViewById(R.id.fromTitle);
        fromTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan"));

        TextView accountName = (TextView) pageTwo.findViewById(R.id.accountName);
        TextView accountNumber = (TextView) pageTwo.findViewById(R.id.accountNumber);
        TextView accountBalance = (TextView) pageTwo.findViewById(R.id.accountBalance);


        TextView whenTitle = (TextView) pageTwo.findViewById(R.id.whenTitle);
        whenTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.step2.howmuch.title", "Mennyit"));

        TextView date = (TextView) pageTwo.findViewById(R.id.date);
        TextView amount = (TextView) pageTwo.findViewById(R.id.amount);


        TextView forTitle = (TextView) pageTwo.findViewById(R.id.forTitle);
        forTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.for.title", "Kinek"));


        TextView targetAccountNumber = (TextView) pageTwo.findViewById(R.id.targetAccountNumber);
        TextView targetName = (TextView) pageTwo.findViewById(R.id.targetName);


        TextView commentTitle = (TextView) pageTwo.findViewById(R.id.commentTitle);

        commentTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.narration.title", "Közlemény"));
        TextView comment = (TextView) pageTwo.findViewById(R.id.comment);


        TextView templateTitle = (TextView) pageTwo.findViewById(R.id.templateTitle);
        templateTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));

        LinearLayout templateLayout = (LinearLayout) pageTwo.findViewById(R.id.templateLayout);
        TextView templateName = (TextView) pageTwo.findViewById(R.id.templateName);

        accountNumber.setText(FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        accountName.setText(Session.selectedAccount.getName());
        accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());

        // This summary shows no date row.
        date.setVisibility(View.GONE);


        // input stays null unless inputAncestor holds an Input_PENZKULDES; a template name counts
        // only when it is non-null and non-empty, and only then is the template row shown.
        if (inputAncestor instanceof Input_PENZKULDES) {
            input = (Input_PENZKULDES) inputAncestor;
            if (input.getSaveTemplate() != null)
            {
                if(!input.getSaveTemplate().equals(""))
                    hasTemplate = true;
            }

        }

        if (hasTemplate) {
            templateLayout.setVisibility(View.VISIBLE);
            templateName.setText(input.getSaveTemplate());
        } else {
            templateLayout.setVisibility(View.GONE);
        }

        // value stays 0.0 when input is null; amount text that is not a number is logged and also
        // leaves 0.0 on screen.
        Double value = 0.0;
        if (input != null) {
            try {
                value = Double.parseDouble(input.getIsTransferAmount());
            } catch (NumberFormatException e) {
                EQLLogger.logError("Illegal transfer amount:" + input.getIsTransferAmount());
            }
        }

        amount.setText(FormatUtil.formatAmountWithCurrency(value, false, currency));

        if (input != null) {
            targetAccountNumber.setText(FormatUtil.formatPhoneNumberByValue(input.getIsTargetPhone()));
        }

        if (input != null) {
            targetName.setText(input.getIsGranteeName());
        }
        // The two narration parts are rejoined with a line break only when the second is
        // non-empty, so a 40-character narration shows as 28 characters, a break, then 12.
        String narration = "";
        if (input != null) {
            narration = input.getIsNarration1();
            if (input.getIsNarration2() != null && !"".equals(input.getIsNarration2())) narration += "\n" + input.getIsNarration2();
            comment.setText(narration);
        }


        // The PDF rows repeat the summary in the order amount, beneficiary name, phone number,
        // narration, using the same formatted amount and phone text as the screen.
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.amount", "Átutalás összege"), FormatUtil.formatAmountWithCurrency(value, false, currency));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.granteename", "Kedvezményezett neve"), input.getIsGranteeName());
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiarynumber", "Telefonszám"), FormatUtil.formatPhoneNumberByValue(input.getIsTargetPhone()));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.narration", "Közlemény"), narration);


        list.add(pageTwo);
        return list;
    }

    /**
     * Copies the phone-number transfer templates from the communication instance into a new list;
     * the result is empty when there are no templates at all or none of this kind.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {
        List<TemplateAncestor> list = new ArrayList<TemplateAncestor>();

        Templates templates = OTPCommunicationFactory.communicationInstance().getTemplates();
        List<PhoneNumberTransferTemplate> linkNumberTransferTemplates = null;

        if (templates != null) {
            linkNumberTransferTemplates = templates.getPhoneNumberTransferTemplates();

        }

        if (linkNumberTransferTemplates != null && linkNumberTransferTemplates.size() > 0) {
            for (PhoneNumberTransferTemplate t : linkNumberTransferTemplates) {
                list.add(t);
            }
        }

        return list;
    }

    @Override
    public void setFieldsFromTemplate(int index, TemplateAncestor template, boolean confirm) {
        if (template == null) return;

    }

    /**
     * Reports that this flow has no template step.
     */
    @Override
    protected boolean needTemplateStep() {
        return false;
    }


    @Override
    public boolean isAccountSelector() {
        return true;
    }


    /**
     * Top padding given to the amount field in step one.
     */
    private final int PADDING = 60;

    @Override
    public String getInfoTextForStepOne() {
        return null;
    }

    /**
     * Creates the four step one fields and returns them in display order: amount, phone number,
     * beneficiary name, narration. Each field gets a component id, a title and, for the first
     * three, a hint; on mobile the amount field is laid out horizontally.
     */
    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout linearLayoutComponent, LinearLayout buttonLayout) {
        List<Object> list = new ArrayList<Object>();

        amountEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.AMOUNT);
        amountEdit.setPadding(0, PADDING, 0, 0);
        amountEdit.setComponentId("p1isTransferAmount");
        if (isMobile)
            amountEdit.setComponentOrientation(LinearLayout.HORIZONTAL);

        amountEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.amount", "Átutalás összege"));
        amountEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.amount.ph", "Szükséges"));

        // The amount field uses the amount edit type of SBEditText.
        amountEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);

        phoneNumberEdit = new SBPhoneNumberEditText(getActivity(), this);
        phoneNumberEdit.setComponentId("p1isTargetPhone");


        phoneNumberEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiarynumber", "Telefonszám"));
        phoneNumberEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiarynumber.ph", "Szükséges"));


        // The phone number and, below, the beneficiary name are each kept to one line and capped
        // at 32 characters.
        phoneNumberEdit.getValueEditText().setMaxLines(1);
        phoneNumberEdit.getValueEditText().setSingleLine();
        phoneNumberEdit.getValueEditText().setMaxLength(32);


        oppositeEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.OPPOSITE);
        oppositeEdit.setComponentId("p1isGranteeName");


        oppositeEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiary", "Kedvezményezett neve"));
        oppositeEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiary.ph", "Szükséges"));

        oppositeEdit.getValueEditText().setMaxLines(1);
        oppositeEdit.getValueEditText().setSingleLine();
        oppositeEdit.getValueEditText().setMaxLength(32);

        narrationEdit = new SBTitledEditText(getActivity());
        narrationEdit.setComponentId("p1isNarration1");

        narrationEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.narration", "Közlemény"));
        // A 56-character limit fits the two 28-character parts that fetchTransferData produces.
        narrationEdit.setMaxCount(56);

        list.add(amountEdit);
        list.add(phoneNumberEdit);
        list.add(oppositeEdit);
        list.add(narrationEdit);

        return list;
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers.phoneNumberTransfer", "Pénzküldés");
    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {

    }

    @Override
    protected void saveInstanceCustom(Bundle outState) {

    }


    @Override
    public boolean isProgressDialog() {
        return true;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    /**
     * The phone field gets the result first. Then, only for its contact-picker request code and an
     * OK result, the first row of the picked contact is read for its number and display name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        phoneNumberEdit.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SBPhoneNumberEditText.getRequestCode() && resultCode == getActivity().RESULT_OK) {
            String phone = "";
            Uri contactData = data.getData();
            String[] queryFields = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            };
            // Only the number and display name columns are requested, and the cursor is closed
            // once both are read.
            Cursor c = getActivity().getContentResolver().query(contactData, queryFields, null, null, null);

            c.moveToFirst();
            int columnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);     // column to index for phone
            int columnIndex2 = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME); //index for name

            // Spaces are removed before the prefix checks, so the lengths compared below count
            // only digits and a leading plus.
            String phoneNumber = c.getString(columnIndex).replace(" ", "");
            String contactName = c.getString(columnIndex2);
            c.close();

            phone = new String(phoneNumber);

            // strip the Hungarian country/trunk prefix
            if (phone.length() == 13 && phone.startsWith("0036")) {
                // Each prefix form leaves nine digits for a full-length number: "+36201234567" has
                // length 12 and becomes "201234567", and "06301234567" has length 11 and becomes
                // "301234567".
                phone = phone.substring(4);
            } else if (phone.length() == 12 && phone.startsWith("+36")) {
                phone = phone.substring(3);
            } else if (phone.length() == 11 && phone.startsWith("06")) {
                phone = phone.substring(2);
            }

            // only mobile area codes fill in the beneficiary name
            if (phone.length() == 9) {
                // A number such as "0612345678" has length 10, matches no prefix rule and so never
                // gets here; "201234567" gives pre "20" and fills the beneficiary name with the
                // contact's display name.
                String pre = phone.substring(0, 2);
                if (pre.equals("20") || pre.equals("30") || pre.equals("31") || pre.equals("70"))
                    oppositeEdit.setValue(contactName);

            }

        }
    }

}
