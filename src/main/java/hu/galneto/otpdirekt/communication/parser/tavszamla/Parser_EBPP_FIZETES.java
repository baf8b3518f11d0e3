/*
 * Declares an empty parser class with no fields or methods.
 */
package hu.galneto.otpdirekt.communication.parser.tavszamla;

public class Parser_EBPP_FIZETES {
}
