/*
 * Request input that starts with locale "HU" and an empty isMod value on top of the mobile-token
 * ancestor, and supplies the parser for its response.
 */
package hu.galneto.otpdirekt.communication.input.simple;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.simple.Parser_CRMUGYFELFELADATOK;

public class Input_CRMUGYFELFELADATOK extends InputAncestorWithMobilToken {

    public Input_CRMUGYFELFELADATOK() {
        setObject("locale", "HU");
        setObject("isMod", "");
    }

    public ParserTemplate getParser() {
        Parser_CRMUGYFELFELADATOK parser = new Parser_CRMUGYFELFELADATOK();
        // A new parser instance is built on every call, so no parser state carries over between
        // responses.
        return parser;
    }
}
