/*
 * Declares an empty public class with no fields or methods in the appointment parser package.
 */
package hu.galneto.otpdirekt.communication.parser.idopontfoglalas;

public class Parser_IDOPONTFOGLALAS {

}
