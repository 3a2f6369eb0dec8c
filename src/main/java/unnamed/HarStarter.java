package unnamed;

public final class HarStarter extends Thread {
    private final String label;
    private ProxyController owner;

    public HarStarter(ProxyController owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void run() {

        owner.busy = true;
        owner.proxy.newHar(label);
        owner.harAvailable = true;
        owner.busy = false;

    }
}
