package hu.galneto.otpdirekt.communication.output.postaladalekerdezes;

import java.util.Date;

/**
 * One mailbox entry: subject, date, message id, whether it has been read, and its state.
 */
public class Record_POSTALADALEKERDEZES {

    private String subject;
    private Date date;
    private String message_identifier;
    private boolean olvasott;
    private String state;

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getMessage_identifier() { return message_identifier; }
    public void setMessage_identifier(String message_identifier) { this.message_identifier = message_identifier; }
    public boolean getOlvasott() { return olvasott; }
    public void setOlvasott(boolean olvasott) { this.olvasott = olvasott; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
}
