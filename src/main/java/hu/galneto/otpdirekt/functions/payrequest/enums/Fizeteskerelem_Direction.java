package hu.galneto.otpdirekt.functions.payrequest.enums;

/**
 * Enum a kérelem irányai számára, illetve egy any típus keresésekhez.
 */
public enum Fizeteskerelem_Direction {
    INBOUND, //bejövő
    OUTBOUND, //kimenő
    /**
     * ANY matches either direction and is used for searches.
     */
    ANY;
}
