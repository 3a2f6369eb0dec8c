/*
 * Checks that UrlFilter matches its text, ignoring case, against an exchange's status, method,
 * host joined with path, and comment, reads dots and brackets literally, and lets empty text or
 * "*" match any exchange.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlFilterTest {

	@Test
	public void matchesStatusMethodHostWithPathAndCommentIgnoringCase() {
		HttpTransaction exchange = TestSupport.exchange("POST", "http://api.example.com/v1/items", 404);
		exchange.comment = "Flaky Login";
		for (String text : new String[] { "404", "post", "API.EXAMPLE.COM/V1", "com/v1/it", "login" }) {
			assertTrue(text, new UrlFilter(text).matches(exchange));
		}
		assertFalse(new UrlFilter("500").matches(exchange));
		// Both words appear in the URL but not next to each other, so the whole text is matched as
		// one piece and not split into words.
		assertFalse(new UrlFilter("example.com items").matches(exchange));
	}

	@Test
	public void specialCharactersAreLiteral() {
		HttpTransaction exchange = TestSupport.exchange("GET", "http://host/abc", 200);
		// Read as a regular expression, "a.c" would match "abc".
		assertFalse(new UrlFilter("a.c").matches(exchange));
		assertFalse(new UrlFilter("(a").matches(exchange));
		exchange.path = "/a.c(1)";
		assertTrue(new UrlFilter("a.c(").matches(exchange));
	}

	@Test
	public void emptyAndStarMatchEvenAnEmptyExchange() {
		HttpTransaction empty = new HttpTransaction();
		assertTrue(new UrlFilter("").matches(empty));
		assertTrue(new UrlFilter("*").matches(empty));
		assertFalse(new UrlFilter("x").matches(empty));
	}
}
