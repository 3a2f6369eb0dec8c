/*
 * Checks the typed getters over a Properties object, the byte and hex formatting helpers, and the
 * content type tests. Getters with a default return it when a key is missing or its value does not
 * parse, while getInt without a default wraps the parse error in a WrappedException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

public class PropertiesConfigurationTest {

	@Test
	public void malformedValuesFallBackAndOnlyTIsTrue() {
		Properties properties = new Properties();
		properties.setProperty("port", "80x");
		properties.setProperty("latency", "12");
		// Only the value t reads as true; the word true reads as false, even against a default of
		// true.
		properties.setProperty("on", "t");
		properties.setProperty("yes", "true");
		PropertiesConfiguration config = new PropertiesConfiguration(properties);
		// 80x does not parse, so the default 8888 comes back.
		assertEquals(8888, config.getIntOrDefault("port", 8888));
		assertEquals(12L, config.getLongOrDefault("latency", 5L));
		assertEquals(5L, config.getLongOrDefault("missing", 5L));
		assertTrue(config.getBooleanOrDefault("on", false));
		assertFalse(config.getBooleanOrDefault("yes", true));
		assertTrue(config.getBooleanOrDefault("missing", true));
		assertEquals("fallback", config.getString("missing", "fallback"));
		try {
			config.getInt("port");
			fail();
		} catch (WrappedException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
	}

	@Test
	public void formatBytesAndToHex() {
		assertEquals("1023 B", PropertiesConfiguration.formatBytes(1023, false));
		// 1536 / 1024 = 1.5 KB; the expected text is built with String.format so the decimal
		// separator follows the default locale, as the formatter's does.
		assertEquals(String.format("%.1f KB", 1.5), PropertiesConfiguration.formatBytes(1536, false));
		assertEquals(String.format("%.1f MB", 1.0), PropertiesConfiguration.formatBytes(1048576, false));
		// Each byte becomes two upper-case hex digits with a leading zero, so 0x0A, 0xFF, 0 give
		// 0AFF00.
		assertEquals("0AFF00", PropertiesConfiguration.toHex(new byte[] { 0x0A, (byte) 0xFF, 0 }));
		assertEquals("", PropertiesConfiguration.toHex(new byte[0]));
	}

	@Test
	public void contentTypesMatchByPrefixWithParameters() {
		// Parameters after ; are ignored when matching by prefix.
		assertTrue(PropertiesConfiguration.isJsonType("application/json; charset=utf-8"));
		assertTrue(PropertiesConfiguration.isXmlType("application/xhtml+xml"));
		assertTrue(PropertiesConfiguration.isXmlType("text/xml"));
		assertTrue(PropertiesConfiguration.isJavascriptType("application/x-javascript"));
		assertTrue(PropertiesConfiguration.isHtmlType("text/html;charset=UTF-8"));
		assertTrue(PropertiesConfiguration.isCssType("text/css"));
		assertTrue(PropertiesConfiguration.isImageType("image/svg+xml"));
		assertFalse(PropertiesConfiguration.isJsonType("text/plain"));
		// A null type matches none of the checks rather than throwing.
		assertFalse(PropertiesConfiguration.isHtmlType(null) || PropertiesConfiguration.isImageType(null)
				|| PropertiesConfiguration.isXmlType(null) || PropertiesConfiguration.isJsonType(null)
				|| PropertiesConfiguration.isJavascriptType(null) || PropertiesConfiguration.isCssType(null));
	}
}
