/*
 * Forwards every action event to the AboutDialog given at construction, calling its
 * closeButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {
	private AboutDialog owner;

	DelegatingActionListener(AboutDialog aboutDialog) {
        owner = aboutDialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        owner.closeButtonActionPerformed(e);
    }
}
