package io.seon.androidsdk.service;

import android.os.AsyncTask;
import android.util.Log;

import io.seon.androidsdk.logger.Logger;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Resolves "<session id>.<host of the fingerprint URL>", so the service's name server sees which
 * resolver the device uses for this session. The result itself is not needed: true when the name
 * resolved.
 */
class DNSRequest extends AsyncTask<String, Void, Boolean>
{
    private static final Logger logger = Logger.withClass(DNSRequest.class);
    private final SeonImpl seon;

    DNSRequest(SeonImpl seon)
    {
        this.seon = seon;
    }

    @Override
    protected Boolean doInBackground(String... sessionId)
    {
        try {
            String host = new URL(seon.url()).getHost();
            InetAddress.getByName(sessionId[0] + "." + host);
            return true;
        } catch (UnknownHostException e) {
            logger.withCause(e, Log.WARN);
            return false;
        } catch (Exception e) {
            logger.withCause(e, Log.ERROR);
            return false;
        }
    }
}
