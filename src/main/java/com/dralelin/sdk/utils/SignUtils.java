/*
 * Returns the lowercase 32-digit hex MD5 of the text's UTF-8 bytes.
 */
package com.dralelin.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    /** MD5，32位十六进制 */
    public static String digest(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // %032x pads with zeros, so a digest that starts with byte 0x0a prints as "0a…" and
            // keeps its leading zero.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
