/*
 * Holds Record_POSTALADALEKERDEZES entries for an OutputAncestor result; the list starts empty and
 * getUzenetek hands out the live list, so callers add to it directly.
 */
package hu.galneto.otpdirekt.communication.output.postaladalekerdezes;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_POSTALADALEKERDEZES extends OutputAncestor {

    List<Record_POSTALADALEKERDEZES> uzenetek = new ArrayList<>();

    public List<Record_POSTALADALEKERDEZES> getUzenetek() {
        return uzenetek;
    }
}
