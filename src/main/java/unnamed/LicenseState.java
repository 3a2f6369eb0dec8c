/*
 * Holds one shared set of license fields, created lazily by getInstance, which LicenseVerifier and
 * ProxyConfig fill in and read. createKey builds a key in the layout LicenseVerifier decodes and
 * signs it with the same salted MD5 the verifier recomputes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class LicenseState {

    private static LicenseState instance = null;
    public String userName = null;
    public String email = null;
    public int licenseType = 0;
    public long expiryMillis = 0L;
    public boolean valid = false;
    public String note = null;

    //Put your own salt here!
    public String salt = "YOUR_SALT_HERE";

    /**
     * 63 bytes for name/email
     * 1 byte for the license type byte, always written as 10
     * 8 bytes for expiry time in long
     */
    public static String createKey(String userName, String email, int licenseType, long expiryMillis) {
        // Returns null for a blank name or email, a '|' in the name, or an email whose '@' is
        // missing, first or last. The '|' is banned because the verifier splits name from email at
        // the first '|'.
        if (userName.trim().equals("")) return null;
        else if (userName.indexOf('|') >= 0) {
            System.err.print("| cannot be in user's name");
            return null;
        }
        if (email.trim().equals("")) return null;
        int atIndex = email.indexOf('@');
        if (atIndex < 0) {
            System.err.print("Cannot find @ in the email");
            return null;
        } else if (atIndex == 0) {
            System.err.print("@ should not be at the first character in the email field");
            return null;
        } else if (atIndex == email.length() - 1) {
            System.err.print("@ should not be at the end of hte email field.");
            return null;
        }

        String userNameAndEmail = userName + "|" + email;

        byte[] byteLVal = null;

        try {
            byteLVal = userNameAndEmail.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.print(e);
            return null;
        }
        byte[] byteEVal = LicenseVerifier.longToBytes(expiryMillis);
        byte[] msg = new byte[LicenseVerifier.nameFieldLength + 1 + LicenseVerifier.timestampLength];

        // The UTF-8 "name|email" bytes fill at most 63 bytes. Longer text is cut off, and shorter
        // text is followed by zero bytes, which the verifier reads as the end of the field.
        for (int i = 0; i < LicenseVerifier.nameFieldLength; i++) {
            if (i < byteLVal.length) msg[i] = byteLVal[i];
        }
        if (byteLVal.length < LicenseVerifier.nameFieldLength) {
            for (int i = byteLVal.length; i < LicenseVerifier.nameFieldLength; i++) {
                msg[i] = 0;
            }
        }

        msg[LicenseVerifier.nameFieldLength] = 10;//"\n";

        for (int i = LicenseVerifier.nameFieldLength + 1; i < LicenseVerifier.nameFieldLength + 1 + LicenseVerifier.timestampLength; i++) {
            msg[i] = byteEVal[i - LicenseVerifier.nameFieldLength - 1];
        }
        //we need to convert them to hex string.
        String messageString = PropertiesConfiguration.toHex(msg);

        // The salt is hashed first, and its hex is appended to the hex message before hashing
        // again. Changing salt therefore invalidates every key made with the old one. The key is
        // the 72-byte message in hex followed by that hash.
        String md5Salt = LicenseVerifier.md5Hex(LicenseState.getInstance().salt);
        String newHashMessage = LicenseVerifier.md5Hex(messageString + md5Salt);
        return messageString + newHashMessage;
    }

    public static LicenseState getInstance() {
        if (instance == null) {
            instance = new LicenseState();
        }

        return instance;
    }
}
