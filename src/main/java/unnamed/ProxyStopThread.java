package unnamed;

/**
 * Runs controller.doDestroy off the calling thread.
 */
public final class ProxyStopThread extends Thread {
    private ProxyController controller;

    public ProxyStopThread(ProxyController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.doDestroy();
    }
}
