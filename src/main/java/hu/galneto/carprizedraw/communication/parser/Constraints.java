/*
 * Names of the XML elements the draw parser compares tag names against; matching uses
 * String.equals, so it is exact and case-sensitive.
 */
package hu.galneto.carprizedraw.communication.parser;

public class Constraints {

	public static final String NEM_NYERTEK = "nemNyertek";
	public static final String KISORSOLT = "kisorsolt";
	public static final String NEM_ATVETT = "nemAtvett";

	public static final String BETETKONYV = "betetkonyv";
	public static final String SORSOLASOK = "sorsolasok";
	public static final String SORSOLAS = "sorsolas";
	public static final String SZOVEG = "szoveg";
	public static final String MEGJEGYZES = "megjegyzes";

}
