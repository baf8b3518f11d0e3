package hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes;

/**
 * A range of terms (from tol to ig, both included) of one term type (futamidoTipus, e.g. days or
 * months).
 */
public class Record_FutamIdoInterval {

    private int tol;
    private int ig;
    private String futamidoTipus;

    public int getTol() { return tol; }
    public void setTol(int tol) { this.tol = tol; }
    public int getIg() { return ig; }
    public void setIg(int ig) { this.ig = ig; }
    public String getFutamidoTipus() { return futamidoTipus; }
    public void setFutamidoTipus(String futamidoTipus) { this.futamidoTipus = futamidoTipus; }
}
