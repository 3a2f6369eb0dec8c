package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class HarSaver extends Thread {
    private final File harFile;
    private ProxyController owner;

    public HarSaver(ProxyController owner, File harFile) {
        this.owner = owner;
        this.harFile = harFile;
    }

    @Override
    public final void run() {
        try {
            owner.busy = true;

            owner.proxy.endHar().writeTo(new FileOutputStream(this.harFile));
            owner.harAvailable = false;
            owner.busy = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
