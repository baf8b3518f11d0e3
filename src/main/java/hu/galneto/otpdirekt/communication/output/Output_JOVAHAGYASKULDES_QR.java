/*
 * Declares no members; it carries only the inherited messages, flags, transaction id and qrtoken.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_JOVAHAGYASKULDES_QR extends OutputAncestor
{
}
