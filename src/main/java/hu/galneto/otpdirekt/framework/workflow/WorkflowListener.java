/*
 * Callback through which a workflow task returns a server answer with its request and result
 * codes.
 */
package hu.galneto.otpdirekt.framework.workflow;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public interface WorkflowListener {

    void workflowTaskCallback(OutputAncestor output, int listenerId, int resultCode);

}
