/*
 * Lists the sources a scan request can come from, plus NONE.
 */
package hu.galneto.qr.client;

enum IntentSource {
	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
