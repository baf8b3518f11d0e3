/*
 * Package-private hook that turns a contents string into a formatted string.
 */
package hu.galneto.qr.client.encode;

interface Formatter {
	
	String format(String contents);
	
}
