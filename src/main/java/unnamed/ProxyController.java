/*
 * Holds the BrowserMobProxy and the busy and harAvailable flags that HarStarter and HarSaver set
 * from their own threads. It also stops the proxy while reporting progress through statusListener.
 */
package unnamed;

import net.lightbody.bmp.BrowserMobProxy;

public final class ProxyController {
    BrowserMobProxy proxy = null;
    // 2 = running, 3 = stopping, 4 = stopped
    public int state = 4;
    EntryTableModel tableModel;
    public ProgressListener statusListener = null;
    public boolean harAvailable = false;
    public boolean busy = false;

    public ProxyController(EntryTableModel tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * Requires proxy to be set, since both limits are passed straight to it.
     */
    public final void setBandwidthLimits(long readBandwidthLimit, long writeBandwidthLimit) {
        proxy.setReadBandwidthLimit(readBandwidthLimit);
        proxy.setWriteBandwidthLimit(writeBandwidthLimit);
    }

    // Stops a running proxy and reports the progress to the status listener.
    final void stopProxy() {
        // With no proxy, the state is still forced to 4 before returning.
        if (proxy == null) {
            System.err.println("Server already stopped");
            state = 4;
            return;
        }
        // Only a running proxy is aborted. The finally block sets 4 and reports the stop even when
        // abort throws.
        if (state == 2) {
            try {
                state = 3;
                statusListener.statusChanged("Proxy is stopping", null);
                proxy.abort();
            } finally {
                state = 4;
                statusListener.statusChanged("Proxy has stopped", null);
            }
        }
    }
}
