package hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes;

/**
 * A way of placing the deposit, valid for amounts from min to max (max 0: no upper bound).
 */
public class Record_BetetelhelyezesModja {

    private int min;
    private int max;
    private String betetelhelyezesModja;

    public int getMin() { return min; }
    public void setMin(int min) { this.min = min; }
    public int getMax() { return max; }
    public void setMax(int max) { this.max = max; }
    public String getBetetelhelyezesModja() { return betetelhelyezesModja; }
    public void setBetetelhelyezesModja(String betetelhelyezesModja) { this.betetelhelyezesModja = betetelhelyezesModja; }
}
