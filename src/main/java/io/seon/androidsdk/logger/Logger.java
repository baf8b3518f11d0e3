package io.seon.androidsdk.logger;

import android.util.Log;

/**
 * Logcat logging of the SDK, tagged per class. Nothing is written unless LOGGING_ENABLED is set
 * (Seon.setLoggingEnabled). Levels are android.util.Log priorities (3 debug ... 6 error).
 */
public final class Logger
{
    public static boolean LOGGING_ENABLED = false;

    private final String tag;

    private Logger(String tag)
    {
        this.tag = tag;
    }

    public static Logger withClass(Class<?> clazz)
    {
        return new Logger("SEON/" + clazz.getSimpleName());
    }

    public void log(String message, int level)
    {
        if (LOGGING_ENABLED) {
            Log.println(level, tag, String.valueOf(message));
        }
    }

    public void withCause(Throwable cause, int level)
    {
        if (LOGGING_ENABLED) {
            Log.println(level, tag, cause + "\n" + Log.getStackTraceString(cause));
        }
    }

    public void withCause(Throwable cause)
    {
        withCause(cause, Log.ERROR);
    }
}
