/*
 * Callback contract taking one finished web-service output, shaped like DSZ_Response.
 */
package hu.galneto.otpdirekt.functions.other.newibmb;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public interface DSZREGResponse {

    void processFinish(OutputAncestor outputAncestor);
}
