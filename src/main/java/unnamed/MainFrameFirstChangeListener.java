package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to ProxyMainFrame.onFirstChange with the frame given at construction. It
 * keeps no other state.
 */
public final class MainFrameFirstChangeListener implements ChangeListener {
    private ProxyMainFrame frame;

    public MainFrameFirstChangeListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        ProxyMainFrame.onFirstChange(frame, event);
    }
}
