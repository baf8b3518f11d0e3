/*
 * Empty subclass: its requests carry only what InputAncestorWithMobilToken provides.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_PPAJANLATLEKERDEZES extends InputAncestorWithMobilToken {
}
