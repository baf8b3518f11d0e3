/*
 * Callback a listener implements to receive a finished query's OutputAncestor result.
 */
package hu.galneto.otpdirekt.functions.payrequest;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public interface FizetesiSzamlaLekerdezesResponse {
    void processFinish(OutputAncestor outputAncestor);
}
