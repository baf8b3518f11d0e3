package io.seon.androidsdk.exception;

/** Base of the SDK's checked exceptions. */
public class SeonException extends Exception
{
    public SeonException(String message)
    {
        super(message);
    }
}
