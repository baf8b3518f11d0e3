/*
 * Carries the account balance answer that Parser_Accounts builds: three formatted amounts, a
 * balance date string, a status string and the list of history records. The constructor receives
 * the scalar values once parsing is done. Records are attached afterwards through setRecords, and
 * the messages live in the list inherited from OutputAncestor.
 */
package hu.galneto.szepkartya.communication.output;

import java.util.List;

public class Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES extends OutputAncestor {


    /**
     * Stays null until setRecords is called. Parser_Accounts passes its list already sorted by
     * erteknap, with the greatest string first.
     */
    private List<Record_AccountHistory> records;

    private String osszeg1;
    private String osszeg2;
    private String osszeg3;
    private String egyenleg_datum;
    private String tir_statusz;

        /**
         * The arguments map one to one onto the fields in the same order. Parser_Accounts passes
         * the moment of parsing, formatted as yyyy.MM.dd HH:mm, as egyenleg_datum.
         */
        public Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(String osszeg1,
                        String osszeg2, String osszeg3, String egyenleg_datum,
                        String tir_statusz) {
                this.osszeg1 = osszeg1;
                this.osszeg2 = osszeg2;
                this.osszeg3 = osszeg3;
                this.egyenleg_datum = egyenleg_datum;
                this.tir_statusz = tir_statusz;
        }

        public String getOsszeg1() {
                return osszeg1;
        }

        public void setOsszeg1(String osszeg1) {
                this.osszeg1 = osszeg1;
        }

        public String getOsszeg2() {
                return osszeg2;
        }

        public void setOsszeg2(String osszeg2) {
                this.osszeg2 = osszeg2;
        }

        public String getOsszeg3() {
                return osszeg3;
        }

        public void setOsszeg3(String osszeg3) {
                this.osszeg3 = osszeg3;
        }

        public String getEgyenleg_datum() {
                return egyenleg_datum;
        }

        public void setEgyenleg_datum(String egyenleg_datum) {
                this.egyenleg_datum = egyenleg_datum;
        }

        public String getTir_statusz() {
                return tir_statusz;
        }

        public void setTir_statusz(String tir_statusz) {
                this.tir_statusz = tir_statusz;
        }

        public List<Record_AccountHistory> getRecords() {
                return records;
        }

        public void setRecords(List<Record_AccountHistory> records) {
                this.records = records;
        }
}
