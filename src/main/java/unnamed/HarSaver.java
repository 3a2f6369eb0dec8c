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

            // The file is opened before the HAR is ended, so a file that cannot be written keeps
            // the recording for another try.
            FileOutputStream out = new FileOutputStream(this.harFile);
            owner.harAvailable = false;
            owner.proxy.endHar().writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            owner.statusListener.statusChanged("Failed to save HAR " + this.harFile, e);
        } finally {
            owner.busy = false;
        }
    }
}
