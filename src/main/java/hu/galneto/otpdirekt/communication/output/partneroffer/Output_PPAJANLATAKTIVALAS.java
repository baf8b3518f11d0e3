/*
 * Declares no fields or methods of its own and only extends OutputAncestor.
 */
package hu.galneto.otpdirekt.communication.output.partneroffer;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_PPAJANLATAKTIVALAS extends OutputAncestor
{
	/* Schema:
						nincs
	 */

}
