/*
 * Reports the client identifiers kept on the device for QR PIN checking, together with the device
 * identifier, and prunes that local list by the server's answer. The constructor numbers each
 * identifier from 1 into an XML record list and remembers which number carries which identifier.
 * afterFunctions then removes every identifier whose returned record state is not SIKER.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_QRHIBASPIN;
import hu.galneto.otpdirekt.communication.parser.Parser_QRHIBASPIN;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.qrtoken.PinChecker;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class Input_QRHIBASPIN extends InputAncestor {
	
	public static final String UGYFELAZONOSITOK = "ixRecords";
	public static final String ESZKOZAZONOSITO = "eszkozAzonosito";
	public static final String JOVAHAGYOALKALMAZAS = "JOVAHAGYOALKALMAZAS";

	// record id -> client id
	Map<String, String> map = new HashMap<String, String>();
	
	public Input_QRHIBASPIN(Context context) {
		String ugyfelAzonositok = "";
		// Record ids start at 1 and are stored as strings, matching the ids looked up in
		// afterFunctions; with no stored identifiers the field is an empty string.
		int i = 1;
		for (String ugyfelaz:PinChecker.getUgyfelAzonositok(context)) {
			ugyfelAzonositok += "\n\t\t<record id=\""+ i +"\"><ugyfelAzonosito>" + ugyfelaz + "</ugyfelAzonosito></record>";
			map.put("" + i, ugyfelaz);
			i++;
		}
        setObject(UGYFELAZONOSITOK, ugyfelAzonositok);
        setObject(ESZKOZAZONOSITO, PinChecker.getEszkozAzonosito(context));

        setObject("isClientCode", JOVAHAGYOALKALMAZAS);
	}
	
	@Override
	public Parser_QRHIBASPIN getParser() {
		return new Parser_QRHIBASPIN();
	}


	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/qrhibaspin.xml"));
	}
	
	@Override
	public void afterFunctions(OutputAncestor output) {
		super.afterFunctions(output);
		
		if (output instanceof Output_QRHIBASPIN) {
			for(Output_QRHIBASPIN.Record rec:((Output_QRHIBASPIN) output).getRecords()) {
				EQLLogger.logError(rec.getId() + "  " + rec.getState());
				// The state is compared ignoring case, and map turns the returned record id back
				// into its identifier.
				if (!"SIKER".equalsIgnoreCase(rec.getState()))
					PinChecker.removeUgyfelAzonosito(SBOuterFrameActivity.getContext(), map.get(rec.getId()));
			}
		}
	}
}
