package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxyMainFrame.onTwelfthAction with the frame given at construction.
 * It keeps no other state.
 */
public final class MainFrameTwelfthActionListener implements ActionListener {
    private ProxyMainFrame frame;

    public MainFrameTwelfthActionListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxyMainFrame.onTwelfthAction(frame, event);
    }
}
