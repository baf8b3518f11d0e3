/*
 * Turns a first server answer into a poll key, the text between <return> and </return>, then keeps
 * posting a poll request built from that key. It stops when a reply carries a Base64 <result> or
 * when two minutes have passed. The transaction id is the text between the first and last ';' of
 * the key. The part after the last ';' is handed to WebServiceCall for later polls. Every
 * extraction or timeout failure surfaces as an Exception with the message "IOSCOMMUNICATIONERROR".
 */
package hu.galneto.otpdirekt.communication.webservice;

import android.util.Base64;

import hu.galneto.otpdirekt.util.Base64Util;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.ResourceUtil;
import hu.galneto.otpdirekt.util.Settings;

import java.io.InputStream;

public class Poller {

    //polling and getting answer for InputAncestor
    public static PollerAnswer startPollingWithAnswer(String answerStr) throws  Exception {
        String pollerString = createPollString(answerStr);
        // Stores the text after the last ';' of the poll key so that
        // WebServiceCall.startPollingWithId can rebuild a key later.
        WebServiceCall.setLastPollerIp( pollerString.substring(pollerString.lastIndexOf(';')+1) );
        return startPolling(pollerString);
    }

    //polling and getting answer for id
    public static PollerAnswer startPolling(String pollerString) throws  Exception {
        PollerAnswer answer = new PollerAnswer();

        // Example: the key "T;42;X" gives the transaction id "42".
        answer.setTransactionId(getTransactionId(pollerString));

        String answerStr = pollWhileAnswerComplete(pollerString);
        answer.setAnswerStr(answerStr);

        EQLLogger.log("transaction completed: "+answer.getTransactionId());

        return answer;
    }

    private static String createPollString(String answerStr) throws  Exception {
        return findSubString(answerStr, getPollAnswerInfoStart(), getPollAnswerInfoEnd());
    }

    private static String getTransactionId(String pollString) throws  Exception {
        return findSubString(pollString, ";", ";");
    }

    /**
     * Returns the text from the end of the first start marker to the last end marker; a null
     * argument, a missing marker or an empty result throws.
     */
    private static String findSubString(String str, String start, String end) throws  Exception {
        if(str == null || start == null || end == null) {
            throw new Exception("IOSCOMMUNICATIONERROR");
        }
        int indexStart = str.indexOf(start) + start.length();
        int indexEnd = str.lastIndexOf(end);
        if(str.indexOf(start) < 0 || indexEnd < 0 || indexStart == indexEnd) {
            throw new Exception("IOSCOMMUNICATIONERROR");
        }
        return str.substring(indexStart, indexEnd);
    }

    private static String pollWhileAnswerComplete(String id) throws Exception {
        InputStream inputStream = ResourceUtil.getXmlResource("pollMain"+Settings.getXmlEnd()+".xml");
        String pollString = ResourceUtil.inputStreamToString(inputStream);
        String message = String.format(pollString,id);

        String answer=null;
        long startTimestamp = System.currentTimeMillis();

        // Sleeps 2 s before each request, so the first request goes out after 2 s and at most
        // about 60 requests fit in the 120000 ms window.
        while(answer==null && System.currentTimeMillis() - startTimestamp < 120000) {
            Thread.sleep(2 * 1000);

            EQLLogger.logDebug("polling: "+id);

            String webserviceAnswer = WSUtil.getDataFromUrl(Settings.getWebServiceURL(), message);
            // A null result means the answer is not ready yet, so the loop goes on.
            answer = getDataFromPollAnswer(webserviceAnswer);
        }

        if(answer==null){
            throw new Exception("IOSCOMMUNICATIONERROR");
        }

        return answer;
    }

    /**
     * Never throws: a missing result tag or a Base64 failure yields null, which
     * pollWhileAnswerComplete treats as unfinished. WebServiceCall also calls this directly for
     * synchronous workflows.
     */
    protected static String getDataFromPollAnswer(String webserviceAnswer) {
        try{
            EQLLogger.logDebug(webserviceAnswer);

            String code = findSubString(webserviceAnswer, getPollAnswerDataStart(), getPollAnswerDataEnd());
            return new String(Base64Util.decode(code, Base64.DEFAULT));
        }
        catch(Exception e){
            return null;
        }
    }

    private static String getPollAnswerInfoStart() {
        return "<return>";
    }

    private static String getPollAnswerInfoEnd() {
        return "</return>";
    }

    private static String getPollAnswerDataStart() {
        return "<result>";
    }

    private static String getPollAnswerDataEnd() {
        return "</result>";
    }
}
