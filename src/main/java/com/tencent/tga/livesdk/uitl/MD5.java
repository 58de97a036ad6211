/*
 * Computes MD5 digests of a file or a byte array and turns them into hex text. The usual call is
 * bufferToString(digest(...)), which gives 32 characters for the 16-byte digest.
 */
package com.tencent.tga.livesdk.uitl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static byte[] digest(File file) throws IOException {
        MessageDigest md = getDigest();
        InputStream is = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } finally {
            // The file is closed even when a read throws, and the digest is only produced after
            // the whole file has been read.
            is.close();
        }
        return md.digest();
    }

    public static byte[] digest(byte[] data) {
        return getDigest().digest(data);
    }

    /**
     * Lower-case hex text of the bytes.
     */
    public static String bufferToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Shifting right by 4 and masking gives the high nibble first, so the byte 0xab
            // becomes "a" and then "b".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes an unchecked one, so callers of digest need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }
}
