/*
 * Turns a set of alternative speech recognition strings into one banking request. For each
 * alternative it extracts a spoken amount, picks the function whose configured phrases fit best,
 * and collects the saved templates of that function whose names fit. Every score is a fuzzy
 * distance where lower is better, built from a collator-based edit distance weighted by matching
 * prefixes. pushDataWithStrings drives the whole path: it keeps the alternative with the lowest
 * function score, merges and trims its templates, and records it in a shared history list. The
 * single instance builds its number-word table from the language setting in force on the first
 * instance() call.
 */
package hu.galneto.otpdirekt.functions.speech;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class SpeechRecordUtil {

	/**
	 * Upper bound on the best function score for pushDataWithStrings to return an item; items
	 * scoring above it are still stored in the history list.
	 */
	private static final float SPEECH_MIN_ACCEPTABE = 0.5F;
	/**
	 * getTemplate drops templates whose name score is at or above this value.
	 */
	private static final float TEMPLATE_MIN_ACCEPTABE = 0.7F;

    /**
     * Maps spoken number words to digit strings for getSum; it is filled once in the constructor,
     * for the language active at that moment.
     */
    private Map<String, String> numberMap;    
	
    /**
     * Shared by every comparison; characterEquals needs it set before any score is computed.
     */
    private static Collator collator;
    private static SpeechRecordUtil instance;
    
    /**
     * Creates the instance lazily on the first call, without locking; later calls return the same
     * object, so all callers share its list and numberMap.
     */
    public static SpeechRecordUtil instance() {
        if (instance == null)
            instance = new SpeechRecordUtil();
        
        return instance;
    }
    
    private SpeechRecordUtil() {
        createCollator();
        numberMap = new HashMap<String, String>();
        mustGetLastItem = false;
        list = new ArrayList<SpeechRecordItem>();
        
        if (collator == null)
            createCollator();
        
	    // English gets plain number words; any other language gets the Hungarian table, where
	    // several spellings map to one value (three keys give 1000000) and some keys are prefixes
	    // of others, which getSum resolves by longest match.
	    if ("en".equalsIgnoreCase(OTPCommunicationFactory.languageInstance().getLanguage())) {
	        numberMap.put("million", "1000000");
            numberMap.put("thousand", "1000");
	        numberMap.put("hundred", "100");
	        numberMap.put("ten", "10");
	        numberMap.put("one", "1");
	        numberMap.put("two", "2");
	        numberMap.put("three", "3");
	        numberMap.put("four", "4");
	        numberMap.put("five", "5");
	        numberMap.put("six", "6");
	        numberMap.put("seven", "7");
	        numberMap.put("eight", "8");
	        numberMap.put("nine", "9");
	    } else {
	        numberMap.put("milli\u00f3", "1000000");
	        numberMap.put("milla", "1000000");
	        numberMap.put("milka", "1000000");
	        numberMap.put("ezer", "1000");
	        numberMap.put("ezret", "1000");
	        numberMap.put("rug\u00f3", "1000");
	        numberMap.put("sz\u00e1z", "100");
	        numberMap.put("kil\u00f3", "100");
	        numberMap.put("tiz", "10");
	        numberMap.put("tizen", "10");
	        numberMap.put("t\u00edz", "10");
	        numberMap.put("huszon", "20");
	        numberMap.put("h\u00fasz", "20");
	        numberMap.put("harminc", "30");
	        numberMap.put("negyven", "40");
	        numberMap.put("\u00f6tven", "50");
	        numberMap.put("hatvan", "60");
	        numberMap.put("hetven", "70");
	        numberMap.put("nyolcvan", "80");
	        numberMap.put("kilencven", "90");
	        numberMap.put("egy", "1");
	        numberMap.put("k\u00e9t", "2");
	        numberMap.put("kett\u0151", "2");
	        numberMap.put("h\u00e1rom", "3");
	        numberMap.put("n\u00e9gy", "4");
	        numberMap.put("\u00f6t", "5");
	        numberMap.put("hat", "6");
	        numberMap.put("h\u00e9t", "7");
	        numberMap.put("nyolc", "8");
	        numberMap.put("kilenc", "9");
	    }
	}
    
    /**
     * English locale at primary strength, so only base letters count and case and accent
     * differences are ignored; canonical decomposition makes precomposed and combined accented
     * forms compare alike.
     */
    private static void createCollator() {
        collator = Collator.getInstance(new Locale("en"));
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        collator.setStrength(Collator.PRIMARY);
    }
    

    
    /**
     * Not quite Levenshtein. Tries to find the same beginning sequences.
     */
    private static float stringValueModifier(String s1, String s2) {
        // The result is 1 - i(i+1)/(max(max+1)), where i counts matching leading characters up to
        // max, and max is the length of s1 clamped to 3..6. Example: "kilenc" against "kilencven"
        // gives max 6 and i 6, so the factor is 0 and the edit distance is wiped out; with only 2
        // matching characters it is 1 - 6/42 ≈ 0.857.
        int i;
        
        int max = 6;
        if (s1.length() < 6)
            max = s1.length();
        
        // Short words still use a scale of 3, so a one-letter s1 can lower the factor only to 1 -
        // 2/12 ≈ 0.833.
        if (max < 3)
            max = 3;
        
        for(i = 0; i < s1.length() && i < s2.length() && i < max; i++) {
            if (!characterEquals(s1.substring(i, i + 1), s2.substring(i, i + 1))) {
                break;
            }
        }
        
        float boostRatio = max * ((float)max + 1.0F) / 2.0F;
        boostRatio = 1 / boostRatio;
        boostRatio = boostRatio * i;
        
        return 1.0F - boostRatio * (i + 1) / 2.0F;
    }
 
 
    /**
     * Classic edit distance kept in two rows, with s1 along each row and s2 down the rows;
     * characters compare through the collator, so "hat" against "hét" costs 1, not 2.
     */
    private static int levenshteinDistance(String s1, String s2) {
        int len1 = s1.length();
        int len2 = s2.length();
        
        // Only the first 100 characters of each string are compared, which bounds the rows at 101
        // entries.
        if (len1 > 100) len1 = 100;
        if (len2 > 100) len2 = 100;
 
        int[] row0 = new int[len1 + 1];
        int[] row1 = new int[len1 + 1];
 
        // Initialize row0
        for (int i = 0; i < len1 + 1; i++)
            row0[i] = i;
 
        for (int i = 1; i < len2 + 1; i++) {
            row1[0] = i;
            for (int j = 1; j < len1 + 1; j++) {
                // Equal characters carry the diagonal cost over; otherwise the cheapest of
                // substitution, deletion and insertion plus one is taken.
                if (characterEquals(s1.substring(j - 1, j), s2.substring(i - 1, i)))
                    row1[j] = row0[j - 1];
                else {
                    row1[j] = row0[j] + 1;
                    if (row0[j - 1] + 1 < row1[j])
                        row1[j] = row0[j - 1] + 1;
                    if (row1[j - 1] + 1 < row1[j])
                        row1[j] = row1[j - 1] + 1;
                }
            }
            // Copying makes the finished row the previous one for the next character of s2; with
            // an empty s2 the result is simply len1.
            for (int j = 0; j < len1 + 1; j++)
                row0[j] = row1[j];
        }
        
        return row0[len1];
    }
    
    /**
     * Compares one-character strings, so accented and unaccented letters, and upper and lower
     * case, count as equal.
     */
    private static boolean characterEquals(String c1, String c2) {
        return collator.compare(c1, c2) == 0;
    }


    private static final boolean DEBUG_SUM = true;
    /**
     * Writes the chosen item's strings, function, score, amount and each template with its fit
     * ratio to the error log while DEBUG_SUM is true.
     */
    private static void writeOutSpeechRecordItem(SpeechRecordItem item) {
        if (!DEBUG_SUM)
            return;
            
        String template = "";
        for(SpeechRecordTemplateItem t : item.templates) {
            template += t.template.getName() + " (" + t.fitRatio + "), ";
        }

		String odaVissza = " \n" + 
            " \n" + 
            "Full string: " + item.fullString + "\n" +
            "Function: " + item.functionStr() + "   (" + item.minValue + ")\n" + 
            "Sum: " + item.sum + "\n" + 
            "Template: " + template 
        ;

        EQLLogger.logError(odaVissza);
    }
    
	/**
	 * Scores the lowercased name of every session template that is an instance of the function's
	 * template class against the spoken string. The name is the searched side, so its letter count
	 * sets the normalisation. The list is never null and is empty when no name scores below
	 * TEMPLATE_MIN_ACCEPTABE.
	 */
	private List<SpeechRecordTemplateItem> getTemplate(String fullString, 
			SpeechRecordItem.SpeechRecordFunction function) {
		List<SpeechRecordTemplateItem> list = new ArrayList<SpeechRecordTemplateItem>();
		List<TemplateAncestor> allTemplates = new ArrayList<TemplateAncestor>();
		allTemplates.addAll(Session.getBejelentkezesiAdatok().getTemplates().getCard7x24Templates());
		allTemplates.addAll(Session.getBejelentkezesiAdatok().getTemplates().getMatricaTemplates());
		allTemplates.addAll(Session.getBejelentkezesiAdatok().getTemplates().getOtherTemplates());
		allTemplates.addAll(Session.getBejelentkezesiAdatok().getTemplates().getPrepaidTemplates());
		allTemplates.addAll(Session.getBejelentkezesiAdatok().getTemplates().getTransferTemplates());
		
		Class clss = function.getTemplateClass();
		for(TemplateAncestor ta: allTemplates) {
			if (clss.isInstance(ta)) {
			    float value = getValueRatioOfStrings(fullString, ta.getName().toLowerCase());
			    
				if (value < TEMPLATE_MIN_ACCEPTABE) {
				    SpeechRecordTemplateItem item = new SpeechRecordTemplateItem();
				    item.fitRatio = value;
				    item.template = ta;
				    list.add(item);
				}
			}
		}

		return list;
	}
	
	/**
	 * Keeps the lowest of the four function scores; ties keep the earlier function, so 029NORMAL
	 * wins when all scores are equal, including when every phrase list is empty and each score is
	 * Float.MAX_VALUE.
	 */
	private static void setFunction(SpeechRecordItem item, String fullString) {
        float minFit = calculateFunctionValueForString(fullString, "029NORMAL");
        SpeechRecordItem.SpeechRecordFunction function = SpeechRecordItem.SpeechRecordFunction.SR_029NORMAL;
        
        float fit = 0;
		
		fit = calculateFunctionValueForString(fullString, "034");
		if (fit < minFit) {
			minFit = fit;
			function = SpeechRecordItem.SpeechRecordFunction.SR_034;
		}
		
		fit = calculateFunctionValueForString(fullString, "PREPAIDFELTOLTES");
		if (fit < minFit) {
			minFit = fit;
			function = SpeechRecordItem.SpeechRecordFunction.SR_PREPAIDFELTOLTES;
		}
		
        fit = calculateFunctionValueForString(fullString, "AUTOPALYAMATRICAVASARLAS");
        if (fit < minFit) {
            minFit = fit;
            function = SpeechRecordItem.SpeechRecordFunction.SR_AUTOPALYAMATRICAVASARLAS;
        }
		
		item.function = function;
		item.minValue = minFit;
	}
	
	/**
	 * Reads the comma-separated phrase list for this function from the MobilalkalmazasSettings
	 * list bean, keyed by language, for example SpeechFunctionStrings_en. It returns the best
	 * score of any phrase, or Float.MAX_VALUE when the list has no tokens.
	 */
	private static float calculateFunctionValueForString(String fullString, String function) {
        String language = OTPCommunicationFactory.languageInstance().getLanguage();
		String key = "SpeechFunctionStrings_" + language;

        String str = ((ListMBean)((MBean)Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings")).getListMbeans().get(key)).getValue(function).getValue();
        
		StringTokenizer tok = new StringTokenizer(str, ",");
		
        float minFit = Float.MAX_VALUE;
        String bestkey = null;
        
		while(tok.hasMoreTokens()) {
	        float fit = 0;
	        String token = tok.nextToken();
	        fit = getValueRatioOfStrings(fullString, token);
	                        
            if (fit < minFit) {
                minFit = fit;
                bestkey = token;
            }
		}
		
		EQLLogger.log("best fit (" + minFit + ") for " + function + ": " + bestkey + "   -   " + fullString );
		return minFit;
	}

	
	/**
	 * For each search word, takes its lowest weighted distance to any word of fullString, sums
	 * these, and normalises by n, the total letters of the search words. Example: "bank" against
	 * "bank x " has distance 0, counted as -1, so the score is (-1 + 16/7)/4 ≈ 0.32. Past 20
	 * letters the (20 - n)/7 term turns negative. A search with no words makes n 0 and the score
	 * positive infinity.
	 */
	public static float getValueRatioOfStrings(String fullString, String search) {
		StringTokenizer 	tokenTmp;
		StringTokenizer 	token 		= new StringTokenizer(search, " ");
		int 				n 			= 0;
		int 				minSum 		= 0;

		while(token.hasMoreTokens()) {
			String searchWord = token.nextToken();
			if (searchWord.length() == 0)
				continue;
			
			n += searchWord.length();
			
			tokenTmp = new StringTokenizer(fullString, " ");
			
			// Stays at Integer.MAX_VALUE when fullString has no words, which then dominates the
			// sum.
			float min = Integer.MAX_VALUE;
			while(tokenTmp.hasMoreTokens()) {
				String word = tokenTmp.nextToken();
				if (word.length() == 0)
					continue;
				
                int mTmp = levenshteinDistance(searchWord, word);
                float m = mTmp * stringValueModifier(searchWord, word);

				if (m < min)
					min = m;
			}
			
			// an exact match of a word counts as -1
			if (min == 0)
				min = -1;
			
			// Compound assignment into the int minSum truncates each word score toward zero: 2.6
			// adds 2, and 0.857 adds 0.
			minSum += min;
		}

		// the sum is normalized by the length of the searched words
		float targetMax = 20.0F;
		return (minSum + (targetMax - n) * 1.0F / 7.0F) / n;
	}

	/**
	 * Extracts the amount in logged stages. The number words in "ötezer huszonöt " become 5, 1000,
	 * 20 and 5 with extra spaces. The power-of-ten step gives 5000, two zero-filling steps give
	 * 5020 and then 5025, and 5025 is returned.
	 */
	private int getSum(String fullString) {
        EQLLogger.logError("Sum 1.: " + fullString);
        
        // eloszoeris egybefuzes
        for(int i = 0; i < fullString.length() - 2; i++) {
            char before = fullString.charAt(i);
            char between = fullString.charAt(i + 1);
            char after = fullString.charAt(i + 2);
            
            // Removing the space shifts later characters left, so i steps back to recheck the same
            // spot; "1 2 3 " becomes "123 ".
            if (between == ' ' && isNumber(before) && isNumber(after)) {
                fullString = fullString.substring(0, i + 1) + fullString.substring(i + 2);
                i--;
            }
        }
        
        EQLLogger.logError("Sum 2.: " + fullString);
        
        for(int j = 0; j < fullString.length() - 1; j++) {
            char actC = fullString.charAt(j);
            char nextC = fullString.charAt(j + 1);
            
            // A space after a digit that touches a letter keeps digits and the following word in
            // separate space-delimited groups.
            if (isNumber(actC) && !isNumber(nextC))
                fullString = fullString.substring(0, j + 1) + " " + fullString.substring(j + 1);
        }
        
        EQLLogger.logError("Sum 3.: " + fullString);
        
        // replace number words with digits
        for(int i = 0; i < fullString.length(); i++) {
            // Keys match as substrings anywhere. When keys overlap at one position (such as
            // "hat" and "hatvan"), the longest is replaced.
            String longest = null;
            for (String s : numberMap.keySet()) 
                if (fullString.length() >= i + s.length() && fullString.substring(i, i + s.length()).equalsIgnoreCase(s)
                        && (longest == null || s.length() > longest.length()))
                    longest = s;
            // The digits are padded with spaces, and scanning resumes at the inserted space; since
            // every key is letters, the digits just written never match again.
            if (longest != null) {
                    fullString = fullString.substring(0, i) + " " + numberMap.get(longest) + " " + fullString.substring(i + longest.length());
            }
        }
        
        EQLLogger.logError("Sum 4.: " + fullString);
        
        // joins a number with a following power of ten, e.g. "5 1000 " becomes "5000 "
        for(int i = 2; i < fullString.length() - 1; i++) {
            // A '1' followed only by zeros and then a space counts as a power of ten; a bare "1 "
            // also qualifies and just disappears after a preceding digit.
            if (fullString.charAt(i) == '1' && fullString.length() > i+1) {
                char fc = fullString.charAt(i+1);
                
                int k = i + 1;
                // The zero scan stops only on a non-zero character, which the trailing space added
                // in pushDataWithStrings guarantees.
                while (fc == '0') {
                    k++;
                    if (fullString.length() > k)
                        fc = fullString.charAt(k);
                }
                    
                if (fc == ' ') {
                    k = i - 1;
                    
                    while(fc == ' ') {
                        if (--k >= 0)
                            fc = fullString.charAt(k);
                    }
                    
                    // Only the spaces and the leading '1' are cut, so the zeros attach to the
                    // earlier digits: "12 100 " becomes "1200 ".
                    if (isNumber(fc))
                        fullString = fullString.substring(0, k + 1) + fullString.substring(i+1);
                }
            }
        }
        
        EQLLogger.logError("Sum 5.: " + fullString);
        
        // a following shorter number fills the trailing zeros, e.g. "1000 25 " becomes "1025 "
        for(int i = 0; i < fullString.length(); i++) {
            char fc = fullString.charAt(i);
            
            // number of 0 digits
            int nDigit = 0;
            for(int s = i; fc == '0' && s < fullString.length() - 1; s++, fc = fullString.charAt(s)) { 
                nDigit++;
            }

            // Applies only when the zero run ends at a space. The next digit group after the
            // spaces is counted in nMindig; if it has no more digits than there are zeros, it
            // replaces the last nMindig zeros.
            if (nDigit > 0 && 
                i + nDigit < fullString.length() && fullString.charAt(i + nDigit) == ' ') {
                
                int nMindig = 0;
                int j;
                fc = fullString.charAt(i + nDigit);
                for(j = i + nDigit + 1; fc == ' ' && j < fullString.length(); j++) { 
                    fc = fullString.charAt(j);
                }
                
                for(; isNumber(fc) && j < fullString.length(); j++) {
                    nMindig++;
                    fc = fullString.charAt(j);
                }
                if (nDigit >= nMindig && nMindig > 0) {
                    // j ends one past the character after the group, so j - nMindig - 1 is where
                    // the group starts.
                    fullString = fullString.substring(0, i + nDigit - nMindig) + fullString.substring(j - nMindig - 1);
                }
            }
        }
        
        EQLLogger.logError("Sum 6.: " + fullString);
        
        // locate the longest digit sequence
        int maxD = 0;
        int res = 0;
        for(int i = 0; i < fullString.length(); i++) {
            char fc = fullString.charAt(i);
            
            int nDigit = 0;
            while(isNumber(fc) && i + nDigit < fullString.length()) {
                nDigit++;
                fc = fullString.charAt(i + nDigit);
            }
                
            // Only a strictly longer run replaces res, so among equal lengths the first wins. A
            // run too large for an int fails to parse, is printed, and leaves the earlier result.
            // With no digits the amount is 0.
            if (nDigit > maxD) {
                try {
                    res = Integer.parseInt(fullString.substring(i, i + nDigit));
                    maxD = nDigit;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return res;
	}

    
    /**
     * History of every best item, whether or not it met SPEECH_MIN_ACCEPTABE; it grows until
     * clearList is called.
     */
    private List<SpeechRecordItem> list;
    private boolean mustGetLastItem;
    /**
     * Lowercases each alternative and appends the trailing space that getSum's stages rely on,
     * then scores each one on its own. Returns null for an empty input list, or when the best
     * function score exceeds SPEECH_MIN_ACCEPTABE.
     */
    public SpeechRecordItem pushDataWithStrings(List<String> strs) {

        List<SpeechRecordItem> items = new ArrayList<SpeechRecordItem>();

        for(String str : strs) {
            str = str.toLowerCase();
            str += " ";

            SpeechRecordItem item = new SpeechRecordItem();
            item.fullString = str;
            
            item.sum = getSum(str);
            
            setFunction(item, str);
            
            item.templates = getTemplate(str, item.function);
            if (item.templates == null)
                item.templates = new ArrayList<SpeechRecordTemplateItem>();
            
            items.add(item);
        }
        
        // legjobbat elsore
        SpeechRecordItem bestItem = null;
        for(SpeechRecordItem item : items) {
            // The strict comparison keeps the earliest alternative among equal scores.
            if (bestItem == null || bestItem.minValue > item.minValue)
                bestItem = item;
        }
        
        if (bestItem == null)
            return null;
        
        // merge the templates of the items with the best function, keeping the best fit ratio
        List<SpeechRecordTemplateItem> templates = new ArrayList<SpeechRecordTemplateItem>(); 

        // Templates match by object identity; a repeat lowers the fit ratio on the entry already
        // collected, which is the same object held in the earlier item's list.
        for(SpeechRecordItem item : items) {
            if (item.function == bestItem.function) {
                for(SpeechRecordTemplateItem t : item.templates) {
                    boolean rewriteTemp = false;
                    
                    for(SpeechRecordTemplateItem tTmp: templates) {
                        if (t.template == tTmp.template) {
                            if (t.fitRatio < tTmp.fitRatio)
                                tTmp.fitRatio = t.fitRatio;
                            
                            rewriteTemp = true;
                        }
                    }
                    if (!rewriteTemp) {
                        templates.add(t);
                    }
                }
            }
        }
        
        Collections.sort(templates);
        
        // keep only the templates close to the best one
        int firstToUnset;
        // Example: a first fit ratio of -0.5 gives a cutoff of -0.5 + 0.15 = -0.35, so the first
        // template above -0.35 and everything after it are removed; an empty list is left alone.
        for(firstToUnset = 1; firstToUnset < templates.size(); firstToUnset ++)
            if (templates.get(0).fitRatio + Math.abs(templates.get(0).fitRatio) * 0.3 < templates.get(firstToUnset).fitRatio)
                break;
            
        while(templates.size() > firstToUnset) {
            templates.remove(firstToUnset);
        }
                
        bestItem.templates = templates;
        
        // Appends the raw alternatives, before lowercasing, after the chosen item's own string,
        // each preceded by a comma.
        for(String s : strs)
            bestItem.fullString += "," + s;
        
        writeOutSpeechRecordItem(bestItem);
		
	    if (bestItem != null) {
			// The item is stamped and stored even when its score is too high to be returned.
			bestItem.date = new Date();
			list.add(bestItem);

			if (bestItem.minValue <= SPEECH_MIN_ACCEPTABE)
			    return bestItem;
			else {
			    return null;
			}
		}
		
		return null;
	}

	public boolean isMustGetLastItem() {
		return mustGetLastItem;
	}
	

	/**
	 * Returns the live history list rather than a copy, so callers' changes affect the stored
	 * items.
	 */
	public List<SpeechRecordItem> getList() {
		return list;
	}

	public void clearList() {
		list.clear();
	}

    /**
     * Accepts only the ASCII digits '0' to '9'.
     */
    private static boolean isNumber(char c) {
        return c <= '9' && c >= '0';
    }
}
