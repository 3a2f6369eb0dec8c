/*
 * Close-button handler for CrashReportDialog; disposing it ends the modal wait, just as closing
 * the window does under DISPOSE_ON_CLOSE.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CrashDialogCloseListener implements ActionListener {

	private CrashReportDialog dialog;

	CrashDialogCloseListener(CrashReportDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Disposes the dialog.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
	}
}
