/*
 * Converts bytes to two lower-case hex digits each, and back again. decode returns null for text
 * of odd length or text holding any character that is not a hex digit, so callers must check the
 * result.
 */
package com.lanmera.sdk.core;

/**
 * Lower-case hex text of bytes, as the device files store them.
 */
public class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask keeps only the wanted nibble, even though the byte sign-extends on the
            // shift. For example, byte -1 (0xff) gives the digits f and f.
            sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Returns null when the text is not hex of whole bytes.
     */
    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts upper-case digits too, so "AB" decodes the same as "ab".
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
