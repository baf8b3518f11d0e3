/*
 * Sends the accounts chosen for the quick balance view as one recordlist string under ixRecords,
 * with AUTO identification and both tokens passed to InputAncestorTokens.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorTokens;

import java.util.ArrayList;

public class Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS extends InputAncestorTokens{
	public static final String IS_SZAMLASZAM = "isSzamlaszam";
	public static final String RECORD = "record";
	public static final String RECORDLIST = "recordlist";
	public static final String IX_RECORDS = "ixRecords";
	
	private ArrayList<String> szamlaszamok;
	
	public Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS(String accessToken, String mobilToken,ArrayList<String> szamlaszamok) {
		super(IdentificationModes.AUTO, accessToken, mobilToken);
		this.szamlaszamok = szamlaszamok;
		setRecords();
	}
	
	/**
	  <recordlist>
	    <record id="1">
	      <isSzamlaszam>00000000-00000001</isSzamlaszam>		
	    </record>
	    <record id="2">
	      <isSzamlaszam>00000000-00000002</isSzamlaszam>		
	    </record>
	  </recordlist>
	 */
	public void setRecords(){
		String tmp = "";
		tmp += "<" + RECORDLIST + ">";
		// Record ids start at 1, so accounts A and B become records 1 and 2, each holding one
		// isSzamlaszam element. An empty list gives only the opening and closing recordlist tags,
		// and a null list fails on size().
		for(int i = 0; i<szamlaszamok.size();i++) {
			final String szamlaszam = szamlaszamok.get(i);
			tmp += buildRecord(szamlaszam, i+1);
		}
		tmp += "</" + RECORDLIST + ">";
		setObject(IX_RECORDS, tmp);
		
	}

	private String buildRecord(String szamla, int i) {
		String tmp = "";
		tmp += "<" + RECORD + " id=\"" + i + "\">";
			tmp += "<" + IS_SZAMLASZAM + ">";
				tmp +=  szamla;
			tmp += "</" + IS_SZAMLASZAM + ">";
		tmp += "</" + RECORD + ">";
		return tmp;
	}
}
