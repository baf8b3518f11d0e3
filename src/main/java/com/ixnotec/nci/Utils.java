/*
 * Static helpers for the package: reading a stream to its end, fetching a string extra from an
 * Intent, converting between strings and bytes in a named charset, and producing lowercase hex
 * digests. The conversion and digest helpers return null for null input. The charset helpers also
 * log an unknown encoding and return null.
 */
package com.ixnotec.nci;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Utils {
    private Utils() {
    }

    // Does not close inputStream.
    static byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final byte[] temp = new byte[1024];
        int bytesRead;
        // Loops until read returns -1, copying at most 1024 bytes per pass; a zero-byte read just
        // repeats the loop.
        while ((bytesRead = inputStream.read(temp)) >= 0) {
            buffer.write(temp, 0, bytesRead);
        }
        return buffer.toByteArray();
    }

    static String getIntentString(Intent intent, String key) {
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Returns null when the intent, its extras or the key are absent.
                return bundle.getString(key);
            }
        }
        return null;
    }

    static String decodeUtf8(byte[] data) {
        return decodeString(data, "UTF-8");
    }

    static String decodeString(byte[] data, String encoding) {
        if (data == null) {
            return null;
        }

        try {
            return new String(data, encoding);
        } catch (UnsupportedEncodingException e) {
            Log.e("NCI", e.toString());
        }

        return null;
    }

    static byte[] encodeUtf8(String src) {
        return encodeString(src, "UTF-8");
    }

    static byte[] encodeString(String src, String encoding) {
        if (src == null) {
            return null;
        }

        try {
            return src.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            Log.e("NCI", e.toString());
        }

        return null;
    }

    static byte[] encodeBuilderUtf8(StringBuilder src) {
        return encodeBuilder(src, "UTF-8");
    }

    static byte[] encodeBuilder(StringBuilder src, String encoding) {
        if (src == null) {
            return null;
        }
        return encodeString(src.toString(), encoding);
    }

    static String toHex(byte[] bytes) {
        final char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xff stops sign extension, so the byte -81 becomes 175 and prints as
            // "af"; each byte always yields two lowercase characters.
            final int currentByte = bytes[i] & 0xff;
            sb.append(hex[currentByte >>> 4]);
            sb.append(hex[currentByte & 0x0f]);
        }
        return sb.toString();
    }

    static String md5Hex(final byte[] bytes) {
        return digestHex(bytes, "MD5");
    }

    static String digestHex(final byte[] bytes, final String algorithm) {
        if (null != bytes) {
            final MessageDigest digest = getDigest(algorithm);
            digest.update(bytes);
            // For MD5 this is 16 bytes, which gives a 32-character hex string.
            final byte[] hashBytes = digest.digest();
            return toHex(hashBytes);
        }

        return null;
    }

    static MessageDigest getDigest(final String algorithm) {
        MessageDigest ret = null;
        try {
            // An unknown algorithm name is logged and gives null.
            ret = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException nsae) {
            Log.e("NCI", "getDigest -- NoSuchAlgorithmException: " + nsae.toString());
        }

        return ret;
    }
}
