package hu.galneto.otpdirekt.functions.payrequest.enums;

/**
 * Statuses of a payment request. Declaration order fixes each constant's ordinal.
 */
public enum Fizeteskerelem_Statusz {
    FIXED,
    BEERKEZETT,         //beérkezett
    VISSZAUTASITOTT,    //visszautasított
    VISSZAHIVOTT,       //visszahívott
    ELUTASITOTT,        //elutasított
    LEJART,             //lejárt
    TELJESITETT,        //teljesített
    TELJESITETTMODOSSZEG, //teljesített módosított összeg
    VALASZRAVAR         //válaszra vár
}
