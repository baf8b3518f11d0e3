/*
 * Carries a simpleEmail string and a list of SimpleCard objects as an OutputAncestor result.
 */
package hu.galneto.otpdirekt.communication.output.simpleapp;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.simple.SimpleCard;

import java.util.ArrayList;
import java.util.List;

public class Output_OTPSIMPLEKARTYASTATUSZ extends OutputAncestor {
    private String simpleEmail;

    /**
     * Starts as an empty list, so getSimpleCards returns null only if setSimpleCards was given
     * null; the setter replaces the list reference rather than copying it.
     */
    private List<SimpleCard> simpleCards = new ArrayList<>();

    public List<SimpleCard> getSimpleCards() {
        return simpleCards;
    }

    public void setSimpleCards(List<SimpleCard> simpleCards) {
        this.simpleCards = simpleCards;
    }

    public String getSimpleEmail() {
        return simpleEmail;
    }

    public void setSimpleEmail(String simpleEmail) {
        this.simpleEmail = simpleEmail;
    }
}
