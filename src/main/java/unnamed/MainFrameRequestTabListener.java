package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to ProxyMainFrame.onRequestTabChange with the frame given at construction. It
 * keeps no other state.
 */
public final class MainFrameRequestTabListener implements ChangeListener {
    /**
     * Set once at construction. Every tab change refills the newly selected request tab of this
     * frame.
     */
    private ProxyMainFrame frame;

    public MainFrameRequestTabListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        ProxyMainFrame.onRequestTabChange(frame, event);
    }
}
