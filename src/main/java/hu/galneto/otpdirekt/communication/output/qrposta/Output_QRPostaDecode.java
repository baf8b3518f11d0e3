/*
 * Bundles a QR decode result as an OutputAncestor: a boolean flag, a FizetesAdatok object, a list
 * of strings kept as emailCimek, and a string form of the payment data. Instances are built either
 * empty and then filled through the setters, or all at once through the four-argument constructor.
 */
package hu.galneto.otpdirekt.communication.output.qrposta;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.other.QRCsekkfizetes.FizetesAdatok;

import java.util.ArrayList;

public class Output_QRPostaDecode extends OutputAncestor {

    private boolean ASZFFlag;
    private FizetesAdatok fizetesAdatok;
    private ArrayList<String> emailCimek;
    private String fizetesAdatokString;

    /**
     * Leaves every field at its default: the flag is false and all three references are null, so
     * getEmailCimek returns null until it is set.
     */
    public Output_QRPostaDecode(){}

    /**
     * Stores the given references as they are, including the list, so later changes to the
     * caller's list also show through getEmailCimek.
     */
    public Output_QRPostaDecode(boolean ASZFFlag, FizetesAdatok fizetesAdatok, ArrayList<String> emailCimek, String fizetesAdatokString) {
        super();
        this.ASZFFlag = ASZFFlag;
        this.fizetesAdatok = fizetesAdatok;
        this.emailCimek = emailCimek;
        this.fizetesAdatokString = fizetesAdatokString;
    }

    public boolean isASZFFlag() {
        return ASZFFlag;
    }

    public void setASZFFlag(boolean ASZFFlag) {
        this.ASZFFlag = ASZFFlag;
    }

    public FizetesAdatok getFizetesAdatok() {
        return fizetesAdatok;
    }

    public void setFizetesAdatok(FizetesAdatok fizetesAdatok) {
        this.fizetesAdatok = fizetesAdatok;
    }

    public ArrayList<String> getEmailCimek() {
        return emailCimek;
    }

    public void setEmailCimek(ArrayList<String> emailCimek) {
        this.emailCimek = emailCimek;
    }

    public String getFizetesAdatokString() {
        return fizetesAdatokString;
    }

    public void setFizetesAdatokString(String fizetesAdatokString) {
        this.fizetesAdatokString = fizetesAdatokString;
    }

}
