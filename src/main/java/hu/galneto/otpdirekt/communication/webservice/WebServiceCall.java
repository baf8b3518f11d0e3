/*
 * Sends one InputAncestor request to the web service and turns the reply into an OutputAncestor,
 * converting every exception into an error output. The request is an XML template filled with the
 * template name and the encrypted input XML. Synchronous workflows read their result straight from
 * the first answer, while others poll through Poller. Parsing then triggers session refreshes and
 * the input's afterFunctions. lastPollerIp links a polled call to later startPollingWithId calls.
 * A simulate flag swaps the server for test XML, and lastSimulateInput is kept between calls so
 * that an approval step can answer the input that asked for it.
 */
package hu.galneto.otpdirekt.communication.webservice;

import hu.galneto.otpdirekt.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.session.CacheFor002;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.qrtoken.PinChecker;
import hu.galneto.otpdirekt.functions.qrtoken.QRApprovalItem;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.ExceptionUtil;
import hu.galneto.otpdirekt.util.ResourceUtil;
import hu.galneto.otpdirekt.util.Settings;

import java.io.InputStream;

public class WebServiceCall {
    /**
     * Set through Poller.startPollingWithAnswer; until the first polled call it is null, and
     * startPollingWithId's key then ends in "null".
     */
    private static String lastPollerIp;

    private static boolean simulateServer = false;
    /**
     * Holds the last simulated input that needed approval until the next simulated
     * Input_JOVAHAGYASKULDES consumes it.
     */
    private static InputAncestor lastSimulateInput = null;

    public static void setLastPollerIp(String lastPollerIp) {
        WebServiceCall.lastPollerIp = lastPollerIp;
    }

    public static OutputAncestor sendMessage(InputAncestor input) {
        try {
            EQLLogger.logError("Starting input: "+input.getTemplateName());

            Session.restartAlarmManager();
            // Registered before sending, so a later approval call can find this workflow's refresh
            // type even if this call fails.
            ActiveWorkflows.addWorkflowName(input);

            // The message is built before beforeFunctions runs, so nothing that hook changes
            // reaches the sent XML.
            String inputStr = createSoapMessage(input);

            input.beforeFunctions();

            String answer;

            PollerAnswer pollerAnswer = new PollerAnswer();

            if(isSimulateServer()){
                String answerStr = simulateAnswer(input);

                pollerAnswer.setAnswerStr(answerStr);
                // Seven characters long, so setTransactionId keeps it as given.
                pollerAnswer.setTransactionId("1234567");

                Thread.sleep(1000);

                return createOutputAncestorFromAnswer(input, pollerAnswer);
            }

            answer = WSUtil.getDataFromUrl(Settings.getWebServiceURL(), inputStr);
            EQLLogger.logError("polla:"+answer);
            // A null answer becomes an IOSCOMMUNICATIONERROR output through the catch below.
            if(answer==null){
                throw new Exception("IOSCOMMUNICATIONERROR");
            }

            // Synchronous workflows take the <result> payload from this first answer and leave the
            // transaction id null; if extraction fails, the parser receives null.
            if(input.isMobilalkalmazasWorkflow()== InputAncestor.WORKFLOW_TYPE.STARTWORKFLOW_SYNC) {
                pollerAnswer.setAnswerStr(Poller.getDataFromPollAnswer(answer));
            }
            else {
                // Other workflow types read the poll key from <return> and block for up to two
                // minutes while polling.
                pollerAnswer = Poller.startPollingWithAnswer(answer);
            }

            return createOutputAncestorFromAnswer(input, pollerAnswer);
        } catch (Exception e) {
            // Any failure, including parser or polling errors, is returned as an output from
            // ExceptionUtil rather than thrown.
            return ExceptionUtil.createOutputAncestorFromException(input, e);
        }
    }

    //polling with transaction id
    public static OutputAncestor startPollingWithId(String transactionId, InputAncestor oldinput) {
        try {
            if(transactionId==null){
                throw new Exception("null transaction id");
            }

            // Rebuilds a key of the form "template;id;lastPollerIp", which Poller reads back: for
            // example "T;42;X" polls for the id 42.
            OutputAncestor output = createOutputAncestorFromAnswer(oldinput, Poller.startPolling(oldinput.getTemplateName() + ";" + transactionId + ";" + lastPollerIp));

            // Account-history results are cached with their initial-account flag; a result that is
            // not an Output_002 throws ClassCastException, which the catch below turns into an
            // error output.
            if(oldinput instanceof Input_002_AccountHistory){
                CacheFor002.addOutput(((Input_002_AccountHistory) oldinput).getIsInitialAccount(), (Output_002)output);
            }

            return output;
        } catch (Exception e) {
            return ExceptionUtil.createOutputAncestorFromException(oldinput, e);
        }
    }

    private static String createSoapMessage(InputAncestor inputAncestor) throws Exception {
        // Chooses the template by workflow type: MOBILALKALMAZAS, STARTWORKFLOW and
        // STARTWORKFLOW_SYNC each have their own, and any other type yields a null stream.
        InputStream inputStream = (inputAncestor.isMobilalkalmazasWorkflow() == InputAncestor.WORKFLOW_TYPE.MOBILALKALMAZAS
                ? ResourceUtil.getXmlResource("soapMainWithMobilToken"+Settings.getXmlEnd()+".xml")
                : (inputAncestor.isMobilalkalmazasWorkflow() == InputAncestor.WORKFLOW_TYPE.STARTWORKFLOW ?
                ResourceUtil.getXmlResource("soapMain"+Settings.getXmlEnd()+".xml")
                : (inputAncestor.isMobilalkalmazasWorkflow()== InputAncestor.WORKFLOW_TYPE.STARTWORKFLOW_SYNC ?
                ResourceUtil.getXmlResource("soapMainSync"+Settings.getXmlEnd()+".xml")
                : null)));

        String pollString = ResourceUtil.inputStreamToString(inputStream);

        if (pollString == null) {
            EQLLogger.logError("soapMain couldn't found");
            throw new Exception("SOAPMAINCANNOTLOAD");
        }

        EQLLogger.logDebug(inputAncestor.writeXML(true));
        String msgArg2 = inputAncestor.writeXML(false);
        // The template's two format slots receive the template name and this encrypted XML, in
        // that order.
        String encrytedArg2 = ArgumentEncoder.encrypt(msgArg2);

        String str = String.format(pollString, inputAncestor.getTemplateName(), encrytedArg2);
        return str;
    }

    private static OutputAncestor createOutputAncestorFromAnswer(InputAncestor input, PollerAnswer pollerAnswer) {
        OutputAncestor output = input.getParser().parseData(pollerAnswer.getAnswerStr());
        output.setTransactionId(pollerAnswer.getTransactionId());

        //refresh
        if(!output.isJovahagyasszukseges() && !output.isError()) {
            //refresh for jovahagyas szukseges
            String workFlowName = null;
            // For an approval-sending input, the workflow name comes from the output and the
            // refresh type from what ActiveWorkflows stored when that workflow was sent. If the
            // output is another type, the name stays null and the lookup uses the null key.
            if (input instanceof Input_JOVAHAGYASKULDES) {
                if (output instanceof Output_JOVAHAGYASKULDES) {
                    workFlowName = ((Output_JOVAHAGYASKULDES) output).getWorkflowname();
                    // An error inside the approval answer returns before any refresh and before
                    // afterFunctions.
                    if(((Output_JOVAHAGYASKULDES) output).getAnswer().isError()){
                        return output;
                    }
                }
                Session.forceRefresh(ActiveWorkflows.getActiveWorkflowRefreshType(workFlowName));
            }
            else {
                workFlowName = input.getTemplateName();
                // Other inputs refresh by their own type, and their template name is used for the
                // card check below.
                Session.forceRefresh(input.getRefreshType());
            }

            // Only these three workflow names trigger a card refresh, for example a successful
            // KTILT_MODOSITAS.
            if(workFlowName!=null && (workFlowName.equals("KAKTV_MODOSITAS")
                    || workFlowName.equals("KALIM_MODOSITAS") || workFlowName.equals("KTILT_MODOSITAS"))){
                Session.refreshCards();
            }
        }

        // Runs for every parsed output except the early return above, including error outputs and
        // outputs that need approval.
        input.afterFunctions(output);

        return output;
    }

    public static boolean isSimulateServer() {
        return simulateServer;
    }

    public static void setSimulateServer(boolean simulateServer) {
        WebServiceCall.simulateServer = simulateServer;
    }

    private static String simulateAnswer(InputAncestor input) {
        // In simulation an approval call answers for the input stored below; without one it
        // returns a NEMLETEZOTRANZAKCIO error message. Each stored input serves exactly one
        // approval.
        if(input instanceof Input_JOVAHAGYASKULDES){
            if(lastSimulateInput==null){
                return ExceptionUtil.createMessageStrFromException("NEMLETEZOTRANZAKCIO");
            }
            String str = ((Input_JOVAHAGYASKULDES)input).generateTestXml(lastSimulateInput);
            lastSimulateInput = null;
            return str;
        }
        else if(input.isJovahagyasNeeded() && !Identity.isSimpleLogin()){
            lastSimulateInput = input;
            if(PinChecker.isSavedPin(SBOuterFrameActivity.getContext())){
                return String.format(ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/jovahagyasszukseges_qrtoken.xml")),
                        new QRApprovalItem("12345678", "124567890abcdefghij", QRApprovalItem.QRApprovalItemType.APPROVE).generateURL());
            }
            return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/jovahagyasszukseges.xml"));
        }
        else{
            return input.generateTestXml();
        }
    }
}
