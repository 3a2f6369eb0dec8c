/*
 * Checks a first run in an empty home: load writes options.prop with a new registration code and
 * port 8888, and the license state becomes a valid evaluation for the name Evaluation ending 31 to
 * 32 days ahead. Booleans are then saved as T or F and read back unchanged by a second config.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.junit.Test;

public class ProxyConfigTest {

	/**
	 * Reads options.prop straight from the config home, so assertions see what was written rather
	 * than the object in memory.
	 */
	private static Properties saved() throws Exception {
		Properties properties = new Properties();
		try (FileReader reader = new FileReader(new File(ConfigHome.getConfigHome(), "options.prop"))) {
			properties.load(reader);
		}
		return properties;
	}

	@Test
	public void theFirstRunWritesOptionsWithAnEvaluationAndBooleansRoundTripAsTAndF() throws Exception {
		// A new, empty home makes load behave as a first run.
		TestSupport.home("config");
		ProxyConfig config = new ProxyConfig();
		config.load();
		assertFalse(config.registerCode.isEmpty());
		assertEquals(config.registerCode, saved().getProperty("registerCode"));
		assertEquals("8888", saved().getProperty("port"));
		LicenseState license = LicenseState.getInstance();
		assertTrue(license.valid);
		assertEquals(10, license.licenseType);
		assertEquals("Evaluation", license.userName);
		// Integer division rounds the time left down to whole days; the test accepts 31 or 32.
		long days = (license.expiryMillis - System.currentTimeMillis()) / (24 * 60 * 60 * 1000L);
		assertTrue(String.valueOf(days), days >= 31 && days <= 32);

		config.enableMitm = true;
		config.enableChainedProxy = true;
		config.save();
		assertEquals("T", saved().getProperty("enableMitm"));
		assertEquals("F", saved().getProperty("enableLatency"));
		ProxyConfig reread = new ProxyConfig();
		reread.load();
		assertTrue(reread.enableMitm && reread.enableChainedProxy);
		assertFalse(reread.enableLatency);
		assertEquals(config.registerCode, reread.registerCode);
	}
}
