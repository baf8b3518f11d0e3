/*
 * Sends one request through WebServiceCall.sendMessage on a background thread and hands the answer
 * to the attached WorkflowTaskFragment on the UI thread.
 */
package hu.galneto.otpdirekt.framework.workflow;

import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;

public class WorkflowTask extends AsyncTask<InputAncestor, Void, OutputAncestor> {

    WorkflowTaskFragment mFragment;

    void setFragment(WorkflowTaskFragment fragment) {
        mFragment = fragment;
    }

    @Override
    protected OutputAncestor doInBackground(InputAncestor... inputAncestors) {
        OutputAncestor answer;

        // Only the first argument is sent; execute must be given at least one input.
        answer = WebServiceCall.sendMessage(inputAncestors[0]);
        return answer;
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        // Without an attached fragment, the answer is dropped.
        if (mFragment == null) {
            return;
        }
        mFragment.taskFinished(output);
    }

}
