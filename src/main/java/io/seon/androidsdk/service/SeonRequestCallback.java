/*
 * Receives a posted fingerprint's outcome: onComplete when any response was read, onFailure with
 * the exception otherwise.
 */
package io.seon.androidsdk.service;

import java.util.List;
import java.util.Map;

public interface SeonRequestCallback
{
    void onComplete(int statusCode, String responseBody, Map<String,List<String>> responseHeaders);

    void onFailure(int statusCode, Exception error, Map<String,List<String>> responseHeaders);
}
