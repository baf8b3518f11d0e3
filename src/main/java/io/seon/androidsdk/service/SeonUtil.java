package io.seon.androidsdk.service;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class SeonUtil
{
    private SeonUtil()
    {
    }

    /** True when the app (or its caller) holds the permission; false for a null context. */
    static boolean hasPermission(Context context, String permission)
    {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Lower-case hex SHA-256 of the UTF-8 text; null for null text. */
    static String sha256(String text)
    {
        if (text == null) {
            return null;
        }
        return sha256(text.getBytes(StandardCharsets.UTF_8));
    }

    static String sha256(byte[] data)
    {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
