/*
 * Decides whether a transaction passes a user's filter text, matched case-insensitively as a
 * literal substring. The text is quoted so that regex characters match as themselves, then wrapped
 * in .* on both sides, so a match anywhere in a field counts. An empty text or * matches
 * everything without using the pattern. As built, only the status code, the method, host plus
 * path, and the comment are checked; the header and body flags are always off.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class UrlFilter {
   private final PatternHolder patternHolder;
   private final boolean matchAll;
   private final boolean matchUrl;
   private final boolean matchComment;
   private final boolean matchRequestHeaders;
   private final boolean matchRequestBody;
   private final boolean matchResponseHeaders;
   private final boolean matchResponseBody;

   public UrlFilter(String str) {
      this(str, true, true, false, false, false, false);
   }

   private UrlFilter(String filterText, boolean matchUrl, boolean matchComment, boolean matchRequestHeaders, boolean matchRequestBody, boolean matchResponseHeaders, boolean matchResponseBody) {
      // For example, * alone matches all, while a*b is quoted and matches only the literal text
      // a*b.
      this.matchAll = filterText.equals("") || filterText.equals("*");
      this.patternHolder = new PatternHolder();
      StringBuilder stringBuilder = new StringBuilder(filterText.length() << 1);
      stringBuilder.append(".*");
      stringBuilder.append(Pattern.quote(filterText));
      stringBuilder.append(".*");
      this.patternHolder.pattern = Pattern.compile(stringBuilder.toString(), Pattern.CASE_INSENSITIVE);
      this.matchUrl = true;
      this.matchComment = true;
      this.matchRequestHeaders = false;
      this.matchRequestBody = false;
      this.matchResponseHeaders = false;
      this.matchResponseBody = false;
   }

   private boolean matchesText(String str) {
      if (this.matchAll) {
         return true;
      }
      if (str == null) {
         return false;
      }
      // matches() must cover the whole string, which the surrounding .* allows; for example,
      // filter 40 matches status 404.
      return this.patternHolder.pattern.matcher(str).matches();
   }

   public final boolean matches(HttpTransaction httpTransaction) {
      if (this.matchAll) {
         return true;
      }
      if (this.matchUrl) {
         if (this.matchesText(httpTransaction.getStatusCode())) return true;
         if (this.matchesText(httpTransaction.getMethodName())) return true;
         // Host and path are joined with no separator, so example.com plus /index.html becomes
         // example.com/index.html, and the filter com/index matches it.
         if (this.matchesText(httpTransaction.getHost() + httpTransaction.getPath())) {
            return true;
         }
      }
      if (this.matchComment && this.matchesText(httpTransaction.comment)) return true;
      if (this.matchRequestHeaders && this.matchesHeaders(httpTransaction.getRequestHeaders())) return true;
      if (this.matchRequestBody && this.matchesText(httpTransaction.getTextContents(true))) return true;
      if (this.matchResponseHeaders && this.matchesHeaders(httpTransaction.getResponseHeaders())) return true;
      if (this.matchResponseBody && this.matchesText(httpTransaction.getTextContents(false))) {
         return true;
      }
      return false;
   }

   private boolean matchesHeaders(List headers) {
      for (int i = 0; i < headers.size(); ++i) {
         Map.Entry<String, String> entry = (Map.Entry<String, String>)headers.get(i);
         // One header passes when either its name or its value matches; the first such header ends
         // the scan.
         if (this.matchesText(entry.getKey()) || this.matchesText(entry.getValue())) return true;
      }
      return false;
   }

}
