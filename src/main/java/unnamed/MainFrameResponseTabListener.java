package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to ProxyMainFrame.onResponseTabChange with the frame given at construction. It
 * keeps no other state.
 */
public final class MainFrameResponseTabListener implements ChangeListener {
    /**
     * Set once at construction. Every tab change refills the newly selected response tab of this
     * frame.
     */
    private ProxyMainFrame frame;

    public MainFrameResponseTabListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        ProxyMainFrame.onResponseTabChange(frame, event);
    }
}
