/*
 * Computes the MD5 digest of a string as a lowercase hex string, 32 characters long. Null input
 * and a missing MD5 algorithm both give an empty string.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {


    private void appendHexByte(StringBuffer stringBuffer, byte b) {
        // The high nibble goes first. The mask after the shift removes sign extension: byte -85
        // (0xAB) shifts to -6, and -6 & 15 = 10 gives 'a', then -85 & 15 = 11 gives 'b'.
        stringBuffer.append("0123456789abcdef".charAt((b >> 4) & 15)).append("0123456789abcdef".charAt(b & 15));
    }

    public String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            instance.update(text.getBytes(), 0, text.getBytes().length);
            return toHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(stringBuffer, bytes[i]);
        }
        return stringBuffer.toString();
    }
}
