/*
 * Callback through which the registration tasks return their web-service output to their caller.
 */
package hu.galneto.otpdirekt.functions.other.newibmb;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public interface DSZ_Response {

    void processFinish(OutputAncestor outputAncestor);
}
