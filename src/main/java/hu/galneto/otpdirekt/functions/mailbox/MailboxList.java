package hu.galneto.otpdirekt.functions.mailbox;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_POSTALADAKARBANTARTAS;
import hu.galneto.otpdirekt.communication.input.Input_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Record_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.FragmentTag;
import hu.galneto.otpdirekt.framework.FrameInterface;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.framework.workflow.WorkflowTask;
import hu.galneto.otpdirekt.framework.workflow.WorkflowTaskFragment;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mailbox fragment. It loads the message list, shows one message in detail, and deletes a message
 * through a confirmed workflow task.
 */
public class MailboxList extends SBListAncestorFragment<Input_POSTALADALEKERDEZES_UZENET, MailboxListItem> implements WorkflowListener {

    private static final String SHAREDPREF_UNREAD_NUMBER = "UNREAD_NUMBER";

    ArrayList<MailboxListItem> listItems;
    GenericListAdapter<MailboxListItem> mailboxAdapter;
    Output_POSTALADALEKERDEZES_UZENET output;
    private Output_POSTALADALEKERDEZES mails;

    private boolean isDeleteIcon = false;

    public MailboxList() {
    }

    @Override
    public ArrayList<MailboxListItem> getListItems() {
        return listItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, a workflow task fragment may still be attached. It is pointed at this
        // instance so its callback reaches the live fragment.
        WorkflowTaskFragment workflowTask = (WorkflowTaskFragment) getFragmentManager().findFragmentByTag(FragmentTag.WORKFLOW_TASK.getValue());
        if (workflowTask != null) {
            workflowTask.setTargetFragment(this, RequestCode.WORKFLOW_TASK_FRAGMENT.getValue());
            workflowTask.setWorkFlowListener(this);
        }
        // The list starts outside mail detail mode. Opening a message switches detail mode on.
        SBInnerFrameActivity.getContext().setMailDetail(false);
    }

    @Override
    public boolean setListItems(OutputAncestor output) {

        mails = (Output_POSTALADALEKERDEZES) output;
        if (output != null && mails.getUzenetek() != null && mails.getUzenetek().size() > 0) {
            if (getListItems() == null) {
                setListItems(new ArrayList<MailboxListItem>());
            }
            for (Record_POSTALADALEKERDEZES uzenet : mails.getUzenetek()) {
                getListItems().add(new MailboxListItem(uzenet, getActivity()));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String getNoResultMessage() {
        // On a failed answer, the server's message replaces the default no-result text.
        if (mails != null && !mails.isSiker()) {
            return mails.getWholeMessage();
        }
        return super.getNoResultMessage();
    }

    @Override
    public void setListItems(ArrayList<MailboxListItem> listItems) {
        this.listItems = listItems;
    }

    @Override
    public void init() {

    }

    @Override
    public void setDetailsItem(OutputAncestor output) {
        this.output = (Output_POSTALADALEKERDEZES_UZENET) output;
    }

    @Override
    public List<?> getDetailsComponentsForCheckedItem() {
        SBInnerFrameActivity.getContext().setMailDetail(true);
        Record_POSTALADALEKERDEZES uzenet = getCheckedItem().getMailboxRecord();

        // Counts down only the first time an unread message is opened. Both the session counter
        // and the stored counter drop by one.
        if (!uzenet.getOlvasott()) {
            Session.setOlvasatlanUzenetekSzama(Session.getOlvasatlanUzenetekSzama() - 1);
            SharedPreferences sp = EQLSharedPreferences.getMailboxPreferences(getActivity());
            int unread = sp.getInt(SHAREDPREF_UNREAD_NUMBER, 0);
            sp.edit().putInt(SHAREDPREF_UNREAD_NUMBER, unread - 1).apply();
        }

        // Marking the message read locally stops a reopen from counting it again, and its list row
        // turns grey.
        uzenet.setOlvasott(true);

        List<Object> results = new ArrayList<Object>();
        SBTextView subjectView = new SBTextView(getActivity());
        subjectView.setBold((FrameInterface) getActivity());
        subjectView.setComponentId("title");
        int topPadding = getResources().getDimensionPixelSize(R.dimen.component_textviewmargin_top);
        subjectView.setPadding(subjectView.getPaddingLeft(), topPadding, subjectView.getPaddingRight(), subjectView.getPaddingBottom());
        // The trailing newline separates the subject from the body.
        subjectView.setValue(output.getSubject() + "\n");

        SBTextView messageView = new SBTextView(getActivity());
        messageView.setComponentId("text");
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setLinksClickable(true);

        // The body arrives with escaped angle brackets. Restoring them lets Html.fromHtml render
        // the tags, so "&lt;b&gt;Hi&lt;/b&gt;" shows a bold "Hi".
        Spanned text = Html.fromHtml(output.getMessage().replace("&lt;", "<").replace("&gt;", ">"));
        messageView.setValue(text);

        results.add(subjectView);
        results.add(messageView);

        isDeleteIcon = true;
        ((SBInnerFrameActivity) getActivity()).changeMenuItemsMailbox(true, false, this);

        return results;
    }

    @Override
    public Input_POSTALADALEKERDEZES_UZENET getInputForItemsLoad() {
        // The list call takes no input, so none is built.
        return null;
    }

    @Override
    public InputAncestor getInputForDetailsLoad() {
        return new Input_POSTALADALEKERDEZES_UZENET(getCheckedItem().getId());
    }

    @Override
    public OutputAncestor getItemsCallToMW(Input_POSTALADALEKERDEZES_UZENET input) {
        // The input is ignored; the list query has no parameters.
        return OTPCommunicationFactory.communicationInstance().call_POSTALADALEKERDEZES();
    }

    @Override
    public OutputAncestor getDetailsCallToMW(InputAncestor input) {
        return OTPCommunicationFactory.communicationInstance().call_POSTALADALEKERDEZES_UZENET((Input_POSTALADALEKERDEZES_UZENET) input);
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.mailbox", "Postaláda");
    }

    @Override
    public boolean hasDetailsActionBarItems() {
        return true;
    }


    @Override
    protected GenericListAdapter<MailboxListItem> getListAdapter() {
        // Sorting happens once, when the adapter is first created, using
        // MailboxListItem.compareTo. Items added later are not re-sorted here.
        if (mailboxAdapter == null) {
            Collections.sort(getListItems());
            mailboxAdapter = new MailboxAdapter(getActivity(), getListItems(), R.layout.listitem_default_mobile_mailbox, this);
        }
        return mailboxAdapter;
    }

    @Override
    public List<ActionBarMenuItem> getActionBarItemsForDetails() {
        return new ArrayList<ActionBarMenuItem>();
    }

    /* WorkFlow *************************************************/

    public void deleteMail() {

        // The delete request is sent only after the user confirms. It uses the item that is
        // checked when OK is pressed.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Input_POSTALADAKARBANTARTAS input = new Input_POSTALADAKARBANTARTAS(getCheckedItem().getId());
                WorkflowTaskFragment workflowTask = new WorkflowTaskFragment();
                workflowTask.setTask(new WorkflowTask(), input, MailboxList.this);
                workflowTask.setTargetFragment(MailboxList.this, RequestCode.WORKFLOW_TASK_FRAGMENT.getValue());
                workflowTask.show(getFragmentManager(), FragmentTag.WORKFLOW_TASK.getValue());
            }
        };
        GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.mail.delete.message", "Biztosan törölni kívánja a kiválasztott üzenetet?"), okListener, getActivity().getSupportFragmentManager());
    }

    @Override
    public void workflowTaskCallback(OutputAncestor output, int requestCode, int resultCode) {
        if (output.isSiker()) {
            // The row is removed before the activity check, so the list is updated even when the
            // fragment is detached. On phones, back then leaves the detail view.
            getListAdapter().removeAt(selectedPostition);
            getListAdapter().notifyDataSetChanged();
            if (getActivity() == null) return;
            if (getResources().getBoolean(R.bool.isMobile)) {
                getActivity().onBackPressed();
            }
        } else {
            // On failure, the server's message is shown and the list stays unchanged.
            GUIUtil.showAlert(getActivity(), output.getWholeMessage(), getActivity().getSupportFragmentManager());
        }
    }

}
