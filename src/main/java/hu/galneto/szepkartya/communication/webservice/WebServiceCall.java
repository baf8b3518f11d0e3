package hu.galneto.szepkartya.communication.webservice;

import android.app.Activity;

import hu.galneto.otpdirekt.communication.webservice.ArgumentEncoder;
import hu.galneto.szepkartya.communication.input.InputAncestor;
import hu.galneto.szepkartya.communication.output.OutputAncestor;
import hu.galneto.szepkartya.communication.parser.ParserTemplate;
import hu.galneto.szepkartya.util.ExceptionUtil;
import hu.galneto.szepkartya.util.ResourceUtil;
import hu.galneto.szepkartya.util.Settings;

/**
 * Adatkommunikációt végző osztály.
 */
public class WebServiceCall {

    private static boolean simulateServer = false;
    private static InputAncestor lastSimulateInput = null;
    	
	/**
	 * Leküldi a szerverre az üzenetet, majd visszaadja az analizált választ
	 * egy OutputAncestorként.
	 * 
	 * @param input belépő bemenet.
	 * @return az eredmény; hiba esetén is egy OutputAncestor, soha nem null.
	 */
	public static OutputAncestor sendMessage(InputAncestor input, boolean useMobilTest, Activity act) {
		
		 OutputAncestor res;

	        try {
	            String soapMessage = createSoapMessage(input);
	            if (isSimulateServer()) {
	                PollerAnswer pollerans = new PollerAnswer();
	                pollerans.setAnswerStr(simulateAnswer(input));
	                pollerans.setTransactionId("1234567");
	                Thread.sleep(Settings.SIMULATE_WAIT_TIME);
	                res = createOutputAncestorFromAnswer(input, pollerans);
	            } else {
	                    String pollanswer = WSUtil.getDataFromUrl(Settings.BASEURLSZEPWSSTRING, soapMessage,act);
	                       if (pollanswer == null) {
	                            throw new Exception("IOSCOMMUNICATIONERROR");
	                        }
	                        ParserTemplate parser = input.getParser();
	                        res = parser.parseData(pollanswer);   
	                       
	                }
	            
	        } catch (Exception e) {
	            res = ExceptionUtil.createOutputAncestorFromException(input, e);
	        }
	        return res;
	}
	
	/**
	 * Leküldi a szerverre az üzenetet, majd visszaadja az analizált választ
	 * egy OutputAncestorként.
	 * 
	 * @param input belépő bemenet.
	 * @return az eredmény; hiba esetén is egy OutputAncestor, soha nem null.
	 */
	public static OutputAncestor sendMessage(InputAncestor input, boolean useMobilTest) {
		
		 OutputAncestor res;

	        try {
	            String soapMessage = createSoapMessage(input);
	            if (isSimulateServer()) {
	                PollerAnswer pollerans = new PollerAnswer();
	                pollerans.setAnswerStr(simulateAnswer(input));
	                pollerans.setTransactionId("1234567");
	                Thread.sleep(Settings.SIMULATE_WAIT_TIME);
	                res = createOutputAncestorFromAnswer(input, pollerans);
	            } else {
	            	 PollerAnswer realAnswer;
	            	if (useMobilTest) {
	            		String pollanswer = WSUtil.getDataFromUrl(Settings.BASEURLSZEPWSSTRING, soapMessage);
	                       if (pollanswer == null) {
	                            throw new Exception("IOSCOMMUNICATIONERROR");
	                        }
	                        realAnswer = Poller.startPolling(pollanswer,"dummy");
	            	} else {
	                    String pollanswer = WSUtil.getDataFromUrl(Settings.getWebServiceURL(), soapMessage);
	                    if (pollanswer == null) {
	                            throw new Exception("IOSCOMMUNICATIONERROR");
	                        }
	                        realAnswer = Poller.startPolling(pollanswer,"");
	                }
	            	
	            	  res = createOutputAncestorFromAnswer(input,realAnswer);
	            }
	            
	        } catch (Exception e) {
	            res = ExceptionUtil.createOutputAncestorFromException(input, e);
	        }
	        return res;
	}
    
    /**
	 * Betölti a bemenethez tartozó SOAP sablont, és beleírja a titkosított bemenetet.
	 * 
	 * @param input a bemenet.
	 * @return a kész SOAP üzenet.
	 * @throws Exception ha a sablon nem tölthető be.
	 */
    private static String createSoapMessage(InputAncestor input) throws Exception {
        String soapMainContent = ResourceUtil.inputStreamToString(ResourceUtil
                .getXmlResource(input.getSoapXMLName()));
        if (soapMainContent == null) {
            throw new Exception("SOAPMAINCANNOTLOAD");
        }

        soapMainContent = input.getWholeSoapMessage(soapMainContent);
        return String.format(soapMainContent,
                ArgumentEncoder.encrypt(input.writeXML(false)));
    }

    private static OutputAncestor createOutputAncestorFromAnswer(InputAncestor input, PollerAnswer pollerans) {
    	
        ParserTemplate parser = input.getParser();
        OutputAncestor realres = parser.parseData(pollerans.getAnswerStr());   
        
        return realres;
    }
    
    /**
     *  Ha ez igaz, akkor az üzenetek nem küldõdnek, helyette szimulálja a szerver válaszát.
     */
    public static boolean isSimulateServer() {
        return simulateServer;
    }

    /**
     * Ha ez igaz, akkor az üzenetek nem küldõdnek, helyette szimulálja a szerver válaszát.
     * 
     * @param simulateServer beállítja a bool változót simulateServer-nek
     */
    public static void setSimulateServer(boolean simulateServer) {
        WebServiceCall.simulateServer = simulateServer;
    }

    /**
     * Ha a bemenet jóváhagyást igényel, a "jóváhagyás szükséges" teszt üzenetet adja vissza,
     * különben a bemenet által generált teszt XML-t.
     */
    private static String simulateAnswer(InputAncestor input) {
        String testxml;
     if (input.isJovahagyasNeeded() ) {
        		lastSimulateInput = input;
                testxml = ResourceUtil.inputStreamToString(ResourceUtil
                        .getXmlResource("Test_XML/jovahagyasszukseges.xml"));
            
        	
        } else {
            testxml = input.generateTestXml();
        }
        return testxml;
    }
}
