package hu.galneto.otpdirekt.framework.workflow;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.ResultCode;

/**
 * A waiting dialog that runs one WorkflowTask (one web-service call) and hands its answer to the
 * listener: APPROVE_NEEDED when the answer asks for approval, ERROR on an error (or no answer),
 * OK otherwise. Retained across configuration changes, so a running call is not lost.
 */
public class WorkflowTaskFragment extends DialogFragment {

    private WorkflowTask task;
    private InputAncestor input;
    private WorkflowListener listener;
    private boolean started = false;

    public void setTask(WorkflowTask task, InputAncestor input, WorkflowListener listener) {
        this.task = task;
        this.input = input;
        this.listener = listener;
        task.setFragment(this);
    }

    public void setWorkFlowListener(WorkflowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setCancelable(false);
        if (task != null && !started) {
            started = true;
            task.execute(input);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(176, 32, 32, 32)));
        dialog.setContentView(R.layout.progressbar);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // keeps the retained dialog from being dismissed on rotation
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /** Called by the task on the main thread with the answer. */
    public void taskFinished(OutputAncestor output) {
        task = null;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        int resultCode;
        if (output == null) {
            resultCode = ResultCode.ERROR.getValue();
        } else if (output.isJovahagyasszukseges()) {
            resultCode = ResultCode.APPROVE_NEEDED.getValue();
        } else if (output.isError()) {
            resultCode = ResultCode.ERROR.getValue();
        } else {
            resultCode = ResultCode.OK.getValue();
        }
        if (listener != null) {
            listener.workflowTaskCallback(output, RequestCode.WORKFLOW_TASK_FRAGMENT.getValue(), resultCode);
        }
    }
}
