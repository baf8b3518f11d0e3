/*
 * Adds nothing to OutputAncestor; this result carries only the inherited messages and flags.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_CLIENTFRAUDLOGIN extends OutputAncestor
{
}
