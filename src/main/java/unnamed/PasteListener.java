package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the license code area from the system clipboard when the paste button is pressed.
 */
final class PasteListener implements ActionListener {

	/** The wrapping dialog */
	private RegisterDialog dialog;

	/**
	 * Constructor.
	 * @param dialog The wrapping dialog.
	 */
	PasteListener(RegisterDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Pastes the clipboard contents into the text area.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// JTextComponent.paste replaces any current selection and does nothing when the clipboard
		// holds no text.
		this.dialog.codeArea.paste();
	}

}
