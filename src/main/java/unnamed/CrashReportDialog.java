/*
 * Builds a modal window with no owner that shows a crash report: a header with a title and a fixed
 * explanation, a scrollable text area holding the support address and the exception's stack trace,
 * and a Close button wired to CrashDialogCloseListener. All the work happens in the constructor:
 * the layout is packed first, then the report text is filled in, the size is forced to 400 by 400
 * and the window is centered.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * A simple dialog to display detailed information about a crash, including the stack trace of the exception.
 */
public final class CrashReportDialog extends JDialog {

	private final String supportAddress;

	private final Exception crashException;

	private JButton closeButton;

	private JLabel contentLabel;

	private JLabel titleLabel;

	private ReportTextArea descriptionArea;

	private JPanel buttonPanel;

	private JPanel contentPanel;

	private JPanel headerPanel;

	private JScrollPane reportScrollPane;

	private JSeparator headerSeparator;

	private JTextArea reportArea;

	/**
	 * Creates a new window.
	 */
	public CrashReportDialog(String supportAddress, Exception crashException) {
		// The cast selects the JDialog(Frame, String, boolean) overload, since a bare null would
		// match several owner types; true makes the dialog modal.
		super((Frame)null, "Crash Report", true);
		this.supportAddress = supportAddress;
		this.crashException = crashException;

		headerPanel = new JPanel();
		titleLabel = new JLabel();
		descriptionArea = new ReportTextArea();
		headerSeparator = new JSeparator();
		contentPanel = new JPanel();
		contentLabel = new JLabel();
		reportScrollPane = new JScrollPane();
		reportArea = new JTextArea();
		buttonPanel = new JPanel();
		closeButton = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		headerPanel.setLayout(new java.awt.BorderLayout());

		titleLabel.setFont(new Font("Lucida Grande", java.awt.Font.BOLD, 13));
		titleLabel.setText("Crash Report");

		headerPanel.add(titleLabel, java.awt.BorderLayout.NORTH);

		descriptionArea.setColumns(20);
		descriptionArea.setRows(4);
		descriptionArea.setText("We detected that the application has unexpectedly quit. We'd like to use this crash report to "
				+ "help find a future solution to this problem.");
		headerPanel.add(descriptionArea, java.awt.BorderLayout.CENTER);

		headerPanel.add(headerSeparator, java.awt.BorderLayout.SOUTH);

		getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

		contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		contentPanel.setLayout(new java.awt.BorderLayout());

		contentLabel.setText("Report Content");
		contentLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		contentPanel.add(contentLabel, java.awt.BorderLayout.PAGE_START);

		reportScrollPane.setViewportView(reportArea);

		contentPanel.add(reportScrollPane, java.awt.BorderLayout.CENTER);

		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

		closeButton.setText("Close");
		closeButton.addActionListener(new CrashDialogCloseListener(this));

		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		pack();

		// Fill the content section with the actual report
		StringBuilder text = new StringBuilder();
		// A null supportAddress is appended as the text null rather than failing.
		text.append("Please send this report to ").append(this.supportAddress).append(".\n");
		text.append("\n");
		text.append("Problem description:\n");
		text.append("\n");

		// The stack trace is captured into a string; for a WrappedException with a cause, this is
		// the cause's trace. A null crashException fails here with a NullPointerException.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		this.crashException.printStackTrace(printWriter);

		text.append("Crash log: \n");
		text.append(stringWriter.toString());
		// The area keeps JTextArea's default editable state, so text can be typed under the
		// Problem description heading.
		this.reportArea.setText(text.toString());

		// Move the caret to the start of the report
		this.reportArea.setCaretPosition(0);

		// Overrides the size computed by pack(), so the window is 400 by 400 whatever the report
		// length, and the scroll pane takes up longer text.
		setSize(400, 400);
		
		// Runs after setSize, so the placement is computed from the final window size.
		PropertiesConfiguration.centerWindow(this);
	}

}
