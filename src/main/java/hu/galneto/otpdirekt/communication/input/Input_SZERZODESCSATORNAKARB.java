/*
 * Request with no arguments whose constructor sets one fixed ixRecords record asking TORLES for
 * the HAZIBANK channel.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_SZERZODESCSATORNAKARB extends InputAncestorWithMobilToken {
    public Input_SZERZODESCSATORNAKARB() {
        setObject("ixRecords", "<record muvelet=\"TORLES\"><csatorna>HAZIBANK</csatorna></record>");
    }
}
