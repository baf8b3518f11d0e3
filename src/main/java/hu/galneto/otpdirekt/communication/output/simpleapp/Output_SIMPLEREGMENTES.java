/*
 * Adds no fields or behaviour to OutputAncestor beyond an explicit no-argument constructor.
 */
package hu.galneto.otpdirekt.communication.output.simpleapp;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_SIMPLEREGMENTES extends OutputAncestor {
    public Output_SIMPLEREGMENTES() {
    }
}
