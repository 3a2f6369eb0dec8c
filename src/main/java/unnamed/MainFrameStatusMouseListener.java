package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to ProxyMainFrame.onStatusClick with the frame given at construction.
 * Other mouse events are ignored.
 */
public final class MainFrameStatusMouseListener extends MouseAdapter {
    /**
     * Set once at construction. A click shows this frame's last proxy error, if there is one.
     */
    private ProxyMainFrame frame;

    public MainFrameStatusMouseListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ProxyMainFrame.onStatusClick(frame, e);
    }
}
