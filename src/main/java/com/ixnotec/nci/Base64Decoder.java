/*
 * Turns Base64 text, given as ASCII bytes, back into raw bytes. A static lookup table is built
 * once from the 64-character alphabet and maps each byte to its 6-bit value. decodeChar rejects
 * any byte outside the alphabet. decode walks the input four characters at a time and emits one to
 * three bytes per group, depending on '=' padding.
 */
package com.ixnotec.nci;

import java.io.ByteArrayOutputStream;

final class Base64Decoder {
    private static final byte[] ALPHABET = new byte[] {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
        'g', 'h', 'i' , 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
        'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    private static final int[] decodeTable = new int[0x100];

    static {
        for (int i = 0; i < decodeTable.length; i++) {
            // Every entry starts at -1, so any character outside the alphabet, '=' included, is
            // rejected by decodeChar.
            decodeTable[i] = -1;
        }

        for (int i = 0; i < ALPHABET.length; i++) {
            decodeTable[ALPHABET[i]] = i;
        }
    }

    private Base64Decoder() {
    }

    @SuppressWarnings("serial")
    static class Base64DecodeException extends Exception {
        Base64DecodeException(String msg) {
            super(msg);
        }
    }

    private static int decodeChar(byte b) throws Base64DecodeException {
        int value = decodeTable[b & 0xff];
        if (value < 0) {
            throw new Base64DecodeException("Base64.decode illegal character received");
        }
        return value;
    }

    // Decodes groups of four characters; '=' marks padding.
    static byte[] decode(byte[] chars) throws Base64DecodeException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
    
        // The input length must be a multiple of four. For "TWFu", the values 19, 22, 5 and 46
        // give the bytes (19<<2)|(22>>4)=77, (6<<4)|(5>>2)=97 and (1<<6)|46=110.
        for (int i = 0; i < chars.length; i += 4) {
            int i0 = decodeChar(chars[i]);
            int i1 = decodeChar(chars[i + 1]);
            result.write((i0 << 2) | (i1 >> 4));

            // Padding is only checked in the third and fourth positions of a group; an '=' earlier
            // in the group reaches decodeChar and throws.
            if ('=' != chars[i + 2]) {
                int i2 = decodeChar(chars[i + 2]);
                result.write(((i1 & 0x0f) << 4) | (i2 >> 2));

                if ('=' != chars[i + 3]) {
                    int i3 = decodeChar(chars[i + 3]);
                    result.write(((i2 & 0x03) << 6) | i3);
                }
            }
        }
    
        return result.toByteArray();
    }
}
