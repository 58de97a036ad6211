/*
 * Turns text into DES ciphertext written as lower-case hex and back, and checks whether a string
 * is a dotted IPv4 address. encrypt and decrypt both get their cipher from cipher(), so they only
 * pair up when given the same key string. Each logs any failure and returns null instead of
 * throwing.
 */
package com.loopj.android.tgahttp.httpDNS;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * HttpDNS crypto: DES (ECB, PKCS5 padding, key = first 8 bytes of the given key) with hex text.
 */
public class HttpDns {
    private static String TAG = "HttpDns";

    public static String encrypt(String domain, String key) {
        try {
            // Padding fills out whole 8-byte blocks, so a 5-byte domain gives 8 bytes (16 hex
            // characters), and an 8-byte domain gains a full padding block and gives 32.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(domain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Masking with 0xff keeps a negative byte such as -1 from printing as a long run
                // of f's, so each byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed: " + e.getMessage());
            return null;
        }
    }

    public static String decrypt(String hex, String key) {
        try {
            // With an odd length the last character is dropped. A pair that is not hex throws
            // NumberFormatException, which ends in the null return.
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                // "ff" parses to 255, and the cast turns it into the byte -1.
                in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed: " + e.getMessage());
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // A key shorter than 8 UTF-8 bytes makes DESKeySpec throw, so both callers return null.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static boolean isIPValidity(String ip) {
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
