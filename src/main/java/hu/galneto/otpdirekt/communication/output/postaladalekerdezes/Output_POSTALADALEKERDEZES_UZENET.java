package hu.galneto.otpdirekt.communication.output.postaladalekerdezes;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.Date;

/**
 * One opened mailbox message: subject, text, date and state.
 */
public class Output_POSTALADALEKERDEZES_UZENET extends OutputAncestor {

    private String subject;
    private String message;
    private Date date;
    private String state;

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
}
