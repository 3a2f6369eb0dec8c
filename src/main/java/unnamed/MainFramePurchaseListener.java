package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxyMainFrame.onPurchase with the frame given at construction. It
 * keeps no other state.
 */
public final class MainFramePurchaseListener implements ActionListener {
   /**
    * Set once at construction. Every action is passed on to onPurchase with this frame.
    */
   private ProxyMainFrame frame;

    public MainFramePurchaseListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxyMainFrame.onPurchase(frame, event);
    }
}
