/*
 * Exchanges a session token with the content provider at SMARTBANK_PROVIDER, using rows whose key
 * column is "msg01". writeContent builds "banktoken*utcSeconds*diff" from the current session's
 * login data. It RSA-encrypts that with the session's Base64 public key, appends "*" and the
 * identification data, and replaces any existing row. readContent keeps the value of the last
 * matching row that splits into exactly two parts, then deletes the matching rows, so a written
 * value can be read once.
 */
package hu.galneto.otpdirekt.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Utility class to write and read content from ContentProvider
 */

public class SmartBrokerContentResolver {

	public static String SMARTBANK_PACKAGENAME = "com.obbevex.otpdirekt";
	private static String SMARTBANK_PROVIDER = "content://"+SMARTBANK_PACKAGENAME+".provider/content";

	private static String TAG = SmartBrokerContentResolver.class.getSimpleName();
	
	// Provider fields
	private static String[] PROJECTION = new String[] {"id", "key", "value"};

	private static String KEY = "msg01";
	/**
	 * The key is quoted inline in the selection, so read, delete and insert all target only rows
	 * with this key.
	 */
	private static String SELECTION = "key = " + "\""+KEY+"\" ";
	
	public static String[] readContent(Context context) {
		// The empty array is what callers get when the provider returns no cursor or no row splits
		// into two parts.
		String[] tokenDate = new String[0];
		ContentResolver cr = context.getContentResolver();
		
		Uri uri = Uri.parse(SMARTBANK_PROVIDER);
		Cursor cursor = cr.query(uri, PROJECTION, SELECTION, null, null);
		
		if(cursor != null) {
			boolean hasItem = cursor.moveToFirst();
			
			while(hasItem) {
				int id = cursor.getInt(0);
				String kul = cursor.getString(1);
				String value = cursor.getString(2);
				
				// "[*]" is a regex character class matching a literal asterisk; Base64 text never
				// contains one, so a value written by writeContent splits into two as long as the
				// identification data has none.
				String[] split = value.split("[*]");
				if(split.length == 2) {
					tokenDate = split;
				}
				Log.v(TAG, "Read provider db: "+id+"-"+kul);
				hasItem = cursor.moveToNext();
			}
			cursor.close();
			// Matching rows are deleted even when none gave a usable value.
			int rows = cr.delete(uri, SELECTION, null);
			Log.v(TAG, "Provider db deleted rows: "+rows);
		}
		return tokenDate;
	}
	
	public static boolean writeContent(Context context) {
		ContentResolver cr = context.getContentResolver();
		// getUtc is treated as milliseconds and cut to seconds, e.g. "123456" gives 123; diff
		// stays in milliseconds, UTC minus local time.
		Long utc = Long.parseLong(Session.getBejelentkezesiAdatok().getUtc()) / 1000;
		Long diff = Long.parseLong(Session.getBejelentkezesiAdatok().getUtc()) - Long.parseLong(Session.getBejelentkezesiAdatok().getLocalTime());
		String input = Session.getBejelentkezesiAdatok().getBanktoken() + "*" + utc + "*" + diff;
		String encrypted = "*";
		try {
			KeyFactory keyFactory;
			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(Session.getBejelentkezesiAdatok().getPublikusKulcs(), Base64.DEFAULT)));
			byte[] encryptedBytes = RSAUtil.encrypt(input.getBytes("UTF-8"), publicKey);
			encrypted = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
			encrypted = encrypted + "*" + Identity.getIsIdentificationData();
			Uri uri = Uri.parse(SMARTBANK_PROVIDER);
			// The query only probes the provider; a null cursor means nothing is deleted or
			// written and false is returned.
			Cursor cursor = cr.query(uri, PROJECTION, SELECTION, null, null);
			if(cursor != null) {
				cursor.close();
				cr.delete(uri, SELECTION, null);
				ContentValues values = new ContentValues();
				values.put("key", KEY);
				values.put("value", encrypted);
				Uri result = cr.insert(uri, values);
				Log.v(TAG, "Insert provider db");
				// True only when insert returns a non-null Uri with non-empty text.
				return result == null ? false : result.toString().length() > 0 ? true : false;
			}
			return false;
			
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.getMessage());
			return false;
		} catch (InvalidKeySpecException e) {
			Log.e(TAG, e.getMessage());
			return false;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
			return false;
		}
	} 
}
