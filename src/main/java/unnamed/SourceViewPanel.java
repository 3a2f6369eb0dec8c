/*
 * Read-only syntax-highlighting text view in an RTextScrollPane, set to HTML highlighting until
 * setSyntaxStyle switches the style.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public final class SourceViewPanel extends JPanel {
	public RSyntaxTextArea editor = new RSyntaxTextArea();
	/**
	 * The scroll pane wraps the editor during field initialisation, so editor must stay declared
	 * above it or it would still be null here.
	 */
	private RTextScrollPane scrollPane = new RTextScrollPane(editor);

	/**
	 * Initialize view
	 */
	public SourceViewPanel() {
		this.setLayout(new BorderLayout());

		this.editor.setEditable(false);
		this.editor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.editor.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_HTML);
		this.editor.setCodeFoldingEnabled(true);

		this.add(scrollPane, BorderLayout.CENTER);
	}

	//
	// methods
	//

	public final void setSyntaxStyle(String styleId) {
		this.editor.setSyntaxEditingStyle(styleId);
	}
}
