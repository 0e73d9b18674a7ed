/*
 * Replacement for ksoap2's kobjects Base64, which no registry here serves: hands on to java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
