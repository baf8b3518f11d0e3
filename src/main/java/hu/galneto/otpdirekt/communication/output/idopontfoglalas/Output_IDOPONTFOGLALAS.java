/*
 * Empty output type for the IDOPONTFOGLALAS call; adds nothing to OutputAncestor.
 */
package hu.galneto.otpdirekt.communication.output.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_IDOPONTFOGLALAS extends OutputAncestor {
}
