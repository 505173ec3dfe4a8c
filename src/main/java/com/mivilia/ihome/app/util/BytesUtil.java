/*
 * Converts hex text to bytes, with no other state or dependencies.
 */
package com.mivilia.ihome.app.util;

public class BytesUtil {

    /**
     * Turns a hex string into bytes, two digits a byte: "A1B2" gives {0xA1, 0xB2}. An odd length is
     * read as if it had a leading 0. Null or empty gives an empty array.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.trim().isEmpty()) {
            return new byte[0];
        }
        String hex = hexString.trim();
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is parsed as 0–255 and cast, so "FF" becomes -1 as a signed byte; a
            // non-hex character throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
