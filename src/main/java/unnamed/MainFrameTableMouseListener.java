package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to ProxyMainFrame.onTableClick with the frame given at construction. Other
 * mouse events are ignored.
 */
public final class MainFrameTableMouseListener extends MouseAdapter {
    /**
     * Set once at construction. Every click goes to onTableClick, which acts on double clicks
     * only.
     */
    private ProxyMainFrame frame;

    public MainFrameTableMouseListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ProxyMainFrame.onTableClick(frame, e);
    }
}
