/*
 * Lists the pay request type categories, such as answered, awaiting reply or expired.
 */
package hu.galneto.otpdirekt.functions.payrequest.enums;

public enum Fizeteskerelem_Type {
    VALASZRA_VAR,
    MEGVALASZOLT,
    VALASZ_NELKUL_LEJART, //Lejárt & Megerősítés nélkül
    VISSZAHIVOTT,
    LEJART,
    FIXED,
    MOD
}
