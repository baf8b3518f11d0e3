/*
 * Asks for client data limited to one detail, JOVAHAGYOESZKOZ, sent as a fixed ixDetails fragment.
 * getParser narrows its return type to Parser_OTPUGYFELADATAI, so callers get that parser without
 * a cast.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.Parser_OTPUGYFELADATAI;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_OTPUGYFELADATAI extends InputAncestorWithMobilToken {

	public Input_OTPUGYFELADATAI() {
		setObject("ixDetails", "<detail code=\"JOVAHAGYOESZKOZ\"/>");
	}
	
	@Override
	public String generateTestXml(){
		return ResourceUtil.inputStreamToString(
				ResourceUtil.getXmlResource("Test_XML/OTPUGYFELADATAI.xml"));
	}
	
	@Override
	public Parser_OTPUGYFELADATAI getParser() {
		return new Parser_OTPUGYFELADATAI();
	}
}
