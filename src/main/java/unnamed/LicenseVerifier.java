/*
 * Checks a key produced by LicenseState.createKey, copying the decoded name, email, type and
 * expiry into the shared LicenseState as it goes. verifyLicense strips whitespace, parses the hex,
 * recomputes the salted MD5 of the first 72 bytes with md5Hex and compares it with the rest of the
 * key. Only on a match does it judge the type code and expiry, and ConfigHome.debugMode selects
 * which type codes are accepted. longToBytes and bytesToLong are the big-endian pair that both
 * sides use for the expiry.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The verifier rules:
 * <p/>
 * 1. the key is a hex string that should decode to at least 40 bytes
 * 2. the first nameFieldLength bytes, up to a zero byte, are mapped from UTF-8 to "name|email".
 * 3. the byte after the name field is the license type
 * 4. the next 8 bytes are the expiry time stamp as long.
 * 5. the remaining bytes are the MD5 hash of the first part plus the hashed salt; the hex strings are compared.
 * 6. once authenticated, save the computation result in the LicenseState.
 */
public class LicenseVerifier {


    private static Log log = LogFactory.getLog(LicenseVerifier.class);


    /**
     * The 63-byte name field, one type byte and the 8-byte timestamp make up the 72 bytes covered
     * by the hash. createKey uses the same lengths, so changing either breaks existing keys.
     */
    public static int nameFieldLength = 63;

    /*
    byte[] longs is 8 bytes
     */
    public static int timestampLength = 8;

    public static boolean verifyLicense(String key) {
        if (key == null) return false;

        try {
            boolean invalid = false;
            // Only newlines, tabs and spaces are removed; any other character that is not a letter
            // or digit, such as '-', rejects the key.
            key = key.replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", "");

            for (int i = 0; i < key.length(); i++) {
                if (!Character.isLetterOrDigit(key.charAt(i))) {
                    invalid = true;
                }
            }
            if (invalid) {
                return false;
            }

            byte[] allBytes = null;
            try {
                // Two hex characters make one byte: a 176-character key gives 88 bytes, and an odd
                // trailing character is ignored. A non-hex letter such as 'g' makes parseInt
                // throw, which leaves allBytes null.
                int byteCount = key.length() >> 1;
                byte[] parsedBytes = new byte[byteCount];
                for (int i = 0; i < byteCount; i++) {
                    int offset = i << 1;
                    parsedBytes[i] = (byte) Integer.parseInt(key.substring(offset, offset + 2), 16);
                }
                allBytes = parsedBytes;
            } catch (Exception e) {
                log.error(e.getMessage());
            }
            // shorter keys fail while being read and end up in the catch below
            if (null == allBytes || allBytes.length < 40) {
                return false;
            }

            // now check the name- and email- filed
            byte[] nameField = new byte[nameFieldLength];
            // Keys of 40 to 71 bytes pass the length test but are too short for the reads below,
            // so they end in the outer catch and return false. terminalIndex stops at the first
            // zero byte, and the bytes before it become "name|email".
            int terminalIndex = 0;
            for (int i = 0; i < nameField.length; i++) {
                terminalIndex = i;
                if (allBytes[i] == 0) {
                    break;
                }
            }
            byte[] realNameField = new byte[terminalIndex];

            for (int i = 0; i < nameField.length; i++) {
                if (i < terminalIndex)
                    realNameField[i] = allBytes[i];
            }
            String userNameAndEmail = null;

            try {
                userNameAndEmail = new String(realNameField, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                log.error(e);
                return false;
            }
            // The text splits at the first '|'; an empty name (divider at 0) or no divider rejects
            // the key. Name and email are stored before the hash is checked, so they stay set even
            // when the key later fails.
            int dividerIndex = userNameAndEmail.indexOf("|");
            if (dividerIndex <= 0) {
                return false;
            } else {
                LicenseState.getInstance().userName = userNameAndEmail.substring(0, dividerIndex);
                LicenseState.getInstance().email = userNameAndEmail.substring(dividerIndex + 1);
            }

            //now we get the user name and email
            // next step is to get the license type
            LicenseState.getInstance().licenseType = allBytes[nameFieldLength];

            // Byte 63 is the type code, read as a signed byte, and bytes 64 to 71 hold the expiry
            // in milliseconds.
            LicenseState.getInstance().expiryMillis = bytesToLong(allBytes, nameFieldLength + 1);

            // The hash input is the hex of bytes 0 to 71, which is exactly the message createKey
            // hashed. The expected hash is the hex of every byte after them.
            byte[] partTempOne = new byte[nameFieldLength + 1 + timestampLength];
            for (int i = 0; i < nameFieldLength + 1 + timestampLength; i++) {
                partTempOne[i] = allBytes[i];
            }
            String hashMain = PropertiesConfiguration.toHex(partTempOne);

            byte[] partTempTwo = new byte[allBytes.length - nameFieldLength - 1 - timestampLength];
            for (int i = nameFieldLength + 1 + timestampLength; i < allBytes.length; i++) {
                partTempTwo[i - nameFieldLength - 1 - timestampLength] = allBytes[i];
            }

            String hashMessage = PropertiesConfiguration.toHex(partTempTwo);

            // This is the same salted MD5 as createKey: md5Hex(hex message + md5Hex(salt)),
            // compared as strings.
            String md5Salt = md5Hex(LicenseState.getInstance().salt);
            String newHashMessage = md5Hex(hashMain + md5Salt);
            // compare hashMessage with message
            if (newHashMessage.equals(hashMessage)) {
                // The rules below compare the current time with the expiry. Each debugMode branch
                // accepts its own set of type codes, and any other code returns false.
                long time = System.currentTimeMillis();


                if (ConfigHome.debugMode == 1) {
                    if (LicenseState.getInstance().licenseType == 1) {
                        LicenseState.getInstance().valid = true;
                        return true;
                    } else if (LicenseState.getInstance().licenseType == 0) {

                        // Type 0 with an expiry of Long.MAX_VALUE never expires. Otherwise it is
                        // valid only inside the window that ends at the expiry and starts 105 * 24
                        // * 60 * 60 * 1000 = 9,072,000,000 ms before it.
                        if (LicenseState.getInstance().expiryMillis == Long.MAX_VALUE) {
                            LicenseState.getInstance().valid = true;
                            return true;
                        } else if (time >= LicenseState.getInstance().expiryMillis
                                || time <= LicenseState.getInstance().expiryMillis - 105 * 24 * 60 * 60 * 1000L) {
                            return false;
                        } else {
                            LicenseState.getInstance().valid = true;
                            return true;
                        }

                    } else if (LicenseState.getInstance().licenseType == 2) {
                        // Type 2 is accepted only with a Long.MAX_VALUE expiry and an email
                        // outside one specific domain. Any other expiry falls through to the final
                        // return false.
                        if (LicenseState.getInstance().expiryMillis == Long.MAX_VALUE) {
                            if (LicenseState.getInstance().email.endsWith("@maker.example")) {
                                LicenseState.getInstance().valid = false;
                                return false;
                            } else {
                                LicenseState.getInstance().valid = true;
                                return true;
                            }
                        }

                    } else if (LicenseState.getInstance().licenseType == 3) {

                        //Allow for 105 days to install the code
                        if (time < LicenseState.getInstance().expiryMillis && time > LicenseState.getInstance().expiryMillis - 105 * 24 * 60 * 60 * 1000L) {
                            // A key inside the window, for example one expiring 32 days from now,
                            // sets valid. At or past the expiry, or more than 105 days before it,
                            // the key fails.
                            LicenseState.getInstance().valid = true;
                        } else {
                            return false;
                        }

                        return true;


                    } else if (LicenseState.getInstance().licenseType == 4) {
                        // Type 4 returns true without setting valid, so valid keeps whatever value
                        // it already had.
                        return true;

                    } else {
                        return false;
                    }
                } else if (ConfigHome.debugMode == 3) {
                    // Type 10 is the code createKey always writes, and it uses the same 105-day
                    // window. The 32-day evaluation key from ProxyConfig.load is therefore
                    // accepted only in this mode.
                    if (LicenseState.getInstance().licenseType == 10) {
                        //Allow for 105 days to install the code
                        if (time < LicenseState.getInstance().expiryMillis && time > LicenseState.getInstance().expiryMillis - 105 * 24 * 60 * 60 * 1000L) {
                            LicenseState.getInstance().valid = true;
                            return true;
                        } else {
                            return false;
                        }
                    } else if (LicenseState.getInstance().licenseType == 11) {
                        LicenseState.getInstance().valid = true;
                        return true;
                    } else {
                        return false;
                    }

                } else if (ConfigHome.debugMode == 2) {
                    // Types 5 and 6 follow the pattern of 10 and 11: type 5 needs the 105-day
                    // window, and type 6 is accepted without an expiry check.
                    if (LicenseState.getInstance().licenseType == 5) {
                        //Allow for 105 days to install the code
                        if (time < LicenseState.getInstance().expiryMillis && time > LicenseState.getInstance().expiryMillis - 105 * 24 * 60 * 60 * 1000L) {
                            LicenseState.getInstance().valid = true;
                            return true;
                        } else {
                            return false;
                        }
                    } else if (LicenseState.getInstance().licenseType == 6) {
                        LicenseState.getInstance().valid = true;
                        return true;
                    } else {
                        return false;
                    }
                }


            } else {
                return false;
            }
        } catch (Exception e) {
            // Any runtime failure, such as the index errors from short keys, clears valid and
            // returns false.
            LicenseState.getInstance().valid = false;
            return false;
        }

        // Reached when the hash matches but no branch returns, for example a debugMode outside 1
        // to 3, or type 2 without an unlimited expiry.
        return false;
    }

    /**
     * Big-endian: the lowest byte goes last, so 258 becomes 00 00 00 00 00 00 01 02.
     */
    public static byte[] longToBytes(long lVal) {
        byte[] byteArray = new byte[timestampLength];
        for (int i = 0; i < timestampLength; i++) {
            byte b = (byte) (lVal >>> i * 8);
            byteArray[timestampLength - i - 1] = b;
        }
        return byteArray;
    }

    /**
     * A null input is hashed as the empty string. The text is encoded with the platform default
     * charset, and if MD5 is unavailable the error is logged and "" is returned.
     */
    public static final String md5Hex(String str) {
        MessageDigest messageDigest = null;

        if (str == null) str = "";
        String strHex = "";
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes());
            byte[] d = messageDigest.digest();
            strHex = PropertiesConfiguration.toHex(d);
        } catch (NoSuchAlgorithmException e) {
            log.error(e);
        }


        return strHex;

    }

    /**
     * Inverse of longToBytes. Each step shifts the total left 8 bits and XORs in the next unsigned
     * byte, which acts as OR because the low 8 bits are zero after the shift. For example, bytes
     * ending in 01 02 give 258.
     */
    private static long bytesToLong(byte[] buffer, int offset) {
        long res = 0;
        for (int i = 0; i < timestampLength; i++) {
            res = res << Byte.SIZE ^ buffer[i + offset] & 0xFF;

        }

        return res;
    }


}
