package io.seon.androidsdk.exception;

/** The app lacks the INTERNET permission, so the fingerprint cannot be sent. */
public class InternetAccessException extends SeonException
{
    public InternetAccessException()
    {
        super("INTERNET permission is missing");
    }
}
