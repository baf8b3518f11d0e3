/*
 * Declares no members of its own; it carries just the inherited messages, flags, transaction id
 * and qrtoken.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_SBREGISZTRACIOAKTIVALAS extends OutputAncestor
{
}
