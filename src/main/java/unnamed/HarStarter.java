/*
 * Starts a new labelled HAR on the controller's proxy from its own thread, setting busy during the
 * call and harAvailable after it.
 */
package unnamed;

public final class HarStarter extends Thread {
    private final String label;
    private ProxyController controller;

    public HarStarter(ProxyController controller, String label) {
        this.controller = controller;
        this.label = label;
    }

    @Override
    public final void run() {

        controller.busy = true;
        controller.proxy.newHar(label);
        controller.harAvailable = true;
        controller.busy = false;

    }
}
