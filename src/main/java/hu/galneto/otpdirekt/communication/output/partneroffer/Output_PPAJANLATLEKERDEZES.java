/*
 * An empty subclass of OutputAncestor with no members of its own.
 */
package hu.galneto.otpdirekt.communication.output.partneroffer;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_PPAJANLATLEKERDEZES extends OutputAncestor
{

}
