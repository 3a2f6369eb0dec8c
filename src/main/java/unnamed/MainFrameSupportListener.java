package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxyMainFrame.onSupport with the frame given at construction.
 * It keeps no other state.
 */
public final class MainFrameSupportListener implements ActionListener {
   /**
    * Set once at construction. Every action opens the support page through onSupport with this
    * frame.
    */
   private ProxyMainFrame frame;

    public MainFrameSupportListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxyMainFrame.onSupport(frame, event);
    }
}
