/*
 * Records one proxied HTTP exchange: request and response messages, their decoded contents, host,
 * path, timing and a state code. TrafficFilter fills the fields as the exchange passes the proxy.
 * The getters turn those fields into display strings and return an empty string when a part is
 * still missing, so the table model and UrlFilter can call them at any stage without null checks.
 * The exception is getContentType, which returns null. State 1 means completed, 2 means in
 * progress, and any other value reads as Unknown.
 */
package unnamed;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;

import java.net.InetSocketAddress;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lightbody.bmp.util.HttpMessageContents;
import net.lightbody.bmp.util.HttpMessageInfo;

public class HttpTransaction {
   private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z");
   /**
    * kk is the 1 to 24 hour field, so midnight prints as 24.
    */
   public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("kk:mm:ss");
   /**
    * startTime and endTime hold epoch milliseconds from System.currentTimeMillis.
    */
   public long startTime;
   public long endTime;
   public String host;
   public String path;
   public FullHttpRequest request = null;
   public short state = 0;
   public String comment = null;
   public InetSocketAddress remoteAddress;
   public FullHttpResponse response = null;
   public HttpMessageInfo info;
   public HttpMessageContents requestContents;
   public HttpMessageContents responseContents;

   public final String getHost() {
      if (this.host == null) {
         return "";
      }
      return this.host;
   }

   public final String getPath() {
      if (this.path == null) {
         return "";
      }
      return this.path;
   }

   public final String getMethodName() {
      if (this.request == null) {
         return "";
      }
      if (this.request.getMethod() == null) {
         return "";
      }
      return this.request.getMethod().name();
   }

   public final String getStartTimeText() {
      // Without a request, startTime has not been set, so no time is shown.
      if (this.request == null) {
         return "";
      }
      return TIME_FORMAT.format(new Date(this.startTime));
   }

   public final String getStateText() {
      switch (this.state) {
         case 1: {
            return "Completed";
         }
         case 2: {
            return "In progress";
         }
      }
      return "Unknown";
   }

   public final String getStatusCode() {
      if (this.response == null) {
         return "";
      }
      if (this.response.getStatus() == null) {
         return "";
      }
      return String.valueOf(this.response.getStatus().code());
   }

   public final List getRequestHeaders() {
      if (this.request == null) {
         return new ArrayList();
      }
      Map map = toMap(this.request.headers().entries());
      removeViaHeader(map);
      ArrayList arrayList = new ArrayList();
      arrayList.addAll(map.entrySet());
      return arrayList;
   }

   /**
    * Builds a map from header entries. A repeated header name keeps only its last value, because
    * put overwrites; for example, two Set-Cookie entries leave one.
    */
   public static Map toMap(List entries) {
      HashMap<CharSequence, CharSequence> map = new HashMap<CharSequence, CharSequence>();
      for (int i = 0; i < entries.size(); ++i) {
         Map.Entry<CharSequence, CharSequence> entry = (Map.Entry<CharSequence, CharSequence>) entries.get(i);
         map.put(entry.getKey(), entry.getValue());
      }
      return map;
   }

   private static void removeViaHeader(Map headersMap) {
      // Removal uses HashMap key equality, so only a key equal to the string Via is dropped.
      headersMap.remove("Via");
   }

   public final String getContentType(boolean isRequest) {
      if (isRequest) {
         if (this.requestContents == null) {
            return null;
         }
         return this.requestContents.getContentType();
      }
      if (this.responseContents == null) {
         return null;
      }
      return this.responseContents.getContentType();
   }

   /**
    * Returns a new list of the map's entries, in HashMap iteration order rather than wire order,
    * with Via removed as for the request headers.
    */
   public final List getResponseHeaders() {
      if (this.response == null) {
         return new ArrayList();
      }
      Map map = toMap(this.response.headers().entries());
      removeViaHeader(map);
      ArrayList arrayList = new ArrayList();
      arrayList.addAll(map.entrySet());
      return arrayList;
   }

   /**
    * Gives an empty string until both the message and its contents exist. A charset the JVM cannot
    * decode yields a fixed message instead of throwing.
    */
   public final String getTextContents(boolean request) {
      try {
         if (request) {
            if (this.request == null || this.requestContents == null) {
               return "";
            }
            return this.requestContents.getTextContents();
         }
         if (this.response == null || this.responseContents == null) {
            return "";
         }
         return this.responseContents.getTextContents();
      }
      catch (UnsupportedCharsetException ex) {
         ex.printStackTrace();
         return "Failed to get text content";
      }
   }

   public final String getResponseSizeText() {
      if (this.response == null) {
         return "";
      }
      // writerIndex is the number of bytes written into the response's content buffer, which is
      // the body size formatted here.
      return PropertiesConfiguration.formatBytes(this.response.content().writerIndex(), false);
   }

   public final String getDurationText() {
      // A duration exists only for completed transactions; for example, start 1000 and end 1250
      // give 250 ms, and a negative difference prints nothing.
      long msDuration = this.state != 1 ? -1L : this.endTime - this.startTime;
      if (msDuration < 0L) {
         return "";
      }
      return msDuration + " ms";
   }

}
