/*
 * Checks the builders that render a recorded exchange as HTML fragments for the details view, and
 * the hex dump of a body buffer. Each expected string pins the exact markup, so any change to
 * spacing, tags or entities in the formatter must be matched here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpDetailsFormatterTest {

	@Test
	public void valuesAreEscaped() {
		HttpTransaction exchange = TestSupport.exchange("GET", "http://host/page?q=%3Cb%3E", 200);
		exchange.request.headers().add("X-Note", "<script>&\"'");
		exchange.comment = "<i>";
		// Header values, decoded query values and notes are all escaped, so %3Cb%3E decodes to <b>
		// and then shows as &lt;b&gt;.
		assertEquals("<b>X-Note:</b> &lt;script&gt;&amp;&quot;&#39;<br>", HttpDetailsFormatter.buildHeadersHtml(exchange, true));
		assertEquals("<b>q:</b> &lt;b&gt;<br>", HttpDetailsFormatter.buildQueryParamsHtml(exchange));
		assertTrue(HttpDetailsFormatter.buildDetailsHtml(exchange).contains("<b>Notes:</b> &lt;i&gt;<br>"));
	}

	@Test
	public void queryKeepsOrderAndRepeatedKeys() {
		HttpTransaction exchange = TestSupport.exchange("GET", "http://host/page?b=2&a=1&b=3&flag&enc=x%26y%3Dz", 200);
		// Repeated keys are grouped at the first key's position, a key without = gets an empty
		// value, and %26 and %3D decode to & and = before the & is escaped.
		assertEquals("<b>b:</b> 2<br><b>b:</b> 3<br><b>a:</b> 1<br><b>flag:</b> <br><b>enc:</b> x&amp;y=z<br>",
				HttpDetailsFormatter.buildQueryParamsHtml(exchange));
	}

	@Test
	public void hexDumpStartsAtZeroAndPadsTheLastLine() {
		ByteBuf buffer = Unpooled.copiedBuffer("HTTP/1.1 200 OK\r\nX", StandardCharsets.US_ASCII);
		// The reader index is moved to the end to show that the dump still covers the whole buffer
		// from index 0 and leaves the index at 0.
		buffer.readerIndex(buffer.writerIndex());
		// 18 bytes give one full line of 16 and a second of 2; the second pads the 14 missing hex
		// columns with 42 spaces and the text column with 14, and CR and LF show as dots.
		assertEquals("00000000 48 54 54 50 2F 31 2E 31 20 32 30 30 20 4F 4B 0D HTTP/1.1 200 OK.\n"
				+ "00000010 0A 58 " + " ".repeat(42) + ".X" + " ".repeat(14) + "\n", HttpDetailsFormatter.hexDump(buffer));
		assertEquals(0, buffer.readerIndex());
	}

	@Test
	public void cookiesAreSplitIntoNamesAndValues() {
		HttpTransaction exchange = TestSupport.exchange("GET", "http://host/page", 200);
		exchange.request.headers().add("Cookie", "a=1; b=x=y; junk");
		exchange.response.headers().add("Set-Cookie", "sid=abc; Path=/; HttpOnly");
		// Request cookies split at the first =, so b=x=y gives x=y, the space after ; stays in the
		// name, and junk without = is dropped; a response cookie also shows the raw header.
		assertEquals("<b>a:</b> 1<br><b> b:</b> x=y<br>", HttpDetailsFormatter.buildRequestCookiesHtml(exchange));
		assertEquals("<b>sid:</b> abc<br>&nbsp;&nbsp;Raw: sid=abc; Path=/; HttpOnly<br>",
				HttpDetailsFormatter.buildResponseCookiesHtml(exchange));
	}
}
