/*
 * Holds the caller's configuration (context, sanitized session id, base url) and wires
 * SeonFingerprint and Probes to it, each receiving this instance to read that state back.
 * Fingerprint requests are delegated to SeonFingerprint, while changes to context or session id
 * re-run the probes' bootstrap.
 */
package io.seon.androidsdk.service;

import android.content.Context;

import androidx.annotation.NonNull;

import io.seon.androidsdk.exception.SeonException;
import io.seon.androidsdk.logger.Logger;

import java.util.Map;
import java.util.Set;

public final class SeonImpl implements  Seon
{
    private Context mContext;
    private String mSession_id;
    private String mUrl;
    
    private final SeonFingerprint mFingerprint;
    private final Probes mProbes;
    
    public SeonImpl(Context context, String session_id, String url)
    {
        mContext = context;
        // Drops every character outside letters, digits and the listed punctuation, so "ab c!d"
        // becomes "abcd"; a null id stays null and is reported later by SessionIsMissingException.
        mSession_id = session_id == null ? null : session_id.replaceAll("[^a-zA-Z0-9-._~]", "");
        mUrl = url;
        
        mFingerprint = new SeonFingerprint(this);
        mProbes = new Probes(this);
        // mContext is assigned first because Probes.bootstrap reads it back through getContext().
        mProbes.bootstrap();
    }
    
    Probes probes()
    {
        return mProbes;
    }
    
    public Context getContext()
    {
        return mContext;
    }
    
    @Override
    public String getFingerprintJSON() throws SeonException
    {
        return mFingerprint.getFingerprint();
    }
    
    @Override
    public String getSessionId()
    {
        return mSession_id;
    }
    
    boolean onPremise()
    {
        // Fixed to true, which makes SeonFingerprint skip the DNS request and the public IP
        // lookup.
        return true;
    }
    
    @Override
    public void scanFingerprint() throws SeonException
    {
        mFingerprint.scanFingerprint();
    }
    
    @Override
    public void scanFingerprint(Map<String, String> headers) throws SeonException
    {
        mFingerprint.send(headers, null, null);
    }
    
    @Override
    public void scanFingerprint(Map<String, String> headers,
                                SeonRequestCallback callback) throws SeonException
    {
        mFingerprint.send(headers, callback, null);
    }

    @Override
    public void scanFingerprint(Map<String, String> headers,
                                SeonRequestCallback callback,
                                Set<String> publicKeyPins) throws SeonException
    {
        mFingerprint.send(headers, callback, publicKeyPins);
    }
    
    @Override
    public void setContext(Context ctx)
    {
        mContext = ctx; probes().bootstrap();
    }
    
    @Override
    public void setIncludeVersionCode(Boolean enabled)
    {
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        mFingerprint.setIncludeVersionCode(enabled);
    }
    
    @Override
    public void setLoggingEnabled(Boolean enabled)
    {
        Logger.LOGGING_ENABLED = enabled;
    }
    
    @Override
    public void setSessionId(@NonNull String session_id)
    {
        // Unlike the constructor, null is not accepted here: replaceAll on it throws
        // NullPointerException.
        mSession_id = session_id.replaceAll("[^a-zA-Z0-9-._~]", ""); probes().bootstrap();
    }
    
    @Override
    public void setUrl(String url)
    {
        this.mUrl = url;
    }
    
    @Override
    public String url()
    {
        // Worked cases: base "a/" with session "x1" gives "a/x1"; a missing session returns the
        // base alone; a missing base returns an empty string, which new URL then rejects in
        // SeonPostRequest.
        if (mUrl == null || mSession_id == null) {
            return mUrl != null ? mUrl : "";
        }
        return mUrl + mSession_id;
    }
    
    public String version()
    {
        // Sent as the "source" field of the fingerprint.
        return "android-2.1.1-op";
    }
    
    @Override
    public Seon withContext(Context ctx)
    {
        setContext(ctx); return this;
    }
    
    @Override
    public Seon withSessionId(String session_id)
    {
        setSessionId(session_id);
    
        return this;
    }
    
    @Override
    public Seon withUrl(String url)
    {
        setUrl(url); return this;
    }
}
