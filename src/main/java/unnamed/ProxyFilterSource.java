package unnamed;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;

import org.littleshoot.proxy.HttpFilters;
import org.littleshoot.proxy.HttpFiltersSourceAdapter;

/**
 * Supplies one TrafficFilter for each proxied request and sets the buffer limits that make the
 * proxy hand over full HTTP messages.
 */
final class ProxyFilterSource extends HttpFiltersSourceAdapter {
    private ProxyStarterThread starter;

    ProxyFilterSource(ProxyStarterThread parentThread) {
        this.starter = parentThread;
    }

    @Override
    public final HttpFilters filterRequest(HttpRequest request, final ChannelHandlerContext ctx) {
        // Create a new transaction record only while capturing is enabled
        HttpTransaction transaction = starter.controller.tableModel.captureEnabled ? new HttpTransaction() : null;
        int rowIndex = -1;
        if (transaction != null) {
            // addEntry is already synchronized on the model, but locking here also makes the write
            // to the shared starter.lastRowIndex field happen under the same lock.
            synchronized (starter.controller.tableModel) {
                rowIndex = starter.lastRowIndex = starter.controller.tableModel.addEntry(transaction);
            }
        }

        // starter.lastRowIndex is shared by all requests and a concurrent request may replace it, so
        // the filter gets this request's own row; with capture off the transaction is null and the
        // row is not used.
        return new TrafficFilter(request, ctx, transaction, rowIndex, starter.controller.tableModel);
    }

    @Override
    public final int getMaximumRequestBufferSizeInBytes() {
        // Converts KB to bytes, for example 2048 << 10 = 2097152. Very large settings overflow
        // int.
        return starter.config.maxRequestBufferSizeInKb << 10;
    }

    @Override
    public final int getMaximumResponseBufferSizeInBytes() {
        return starter.config.maxResponseBufferSizeInKb << 10;
    }
}
