/*
 * Copies the typed code into enteredCode before disposing, so the caller can read it once the
 * modal dialog closes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

	private RegisterDialog dialog;

	OkListener(final RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.enteredCode = this.dialog.codeArea.getText();
		this.dialog.dispose();
	}
}
