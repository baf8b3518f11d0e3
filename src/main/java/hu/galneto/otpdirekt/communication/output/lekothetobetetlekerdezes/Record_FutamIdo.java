package hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes;

/**
 * One fixed term a deposit can be made for, in years, months and days (0 where a part is absent).
 */
public class Record_FutamIdo {

    private int ev;
    private int ho;
    private int nap;

    public int getEv() { return ev; }
    public void setEv(int ev) { this.ev = ev; }
    public int getHo() { return ho; }
    public void setHo(int ho) { this.ho = ho; }
    public int getNap() { return nap; }
    public void setNap(int nap) { this.nap = nap; }
}
