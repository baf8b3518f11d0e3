/*
 * Resolves localized message strings from two key=value dictionaries, a default one read from a
 * bundled resource per language and a downloaded one kept in a private file per language, with
 * downloaded entries winning over default ones. setLanguage, holding a shared lock object, saves
 * the choice to settings preferences when they exist, reloads both dictionaries, starts a
 * background thread that compares the server's language file version with the saved one and
 * downloads a newer file, then refreshes the branch services. The thread writes the file and swaps
 * in the downloaded dictionary under the same lock, and loadDownloadedDictionary ignores any
 * language that is no longer current. Hungarian and English collators are built lazily on first
 * request.
 */
package hu.galneto.otpdirekt.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchBusinessService;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageProperties implements ILanguageProperties {

	/**
	 * Prefix of the preference keys holding the saved downloaded-file version per language, e.g.
	 * "downloadedver_hu".
	 */
	private static final String DOWNLOADED_VERSION_START = "downloadedver_";
	private static LanguageProperties instance = new LanguageProperties();
	/**
	 * Built from the first configured server address; the version and file URLs below append their
	 * endpoint names to it.
	 */
	private static final String url = Settings.serverAddresses[0] + "/homebank/mobilalkalmazas/";
	private static final String urlversion = url + "languagefileversion";
	private static final String urlfile = url + "languagefile";

	/**
	 * Null means not yet resolved; getLanguage fills it from preferences or the device locale.
	 */
	private static String currentLanguage = null;

	/**
	 * Lock shared by setLanguage and the download thread, so a file write plus dictionary reload
	 * never interleaves with a language change.
	 */
	private static Object synchObject = new Object();

	/**
	 * Replaced by a fresh map and filled in place each time a new language is set.
	 */
	private static Map<String, String> defaultDictionary = new HashMap<String, String>();

	/**
	 * Volatile because the download thread replaces the whole reference; loadDownloadedDictionary
	 * fills a new map before assigning it.
	 */
	private static volatile Map<String, String> downloadedDictionary = new HashMap<String, String>();
	
	private static boolean isInitialized = false;

	/**
	 * Both collators stay null until createCollators runs from either getter.
	 */
	private Collator collatorEN;
	private Collator collatorHU;
	private LanguageProperties() {
	}

	public static LanguageProperties instance() {
		return instance;
	}

	@Override
	public String getMessage(String key) {
		return getMessage(key, true);
	}

	@Override
	public String getMessage(String key, boolean isDefaultSearch) {
		String ret;
		ret = getMessagePrivate("mobilalkalmazas." + key);
		if (ret != null) {
			return  ret.replaceAll("<br/>","\n");
		}

		ret = getMessagePrivate(key);
		if (ret != null) {
			return ret.replaceAll("<br/>","\n");
		}

		if (!isDefaultSearch) {
			return key;
		} else {


			ret = getMessagePrivate("mobilalkalmazas." + key);
			if (ret != null) {
				return  ret.replaceAll("<br/>","\n");
			}

			ret = getMessagePrivate(key);
			if (ret != null) {
				return ret.replaceAll("<br/>","\n");
			}


		}

		return key;
	}

	/**
	 * Returns null when neither dictionary holds the key.
	 */
	public String getMessagePrivate(String key) {
		String ret = downloadedDictionary.get(key);
		if (ret != null) {
			return ret;
		}

		ret = defaultDictionary.get(key);
		if (ret != null) {
			return ret;
		}

		return null;

	}
	
	/**
	 * Unlike getMessage(key), adds no "mobilalkalmazas." prefix and keeps "<br/>" as is; if
	 * nothing matches, returns prefix and suffix joined.
	 */
	@Override
	public String getMessage(String prefix, String suffix) {
		//search the downloaded first
		String ret = getFirstMessage(prefix, suffix, downloadedDictionary);
		
		if(ret == null) {
			ret = getFirstMessage(prefix, suffix, defaultDictionary);
		}

		return  ret != null ? ret : prefix + suffix;
	}	
	
	/**
	 * Returns the first match in HashMap iteration order, so with several matching keys which
	 * value wins is unspecified; prefix "err." and suffix ".text" match "err.12.text".
	 */
	private String getFirstMessage(String prefix, String suffix, Map<String, String> map) {
		for (String key : map.keySet()) {
			if (key.startsWith(prefix) && key.endsWith(suffix)) {
				return map.get(key);
			}
		}

		return null;		
	}

	/**
	 * Downloaded suffixes come first, then default ones not already listed. Example: downloaded
	 * {"a.x"}, default {"a.x","a.y"}, prefix "a." gives ["x","y"].
	 */
	@Override
	public List<String> getSubfixesForPrefix(String prefix) {
		// first search the downloaded
		List<String> ret = getSubfixesForPrefix(prefix, downloadedDictionary);
		
		List<String> defaultSubfixes = getSubfixesForPrefix(prefix, defaultDictionary);
		
		for (String defaultSubfix : defaultSubfixes) {			
			if (ret.indexOf(defaultSubfix) < 0) {
				ret.add(defaultSubfix);
			}
		}
		
		return ret;
	}
	
	private static List<String> getSubfixesForPrefix(String prefix, Map<String, String> map) {
		List<String> ret = new ArrayList<String>();

		for (String key : map.keySet()) {
			// The null check covers a null key stored in the HashMap; order follows map iteration.
			if (key != null && key.startsWith(prefix)) {
				ret.add(key.substring(prefix.length()));
			}
		}

		return ret;
	}

	/**
	 * Runs once per process. It clears currentLanguage after reading it so that setLanguage's
	 * equality check does not return early and the dictionaries are actually loaded.
	 */
	public static void initialize() {
		if(!isInitialized) {
			isInitialized = true;

			EQLLogger.logError("initialize");
			String setCurrentLanguage = instance().getLanguage();
			currentLanguage = null;
			instance().setLanguage(setCurrentLanguage);
		}
	}

	/**
	 * Changes only the JVM default locale and the resource configuration; currentLanguage and the
	 * dictionaries are untouched.
	 */
	public static void setDeviceLanguage(boolean changeToHU, Context context) {
		
		if(changeToHU) {
			Locale locale = new Locale("hu");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		} else {
			Locale.setDefault(Locale.ENGLISH);
			Configuration config = new Configuration();
			config.locale = Locale.ENGLISH;
			
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());			
		}
	}	
	
	@Override
	public void setLanguage(String language) {

		EQLLogger.logError("setlanguage");

		// The language must be non-null because equals is called on it. Passing the current
		// language returns without reloading anything.
		synchronized (synchObject) {

			//was the language already set ?
			if(language.equals(currentLanguage)) {
				return;
			}
			
			EQLLogger.logDebug("setting language from: " + currentLanguage);			
			
			// saveit to the preferences 
			if(EQLSharedPreferences.getSettingsPreferences() != null) {
                SharedPreferences.Editor ed = EQLSharedPreferences.getSettingsPreferences().edit();
                ed.putString(Constants.SETTINGSPREF_LANGUAGE, language);
                ed.commit();
			}
			// Must come before the loads: the default loader builds its resource name from this
			// field, and the downloaded loader skips any language not equal to it.
			currentLanguage = language;

			// load the language files

			//laod the default language file...
			loadDefaultDictionaryFromFileSystem();

			// search the downloaded dictionary
			loadDownloadedDictionary(currentLanguage);

			// then start downloading await, if needed
			startLanguageDownloadingThread();

			EQLLogger.log("current language now is: " + LanguageProperties.currentLanguage);

            BranchBusinessService bbs = (BranchBusinessService) (OTPCommunicationFactory.searchInstance().getBusinessServices());
            bbs.refresh();

            BranchService bs = (BranchService) (OTPCommunicationFactory.searchInstance().getResidentalServices());
            bs.refresh();
		}
		
	}

	/**
	 * Precedence: cached value, then saved preference, then "hu" if the device default locale's
	 * language is Hungarian, else "en"; without preferences "hu" is cached.
	 */
	@Override
	public String getLanguage() {

		if (currentLanguage == null) {
			SharedPreferences sp = EQLSharedPreferences.getSettingsPreferences();
			if(sp != null) {
				currentLanguage = sp.getString(Constants.SETTINGSPREF_LANGUAGE, null);
			EQLLogger.logError("getlang: " + currentLanguage);

				if (currentLanguage == null) {

					if(Locale.getDefault().getLanguage().equals("hu")) {
						currentLanguage = "hu";

						} else {
							currentLanguage = "en";
						}

				}

			EQLLogger.logError("getlang2: " + currentLanguage);
			} else {
				EQLLogger.logError("SharedPreferences null, set default lang to hu");

				currentLanguage = "hu";
			}
		}

		return currentLanguage;
	}

	/**
	 * Reads "language_<currentLanguage>.txt"; an exception is printed and leaves the dictionary
	 * empty or partly filled.
	 */
	private static void loadDefaultDictionaryFromFileSystem() {

		InputStream is = null;

		try {
			// load default dictionary -> here we read from the bundle
			defaultDictionary = new HashMap<String, String>();
			is = ResourceUtil.getResource("language_" + currentLanguage + ".txt");
			inputStreamReadToMap(is, "defaultDictionary " + currentLanguage, defaultDictionary);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void startLanguageDownloadingThread() {
		// Captured so a later language change does not alter which file this thread fetches.
		final String lang = currentLanguage;
		new Thread() {

			@Override
			public void run() {

                Context c = SBOuterFrameActivity.getContext();

                // Falls back to the intro activity's context when the outer frame context is null.
                ActivityManager am = (ActivityManager) (c == null ? IntroActivity.getContext() : c).getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = am.getMemoryClass();

                // Devices whose memory class is under 24 skip the download entirely.
                if(memoryClass < 24) {
                    EQLLogger.logError("24 mega alatti a memoria!");
                    return;
                }

				InputStream is = null;
				FileOutputStream fos = null;
				try { 	
					EQLLogger.log("Start getting version: " + lang);

					// check if new version is availabe
					// property file -> name: downloadedver_$lang
			        SharedPreferences sharedP = EQLSharedPreferences.getSettingsPreferences();

			        String currentVersion = sharedP.getString(DOWNLOADED_VERSION_START + lang, null);
					
					String resp = WSUtil.getDataFromUrl(urlversion, null);					
					
					// language version,
					String versionOfServer = null;
					
				    // Expects "version=<v>"; substring(8) drops the 8-character "version=", so
				    // "version=42" gives "42". A response of length 8 or less, an empty version
				    // included, is rejected.
				    if (resp== null || resp.length() <= 8 || !resp.startsWith("version=")) {
				    	EQLLogger.logError("Can't reach the language properties file");
				    	return;
				    } else {
				    	versionOfServer = resp.substring(8);

						EQLLogger.log("Checking if the versions are the same sv (" + lang + "): " + versionOfServer);
						EQLLogger.log("Checking if the versions are the same cs (" + lang + "): " + currentVersion);
				    	// check the version
				    	if (versionOfServer.equals(currentVersion)) {
				    		// A matching saved version means nothing is downloaded; with nothing
				    		// saved yet the version is null, so the first check always downloads.
				    		return;
				    	}
				    	
				    	// if not the same the same, then download
				    	EQLLogger.log("Server version is not the same: " + versionOfServer);
				    }
				    
				    is = WSUtil.getDataFromUrlAsInputStream(urlfile + "?locale=" + lang, null, false);
				   
				    // save
				    if (is != null) {
				    	
				    	// Holding the lock keeps a concurrent setLanguage from changing the
				    	// language between writing the file and loading it.
				    	synchronized (synchObject) {

							fos = SBOuterFrameActivity.getContext().openFileOutput("lfile_" + lang, Context.MODE_PRIVATE);
					        
							// create and save the file
					        byte[] buffer = new byte[16384];
				            int kbread;
							kbread = is.read(buffer);
					        while (kbread != -1) {
				                fos.write(buffer, 0, kbread);
				                kbread = is.read(buffer);
				            }
				            fos.close();			
				            EQLLogger.log("lfile_" + lang + " file created on mobile device.");
							
				            // load and replace the dictionary
				            loadDownloadedDictionary(lang);
				            
				            // save version
					        SharedPreferences.Editor ed = sharedP.edit();
					        // Saved after the file is fully written, so a failed download keeps
					        // the old version and is retried on the next check.
					        ed.putString(DOWNLOADED_VERSION_START + lang, versionOfServer);
					        ed.commit();				        
					        
				        	EQLLogger.log("The new version is downloaded: " + versionOfServer);					        
				    	}
				    }   
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}				
			}
			
		}.start();
	
	}
	
	/**
	 * A language that differs from the current one is ignored. A failed load, such as a missing
	 * file before the first download, leaves an empty downloaded dictionary so the default entries
	 * apply.
	 */
	private static void loadDownloadedDictionary(String language) {
		// in case the current language changed during the download...
		if(currentLanguage == null || !currentLanguage.equals(language)) {
		} else {

			FileInputStream fis = null;
			try {
				Map<String, String> loaded = new HashMap<String, String>();
				fis = SBOuterFrameActivity.getContext().openFileInput("lfile_" + language);
				inputStreamReadToMap(fis, language, loaded);
				downloadedDictionary = loaded;
			} catch (Exception e) { // file not found ...
				downloadedDictionary = new HashMap<String, String>();
				EQLLogger.logError("Coldn't load the downloaded file: " + e.getMessage());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Each line is split at its first '=': "a=b=c" gives key "a", value "b=c". Lines without '='
	 * or starting with '=' are skipped, and later duplicates overwrite earlier ones. The platform
	 * default charset is used, the stream is left open for the caller, and progress is logged
	 * every 1000 lines.
	 */
	public static void inputStreamReadToMap(InputStream is, String name,
			Map<String, String> defaultDictionary) throws Exception {
		// read properties into defaultDictionary
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(is));
		String line;
		line = reader.readLine();
		String key;
		String value;
		int count = 0;
		while (line != null) {
			count++;
			int ind = line.indexOf('=');
			if (ind > 0) {
				key = line.substring(0, ind);
				value = line.substring(ind + 1);
				defaultDictionary.put(key, value);
			}
			if(count % 1000 == 0) {
				EQLLogger.log("loaded " + count + " lines for " + name);
			}
			line = reader.readLine();
		}
	}

	/**
	 * Empties the file and saves version "xx", so the next check differs from the server's version
	 * unless the server reports "xx", and the file is downloaded again.
	 */
	protected void deleteDownloadedLanguageFile(String language) {
		try {
			FileOutputStream fos = SBOuterFrameActivity.getContext().openFileOutput("lfile_" + language, Context.MODE_PRIVATE);
			  fos.write("".getBytes());              
	            fos.close();
	            
	            SharedPreferences.Editor ed = EQLSharedPreferences.getSettingsPreferences().edit();
		        ed.putString(DOWNLOADED_VERSION_START + language, "xx");
		        ed.commit();				        
	            
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void createCollators() {
		try {
			// Orders underscore, digits, then the Hungarian alphabet with digraphs such as "cs",
			// "gy" and "zs" and the trigraph "dzs" as single letters; commas make case a tertiary
			// difference. If the rules fail to parse, the default locale's collator is used.
			collatorHU = new RuleBasedCollator(" < _ < 0 < 1 < 2 < 3 < 4 < 5 < 6 <" +
					" 7 < 8 < 9 < a,A < á,Á < b,B < c,C < cs,Cs < d,D < dz,Dz < dzs,Dzs < e,E" +
					" < é,É < f,F < g,G < gy,Gy < h,H < i,I < í,Í < j,J < k,K < l,L < ly,Ly" +
					" < m,M < n,N < ny,Ny < o,O < ó,Ó < ö,Ö < ő,Ő < p,P < q,Q < r,R < s,S" +
					" < sz,Sz < t,T < ty,Ty < u,U < ú,Ú < v,V < w,W < x,X < y,Y < z,Z < zs,Zs ");			
		} catch (ParseException e) {
			collatorHU = Collator.getInstance(Locale.getDefault());
		}
		collatorEN = Collator.getInstance(Locale.ENGLISH);
	}

	/**
	 * Lazy and unsynchronized; either getter builds both collators.
	 */
	public Collator getCollatorHU() {
		if (collatorHU == null) {
			createCollators();
		}
		
		return collatorHU;
	}

	public Collator getCollatorEN() {
		if (collatorEN == null) {
			createCollators();
		}
		return collatorEN;
	}

}
