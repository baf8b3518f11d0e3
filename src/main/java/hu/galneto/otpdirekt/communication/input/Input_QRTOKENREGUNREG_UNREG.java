/*
 * Builds a request whose only own field sets the operation to UNREG.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_QRTOKENREGUNREG_UNREG extends InputAncestorWithMobilToken{
	public Input_QRTOKENREGUNREG_UNREG() {
        setObject("muvelet", "UNREG");
	}
}
