/*
 * Public entry point of the SDK, implemented by SeonImpl. A caller sets a context, session id and
 * base url, then either reads the fingerprint as a JSON string or sends it with scanFingerprint,
 * optionally adding headers, a result callback and public-key pins. The with-methods return the
 * same instance for chaining.
 */
package io.seon.androidsdk.service;

import android.content.Context;

import io.seon.androidsdk.exception.SeonException;

import java.util.Map;
import java.util.Set;

public interface Seon
{
    String getFingerprintJSON() throws SeonException;

    String getSessionId();

    void scanFingerprint() throws SeonException;

    void scanFingerprint(Map<String, String> headers) throws SeonException;

    void scanFingerprint(Map<String, String> headers, SeonRequestCallback callback) throws SeonException;
    
    void scanFingerprint(Map<String, String> headers,
                                SeonRequestCallback callback,
                                Set<String> publicKeyPins) throws SeonException;

    void setContext(Context context);

    Seon withContext(Context applicationContext);

    void setIncludeVersionCode(Boolean enabled);

    void setLoggingEnabled(Boolean enabled);

    void setSessionId(String sessionId);

    Seon withSessionId(String sessionId);

    void setUrl(String url);

    Seon withUrl(String url);

    String url();
}
