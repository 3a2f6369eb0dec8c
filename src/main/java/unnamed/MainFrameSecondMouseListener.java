package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to ProxyMainFrame.onSecondMouseClick with the frame given at construction.
 * Other mouse events are ignored.
 */
public final class MainFrameSecondMouseListener extends MouseAdapter {
    private ProxyMainFrame frame;

    public MainFrameSecondMouseListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ProxyMainFrame.onSecondMouseClick(frame, e);
    }
}
