/*
 * Hooks into each proxied request to fill its HttpTransaction as the request and then the response
 * pass through, and fires a row update so the table refreshes. A null transaction, used when
 * capture is off, makes every hook a plain pass-through. The hooks expect aggregated full
 * messages, and other message types are only logged. The row index is -1 when the transaction is
 * not visible, and then no table event is fired.
 */
package unnamed;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;

import net.lightbody.bmp.filters.HttpsAwareFiltersAdapter;
import net.lightbody.bmp.util.HttpMessageContents;
import net.lightbody.bmp.util.HttpMessageInfo;

public final class TrafficFilter
extends HttpsAwareFiltersAdapter {
   private final EntryTableModel tableModel;
   private final int rowIndex;
   private final HttpTransaction transaction;

   public TrafficFilter(HttpRequest request, ChannelHandlerContext ctx, HttpTransaction transaction, int rowIndex, EntryTableModel model) {
      super(request, ctx);
      this.tableModel = model;
      this.transaction = transaction;
      this.rowIndex = rowIndex;
   }

   @Override
   public final HttpResponse clientToProxyRequest(HttpObject object) {
      if (this.transaction != null) {
         if (object instanceof FullHttpRequest) {
            this.transaction.startTime = System.currentTimeMillis();
            this.transaction.request = (FullHttpRequest) object;
            this.transaction.requestContents = new HttpMessageContents(this.transaction.request);
            // retain adds a Netty reference to the content buffer, so the body stays readable in
            // the transaction after the proxy releases the request.
            this.transaction.request.content().retain();
            HttpMessageInfo info = new HttpMessageInfo(null, null, this.isHttps(), this.getFullUrl((FullHttpRequest) object), this.getOriginalUrl());
            this.transaction.info = info;
            try {
               // If the URL does not parse, host and path stay null, and their getters then show
               // empty strings.
               URI uri = new URI(info.getUrl());
               this.transaction.host = uri.getHost();
               this.transaction.path = uri.getPath();
            }
            catch (URISyntaxException ex) {
               System.out.println("Failed to parse URL " + info.getUrl());
            }
            if (this.rowIndex >= 0) {
               this.tableModel.fireTableRowsUpdated(this.rowIndex, this.rowIndex);
            }
         } else {
            System.err.println("HTTP request is not a FullHttpRequest");
         }
      }
      // Returning null lets the request continue to the server unchanged.
      return null;
   }

   @Override
   public final HttpObject serverToProxyResponse(HttpObject object) {
      if (this.transaction != null) {
         if (object instanceof FullHttpResponse) {
            this.transaction.response = (FullHttpResponse)object;
            this.transaction.responseContents = new HttpMessageContents(this.transaction.response);
            // The same reference counting as for the request keeps the response body readable
            // after it is forwarded.
            this.transaction.response.content().retain();
            if (this.transaction.response.content().readerIndex() > 0) {
               System.out.println("ReaderIndex larger than 0");
            }
            this.transaction.endTime = System.currentTimeMillis();
            // Setting endTime and state 1 together lets getDurationText report a value from now
            // on.
            this.transaction.state = 1;
            if (this.rowIndex >= 0) {
               this.tableModel.fireTableRowsUpdated(this.rowIndex, this.rowIndex);
            }
         } else {
            System.err.println("HTTP response is not a FullHttpRequest");
         }
      }
      // The response is returned as received, so the client gets it unmodified.
      return object;
   }

   @Override
   public final void proxyToServerResolutionSucceeded(String serverHostAndPort, InetSocketAddress resolvedRemoteAddress) {
      if (this.transaction != null) {
         this.transaction.remoteAddress = resolvedRemoteAddress;
      }
   }
}
