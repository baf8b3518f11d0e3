/*
 * Contract between the approval workflow and its host: the host supplies the activity, fragment
 * managers and SmartBankFragment, screens task results through the bridge method, and receives
 * final approval answers.
 */
package hu.galneto.otpdirekt.framework.workflow;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

public interface ApprovalWorkflowCallback {

	public boolean workflowTaskCallbackBridge(OutputAncestor answer, int resultPositionFragment, int resultCodeFragment);
	public FragmentManager getCustomFragmentManager();
	public Activity getActivity();
	public void approvalWorkflowResult(OutputAncestor answer);
	public SmartBankFragment getSmartBankFragment();

}
