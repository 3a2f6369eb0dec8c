/*
 * Once started, the thread makes exactly one stopProxy call and then ends.
 */
package unnamed;

/**
 * Runs controller.stopProxy off the calling thread.
 */
public final class ProxyStopThread extends Thread {
    private ProxyController controller;

    public ProxyStopThread(ProxyController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.stopProxy();
    }
}
