/*
 * Remembers, per template name, the refresh type of each input whose isJovahagyasNeeded() is true,
 * so a later approval-sending call can look it up by workflow name.
 */
package hu.galneto.otpdirekt.communication.webservice;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;

import java.util.HashMap;
import java.util.Map;

public class ActiveWorkflows {
    /**
     * Shared by every caller through static methods; a later input with the same template name
     * replaces the earlier refresh type.
     */
    private static Map<String, InputAncestor.RefreshType> activeWorkflows = new HashMap<>();

    public static void addWorkflowName(InputAncestor input){
        if(input.isJovahagyasNeeded()) {
            activeWorkflows.put(input.getTemplateName(), input.getRefreshType());
        }
    }

    public static InputAncestor.RefreshType getActiveWorkflowRefreshType(String workflowName){
        return activeWorkflows.get(workflowName);
    }
}
