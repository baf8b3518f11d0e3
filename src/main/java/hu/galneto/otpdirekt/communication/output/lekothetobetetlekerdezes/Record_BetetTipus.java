/*
 * Record type held in lists by Record_LekothetoBetet through its betetTipusList, with a minimum
 * amount and three lists of Record_FutamIdo, Record_FutamIdoInterval and
 * Record_BetetelhelyezesModja entries. The three lists start as null and the minimum at 0.0 until
 * their setters run; getters return the stored references.
 */
package hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes;

import java.util.List;

public class Record_BetetTipus {
    /**
     * Stored as a double, so it is binary floating point and a value such as 0.1 is not held
     * exactly.
     */
    private double lekotesiMinimum;

    private List<Record_FutamIdo> futamIdoList;

    private List<Record_FutamIdoInterval> futamIdoIntervalList;

    private List<Record_BetetelhelyezesModja> betetelhelyezesModjaList;

    public double getLekotesiMinimum() {
        return lekotesiMinimum;
    }

    public void setLekotesiMinimum(double lekotesiMinimum) {
        this.lekotesiMinimum = lekotesiMinimum;
    }

    public List<Record_FutamIdo> getFutamIdoList() {
        return futamIdoList;
    }

    public void setFutamIdoList(List<Record_FutamIdo> futamIdoList) {
        this.futamIdoList = futamIdoList;
    }

    public List<Record_FutamIdoInterval> getFutamIdoIntervalList() {
        return futamIdoIntervalList;
    }

    public void setFutamIdoIntervalList(List<Record_FutamIdoInterval> futamIdoIntervalList) {
        this.futamIdoIntervalList = futamIdoIntervalList;
    }

    public List<Record_BetetelhelyezesModja> getBetetelhelyezesModjaList() {
        return betetelhelyezesModjaList;
    }

    public void setBetetelhelyezesModjaList(List<Record_BetetelhelyezesModja> betetelhelyezesModjaList) {
        this.betetelhelyezesModjaList = betetelhelyezesModjaList;
    }
}
