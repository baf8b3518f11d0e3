/*
 * Callback the tasks in this package use to return their OutputAncestor.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public interface AsyncResponse {
    void processFinish(OutputAncestor output);
}
