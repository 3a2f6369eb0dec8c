/*
 * Checks that the registration code written by a first run verifies, while null, a changed first
 * two characters, an extra trailing character, a cut to 60 or 100 characters, or a changed last
 * character each fail.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicenseVerifierTest {

	@Test
	public void onlyTheKeyAsTheFirstRunMadeItVerifies() throws Exception {
		String key = TestSupport.freshConfig("license").registerCode;
		assertTrue(LicenseVerifier.verifyLicense(key));
		assertFalse(LicenseVerifier.verifyLicense(null));
		assertFalse(LicenseVerifier.verifyLicense("ZZ" + key.substring(2)));
		assertFalse(LicenseVerifier.verifyLicense(key + "-"));
		assertFalse(LicenseVerifier.verifyLicense(key.substring(0, 60)));
		assertFalse(LicenseVerifier.verifyLicense(key.substring(0, 100)));
		assertFalse(LicenseVerifier.verifyLicense("46" + key.substring(2)));
		assertFalse(LicenseVerifier.verifyLicense(key.substring(0, key.length() - 1) + (key.endsWith("0") ? "1" : "0")));
	}
}
