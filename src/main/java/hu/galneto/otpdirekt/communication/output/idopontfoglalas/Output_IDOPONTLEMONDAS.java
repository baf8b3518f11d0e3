package hu.galneto.otpdirekt.communication.output.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

/**
 * Kimenő paraméterek IDOPONTLEMONDAS hívásért
 */
public class Output_IDOPONTLEMONDAS extends OutputAncestor
{
}
