/*
 * Number helpers: rounding a double through BigDecimal, grouping digits with the Hungarian locale,
 * and turning two-digit strings into Roman numerals.
 */
package hu.galneto.szepkartya.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class MathUtil {
	public static double round(double unrounded, int precision, int roundingMode)
	{
	    // The BigDecimal holds the exact binary value of the double, so 2.675 rounded to 2 places
	    // with HALF_UP gives 2.67, because the stored value is just below 2.675.
	    BigDecimal bd = new BigDecimal(unrounded);
	    BigDecimal rounded = bd.setScale(precision, roundingMode);
	    return rounded.doubleValue();
	}
	
	public static String divideNumberWithSpaces(double number){
		
		// An integer format drops the fraction with half-even rounding, so 1234567.5 becomes
		// 1234568, grouped in threes.
		NumberFormat nf = NumberFormat.getIntegerInstance(new Locale("hu"));
		
		return nf.format(number);
	}
	
	/**
	 * transfer an int number as String to a roman number String which eventually contains the dot.
	 * 
	 * @param arabnumber int number as String.
	 * @return the converted roman number with possible dot.
	 */
	public static String numberToRomanNumber(String arabnumber){
		
		String ret="rossz";
		
		// Only the zero-padded strings "01" to "23" match; "1", "24" or null return the fallback
		// value set above.
		if ("01".equals(arabnumber))	ret="I.";
		else if ("02".equals(arabnumber))	ret="II.";
		else if ("03".equals(arabnumber))	ret="III.";
		else if ("04".equals(arabnumber))	ret="IV.";
		else if ("05".equals(arabnumber))	ret="V.";
		else if ("06".equals(arabnumber))	ret="VI.";
		else if ("07".equals(arabnumber))	ret="VII.";
		else if ("08".equals(arabnumber))	ret="VIII.";
		else if ("09".equals(arabnumber))	ret="IX.";
		else if ("10".equals(arabnumber))	ret="X.";
		else if ("11".equals(arabnumber))	ret="XI.";
		else if ("12".equals(arabnumber))	ret="XII.";
		else if ("13".equals(arabnumber))	ret="XIII.";
		else if ("14".equals(arabnumber))	ret="XIV.";
		else if ("15".equals(arabnumber))	ret="XV.";
		else if ("16".equals(arabnumber))	ret="XVI.";
		else if ("17".equals(arabnumber))	ret="XVII.";
		else if ("18".equals(arabnumber))	ret="XVIII.";
		else if ("19".equals(arabnumber))	ret="XIX.";
		else if ("20".equals(arabnumber))	ret="XX.";
		else if ("21".equals(arabnumber))	ret="XXI.";
		else if ("22".equals(arabnumber))	ret="XXII.";
		else if ("23".equals(arabnumber))	ret="XXIII.";

		return ret;
	}
}
