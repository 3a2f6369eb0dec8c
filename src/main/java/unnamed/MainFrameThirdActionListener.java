package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxyMainFrame.onThirdAction with the frame given at construction. It
 * keeps no other state.
 */
public final class MainFrameThirdActionListener implements ActionListener {
    private ProxyMainFrame frame;

    public MainFrameThirdActionListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxyMainFrame.onThirdAction(frame, event);
    }
}
