/*
 * encrypt and decrypt both go through run, differing only in the cipher mode.
 */
package com.lanmera.sdk.core;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire and file encryption: AES with a 128-bit key taken from the SHA-256 of the key bytes.
 */
public class Crypto {
    public static byte[] encrypt(byte[] data, int len, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, len, key);
    }

    public static byte[] decrypt(byte[] data, int len, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, len, key);
    }

    /**
     * Returns null when the data or key is missing or the cipher fails.
     */
    private static byte[] run(int mode, byte[] data, int len, byte[] key) {
        try {
            // A key of any length works: it hashes to 32 bytes and the first 16 become the AES
            // key, so one key always gives the same cipher key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            // Only the first len bytes of data are used; for decryption, len must cover whole
            // 16-byte blocks.
            return cipher.doFinal(data, 0, len);
        } catch (Exception e) {
            return null;
        }
    }
}
