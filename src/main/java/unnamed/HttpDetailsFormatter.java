package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.FullHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that build HTML fragments from an HTTP transaction. Values that come from the
 * transaction are escaped before they are added to the page.
 */
public final class HttpDetailsFormatter {

	//
	// available characters for hex-formatting
	//
	private static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Build an HTML representation of the HTTP transaction details.
	 *
	 * @return an HTML representation of the HTTP transaction details.
	 */
	public static String buildDetailsHtml(HttpTransaction transaction) {
		// A null transaction gives an empty string, and a transaction without a request gives only
		// an opening html tag.
		StringBuilder sb = new StringBuilder("");
		if (transaction != null) {

			final FullHttpRequest request = transaction.request;

			sb.append("<html>");

			//
			// general information
			//
			if (request != null) {
				sb.append("<b>General</b><br>");

				try {
					if (transaction.info != null) {
						// A URL that cannot be parsed ends the General section at that point, but
						// the status lines after the try block are still written.
						final URI url = new URI(transaction.info.getUrl());
						sb.append("&nbsp;&nbsp;<b>URL:</b> ").append(escapeHtml(transaction.info.getUrl())).append("<br>");
						if (transaction.comment != null && !transaction.comment.trim().equals("")) {
							sb.append("&nbsp;&nbsp;<b>Notes:</b> ").append(escapeHtml(transaction.comment)).append("<br>");
						}
						sb.append("&nbsp;&nbsp;<b>Host:</b> ").append(escapeHtml(url.getHost())).append("<br>");
						if (url.getPath() != null) {
							sb.append("&nbsp;&nbsp;<b>Path:</b> ").append(escapeHtml(url.getPath())).append("<br>");
							// The encoded form is only shown when decoding changed the text, for
							// example %20 in the raw path against a space in the decoded path.
							if (!url.getPath().equals(url.getRawPath())) {
								sb.append("&nbsp;&nbsp;<b>Encoded path:</b> ").append(escapeHtml(url.getRawPath())).append("<br>");
							}
						}
						if (url.getQuery() != null) {
							sb.append("&nbsp;&nbsp;<b>Query:</b> ").append(escapeHtml(url.getQuery())).append("<br>");
							if (!url.getQuery().equals(url.getRawQuery())) {
								sb.append("&nbsp;&nbsp;<b>Encoded query:</b> ").append(escapeHtml(url.getRawQuery())).append("<br>");
							}
						}
						if (url.getFragment() != null) {
							sb.append("&nbsp;&nbsp;<b>Fragment:</b> ").append(escapeHtml(url.getFragment())).append("<br>");
							if (!url.getFragment().equals(url.getRawFragment())) {
								sb.append("&nbsp;&nbsp;<b>Encoded fragment:</b> ").append(escapeHtml(url.getRawFragment())).append("<br>");
							}
						}
					}
				} catch (URISyntaxException ex) {
					ex.printStackTrace();
				}

				sb.append("&nbsp;&nbsp;<b>Status:</b> ").append(transaction.getStateText()).append("<br>");
				sb.append("&nbsp;&nbsp;<b>Response code:</b> ").append(transaction.response == null ? ""
						: transaction.response.getStatus() == null ? ""
								: (String.valueOf(transaction.response.getStatus().code()) + " " + escapeHtml(transaction.response.getStatus().reasonPhrase())))
						.append("<br>");
				sb.append("&nbsp;&nbsp;<b>Protocol:</b> ").append((transaction.request == null || transaction.request.getProtocolVersion() == null) ? ""
						: (escapeHtml(transaction.request.getProtocolVersion().protocolName()) + "/" + transaction.request.getProtocolVersion().majorVersion() + "." + transaction.request.getProtocolVersion().minorVersion())).append("<br>");
				sb.append("&nbsp;&nbsp;<b>Method:</b> ").append(escapeHtml(transaction.getMethodName())).append("<br>");
				// Shows the default keep-alive behaviour of the protocol version, not the
				// Connection header of this message.
				sb.append("&nbsp;&nbsp;<b>Keep alive:</b> ")
						.append((transaction.request == null || transaction.request.getProtocolVersion() == null) ? ""
								: (transaction.request.getProtocolVersion().isKeepAliveDefault() ? "Yes" : "No"))
						.append("<br>");
				sb.append("&nbsp;&nbsp;<b>Content type:</b> ")
						.append(transaction.responseContents == null ? "" : escapeHtml(transaction.responseContents.getContentType()))
						.append("<br>");
				sb.append("&nbsp;&nbsp;<b>Remote address:</b> ")
						.append(transaction.request == null ? "" : (((transaction.host == null) ? "" : escapeHtml(String.valueOf(transaction.host))) + "/"
								+ ((transaction.remoteAddress == null || transaction.remoteAddress.getAddress() == null) ? ""
										: transaction.remoteAddress.getAddress().getHostAddress())))
						.append("<br>");

				sb.append("<div style='height: 1px; font-size:0; background: #d1dadd;'></div>");

				//
				// timing information
				//
				sb.append("<b>Timing</b><br>");
				sb.append("&nbsp;&nbsp;<b>Request start time:</b> ").append(transaction.getStartTimeText()).append("<br>");
				sb.append("&nbsp;&nbsp;<b>Response end time:</b> ")
						.append(transaction.response == null ? ""
								: HttpTransaction.TIME_FORMAT.format(new Date(transaction.endTime)))
						.append("<br>");
				sb.append("&nbsp;&nbsp;<b>Duration:</b> ").append(transaction.getDurationText()).append("<br>");

				sb.append("<div style='height: 1px; font-size:0; background: #d1dadd;'></div>");

				//
				// sizes
				//
				sb.append("<b>Size</b><br>");
				// writerIndex is used as the byte count, which assumes the content starts at index
				// 0.
				sb.append("&nbsp;&nbsp;<b>Request content: </b>").append((transaction.request == null || transaction.request.content() == null) ? "" : PropertiesConfiguration.formatBytes(transaction.request.content().writerIndex(), false)).append("<br>");
				sb.append("&nbsp;&nbsp;<b>Response content: </b>").append(transaction.getResponseSizeText()).append("<br>");
			}
		}
		return sb.toString();
	}

	/**
	 * Build an HTML representation of the HTTP headers for either the request or the response.
	 *
	 * @param request boolean true for request headers, false for response headers
	 * @return an HTML representation of the HTTP headers for either the request or the response.
	 */
	public static String buildHeadersHtml(HttpTransaction transaction, boolean request) {
		StringBuilder sb = new StringBuilder("");
		if (transaction != null) {
			//
			// get headers for request or response
			//
			List<Map.Entry<String, String>> headers = request ? transaction.getRequestHeaders() : transaction.getResponseHeaders();
			// Headers are a list of entries, so repeated header names are each shown.
			for (int i = 0; i < headers.size(); i++) {
				Map.Entry<String, String> entry = headers.get(i);
				sb.append("<b>").append(escapeHtml(entry.getKey())).append(":</b> ").append(escapeHtml(entry.getValue()))
						.append("<br>");
			}
		}
		return sb.toString();
	}

	/**
	 * Build an HTML representation of the request cookies found in the "Cookie" header in the request.
	 *
	 * @return an HTML representation of the request cookies found in the "Cookie" header in the request.
	 */
	public static String buildRequestCookiesHtml(HttpTransaction transaction) {
		StringBuilder sb = new StringBuilder("");
		if (transaction != null) {
			//
			// get the "Cookie" header
			//
			String cookieStr = (String) HttpTransaction.toMap(transaction.getRequestHeaders()).get("Cookie");
			if (cookieStr != null) {
				//
				// separate the cookies by splitting by ";"
				//
				String[] cookies = cookieStr.split(";");
				for (int i = 0; i < cookies.length; i++) {
					String cookiePair = cookies[i];
					int index = cookiePair.indexOf("=");
					if (index >= 0) {
						//
						// separator found, parse out key and value
						//
						sb.append("<b>").append(escapeHtml(cookiePair.substring(0, index))).append(":</b> ").append(escapeHtml(cookiePair.substring(index + 1))).append("<br>");
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Build an HTML representation of the response cookies found in the "Set-Cookie" and "Set-Cookie2" headers in the
	 * response.
	 *
	 * @return an HTML representation of the response cookies found in the "Set-Cookie" and "Set-Cookie2" headers in the
	 * response.
	 */
	public static String buildResponseCookiesHtml(HttpTransaction transaction) {
		StringBuilder sb = new StringBuilder("");
		if (transaction != null) {
			//
			// get response headers and extract "Set-Cookie" headers
			//
			Map<String, String> map = HttpTransaction.toMap(transaction.getResponseHeaders());
			String[] names = new String[] { "Set-Cookie", "Set-Cookie2" };
			for (int i = 0; i < names.length; i++) {
				String cookieStr = map.get(names[i]);
				if (cookieStr != null) {
					//
					// found the "Set-Cookie" header, parse via java.net.HttpCookie
					//
					try {
						List<HttpCookie> cookies = HttpCookie.parse(cookieStr);
						for (int ii = 0; ii < cookies.size(); ii++) {
							//
							// extract "key" and "value" from each httpcookie and add to string builder
							//
							HttpCookie cookie = cookies.get(ii);
							sb.append("<b>").append(escapeHtml(cookie.getName())).append(":</b> ").append(escapeHtml(cookie.getValue())).append("<br>");
							// The full header text is repeated under every cookie it contains.
							sb.append("&nbsp;&nbsp;Raw: ").append(escapeHtml(cookieStr)).append("<br>");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Build an HTML representation of the query parameters in the request in general
	 * (the URL-encoded parameters contained in that query).
	 *
	 * @return an HTML representation of the query parameters in the request in general
	 * (the URL-encoded parameters contained in that query).
	 */
	public static String buildQueryParamsHtml(HttpTransaction transaction) {
		StringBuilder sb = new StringBuilder("");
		if (transaction != null && transaction.info != null) {
			try {
				//
				// parse out the URL, and, if it contains a query, parse that query
				//
				URI url = new URI(transaction.info.getUrl());
				if (url.getRawQuery() != null) {
					// The raw query is passed so that encoded '&' and '=' inside values do not
					// split parameters.
					Map<String, List<String>> params = parseQuery(url.getRawQuery());
					Set<Map.Entry<String, List<String>>> entries = params.entrySet();
					for (Map.Entry<String, List<String>> entry : entries) {
						for (int i = 0; i < entry.getValue().size(); i++) {
							String value = entry.getValue().get(i);
							// A null value means a parameter with no value, such as "a" or "a=",
							// and it is shown as empty.
							if (value == null) {
								value = "";
							}
							sb.append("<b>").append(escapeHtml(entry.getKey())).append(":</b> ").append(escapeHtml(value)).append("<br>");
						}
					}
				}
			} catch (URISyntaxException ex) {
				ex.printStackTrace();
			} catch (UnsupportedEncodingException ex2) {
				ex2.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Dump the given byte buffer to a hexadecimal format for viewing similar to other debug tools.
	 * The output will be in this format:
	 * 00000000 48 54 54 50 2F 31 2E 31 20 32 30 30 20 4F 4B 0D HTTP/1.1 200 OK.
	 * 00000010 0A 44 61 74 65 3A 20 54 75 65 2C 20 31 38 20 4D .Date: Tue, 18 M
	 * 00000020 61 79 20 32 30 31 34 20 30 32 3A 35 37 3A 32 32 ay 2014 02:57:22
	 * 00000030 20 47 4D 54 0D 0A 53 65 72 76 65 72 3A 20 55 6E  GMT..Server: Un
	 *
	 * Each line is in the format,
	 * (starting byte offset in hex, 8 digits) (hex dump of 16 bytes, including space separators) (ascii dump of 16 bytes, with unprintable chars as '.')
	 *
	 * @param buf a byte buffer of bytes that will be hex dumped to a string.
	 * @return a string representation of the byte array as a hex dump.
	 */
	public static String hexDump(ByteBuf buf) {
		// Always dumps from index 0, even if the buffer has already been read, and rewinds the
		// buffer to its mark again on exit.
		buf.resetReaderIndex();

		StringBuilder sb = new StringBuilder("");
		long offset = 0; // offset in content
		while (buf.readerIndex() < buf.writerIndex()) {
			// starting offset
			String hexVal = Long.toHexString(offset);
			// Pads the offset to 8 hex digits; for example, an offset of 0x10 becomes 00000010.
			for (int i = 0; i < 8 - hexVal.length(); i++) {
				sb.append('0'); // left-pad up to 8 digits
			}
			sb.append(hexVal).append(' ');
			char[] ascii = new char[16];

			// hex dump of the 16 bytes on this line
			for (int i = 0; i < 16; i++) {
				if (buf.readerIndex() < buf.writerIndex()) {
					final byte c = buf.readByte();
					// hex
					int v = c & 0xFF;
					sb.append(HEX_DIGITS[v >>> 4]);
					sb.append(HEX_DIGITS[v & 0xF]);
					sb.append(' ');
					// ascii
					ascii[i] = (c >= 32 && c <= 126) ? (char) c : '.';
				} else {
					// just add spaces if there is no more byte content
					sb.append("   ");
					ascii[i] = ' ';
				}
			}
			// add the ascii dump to the end
			sb.append(ascii).append("\n"); // end of the line
			offset += 16;
		}
		buf.resetReaderIndex();
		return sb.toString();
	}

	private static String escapeHtml(String text) {
		// Escapes &, <, >, double quote and single quote; null input returns null, which
		// StringBuilder appends as the text "null".
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Parse the query string of a URL and return a map from key to List of values for that key in the query,
	 * such as {name=val&name2=val2}.
	 * Splits on '&' and keeps keys in their first-seen order, with the values for each key in the
	 * order they appear. A key with no '=' (or with '=' first) is not URL-decoded. Example:
	 * "a=1&a=2&b" gives a=[1, 2] and b=[null].
	 *
	 * @param query the query string to parse for a list of parameters and their values.
	 * @return a map from key to List of values for that key in the query
	 */
	private static Map<String, List<String>> parseQuery(String query) throws UnsupportedEncodingException {
		final Map<String, List<String>> result = new LinkedHashMap<>();
		for (String param : query.split("&")) {
			final int pos = param.indexOf("=");
			final String key = pos > 0 ? URLDecoder.decode(param.substring(0,
					pos), "UTF-8") : param;
			if (!result.containsKey(key)) {
				result.put(key, new LinkedList<>());
			}
			final String value = pos > 0 && param.length() > pos + 1 ? URLDecoder.decode(param
					.substring(pos + 1), "UTF-8") : null;
			result.get(key).add(value);
		}
		return result;
	}

}
