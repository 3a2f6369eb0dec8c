package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only, word-wrapping block of description text that looks like a label.
 */
public final class ReportTextArea extends JTextArea {

	public ReportTextArea() {
		setEditable(false);
		// Unfocusable, so keyboard traversal skips it the way it skips a label.
		setFocusable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		// Transparent, so the parent's background shows through as it would behind a label.
		setOpaque(false);
		setFont(UIManager.getFont("Label.font"));
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}
}
