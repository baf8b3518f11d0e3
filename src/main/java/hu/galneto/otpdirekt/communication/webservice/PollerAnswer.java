/*
 * Holds the transaction id and the decoded answer text of one server exchange.
 */
package hu.galneto.otpdirekt.communication.webservice;

public class PollerAnswer {
    private String transactionId;
    private String answerStr;

    public String getTransactionId() {
        return transactionId;
    }

    //long ids keep only the part after the last 'x'
    public void setTransactionId(String transactionId) {
        // Ids of up to 11 characters stay as given. For example, "ab12x3456789" (12 characters,
        // 'x' at index 4) becomes "3456789". An 'x' only at index 0 leaves the id unchanged, and a
        // null id throws.
        this.transactionId = transactionId;
        if(this.transactionId.length()>11){
            int index = this.transactionId.lastIndexOf('x');
            if(index>0) {
                this.transactionId = this.transactionId.substring(index+1);
            }
        }
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }
}
