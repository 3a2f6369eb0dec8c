/*
 * Starts a BrowserMob proxy on its own thread from a ProxyConfig, optionally stopping the running
 * one first. It registers a ProxyFilterSource so that each request is recorded in the controller's
 * table model. Progress goes to the controller's state field and status listener. The running
 * message is sent before the server starts; on failure state 4 and a stopped message follow.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import net.lightbody.bmp.BrowserMobProxyServer;

public final class ProxyStarterThread extends Thread {
    /**
     * Written by ProxyFilterSource with the row index of the newest captured request.
     */
    int lastRowIndex;
    final ProxyConfig config;
    private final boolean initFirst;
    final ProxyController controller;

    public ProxyStarterThread(ProxyController controller, ProxyConfig config, boolean initFirst) {
        this.controller = controller;
        this.config = config;
        this.initFirst = initFirst;
    }

    @Override
    public final void run() {
        // Failures while stopping the previous proxy are only printed, so startup still goes
        // ahead.
        if (initFirst) {
            try {
                controller.stopProxy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        controller.state = 2;
        controller.statusListener.statusChanged("Proxy is running on port " + config.port, null);

        try {
            controller.proxy = new BrowserMobProxyServer();
            controller.proxy.setMitmDisabled(!config.enableMitm);

            if (config.enableChainedProxy) {
                controller.proxy.setChainedProxy(new InetSocketAddress(config.chainedProxyAddress, config.chainedProxyPort));
            }

            // Latency is applied only when enabled and positive.
            if (config.enableLatency && config.latency > 0L)
                controller.proxy.setLatency(config.latency, TimeUnit.MILLISECONDS);

            if (config.enableThrottling)
                controller.setBandwidthLimits(config.readBandwidthLimit, config.writeBandwidthLimit);

            // The filter source is added before start, so every request the proxy accepts passes
            // through it.
            controller.proxy.addLastHttpFilterFactory(new ProxyFilterSource(this));
            controller.proxy.start(config.port);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught. Ports below 1024 usually need elevated permission,
            // so the hint asks about permission there and about another program using the port
            // otherwise.
            RuntimeException failure = new RuntimeException("Failed to start proxy. " + e.getMessage() + "\n" + (config.port >= 1024 ? ("Please check if some other application is using port " + config.port + ".\n") : ("Please check if you have permission to use port " + config.port + ".\n")) + "Or you can change the port in the setting.", e);
            controller.state = 4;
            controller.statusListener.statusChanged("Proxy has stopped", failure);
        }
    }
}
