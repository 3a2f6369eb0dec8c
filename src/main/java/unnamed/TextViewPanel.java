/*
 * Read-only styled text view: a borderless JTextPane inside a borderless scroll pane that fills
 * the panel.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public final class TextViewPanel extends JPanel {

	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * Public so that callers set its content directly; the panel offers no other way to fill it.
	 */
	public JTextPane textPane = new JTextPane();

	public TextViewPanel() {

		this.setLayout(new BorderLayout());

		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		this.textPane.setEditable(false);
		this.textPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		scrollPane.setViewportView(this.textPane);

		this.add(scrollPane, BorderLayout.CENTER);
	}
}
