package io.seon.androidsdk.exception;

/** No session id was set before the fingerprint was built. */
public class SessionIsMissingException extends SeonException
{
    public SessionIsMissingException()
    {
        super("Session id is missing");
    }
}
