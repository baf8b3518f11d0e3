/*
 * Output of the IDOPONTFOGLALAS_FIOKLISTA call, grouping an Answer, a list of County entries and a
 * Resultset. None of the three is initialized, so each getter returns null until its setter is
 * called.
 */
package hu.galneto.otpdirekt.communication.output.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.Answer;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.County;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.Resultset;

import java.util.List;

/**
 * Kimenő paraméterek IDOPONTFOGLALAS_FIOKLISTA hívásért
 */
public class Output_IDOPONTFOGLALAS_FIOKLISTA extends OutputAncestor {

    /**
     * Public as well as reachable through getAnswer and setAnswer, so code can assign it directly
     * and skip the setter.
     */
    public Answer answer;

    /**
     * Package-private, like resultset, so classes in this package can read or replace it without
     * the accessors.
     */
    List<County> countyList;

    Resultset resultset;

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public List<County> getCountyList() {
        return countyList;
    }

    public void setCountyList(List<County> countyList) {
        this.countyList = countyList;
    }

    public Resultset getResultset() {
        return resultset;
    }

    public void setResultset(Resultset resultset) {
        this.resultset = resultset;
    }
}
