package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the current HAR to harFile on its own thread and marks the controller busy while it runs.
 */
public final class HarSaver extends Thread {
    private final File harFile;
    private ProxyController controller;

    public HarSaver(ProxyController controller, File harFile) {
        this.controller = controller;
        this.harFile = harFile;
    }

    @Override
    public final void run() {
        try {
            controller.busy = true;

            // The file is opened before the HAR is ended, so a file that cannot be written keeps
            // the recording for another try.
            FileOutputStream out = new FileOutputStream(this.harFile);
            controller.harAvailable = false;
            controller.proxy.endHar().writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            controller.statusListener.statusChanged("Failed to save HAR " + this.harFile, e);
        } finally {
            // Cleared in finally so a failed save does not leave the controller busy.
            controller.busy = false;
        }
    }
}
