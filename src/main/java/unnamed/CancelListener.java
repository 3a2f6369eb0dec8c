/*
 * Closes the register dialog without copying its code, so RegisterDialog.enteredCode keeps
 * whatever value it had.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

	private RegisterDialog dialog;

	CancelListener(final RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.dispose();
	}
}
