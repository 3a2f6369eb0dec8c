/*
 * Builds a modal license-entry dialog with a code text area, a paste button, and Purchase, OK and
 * Cancel buttons. Each button has its own listener that reads or writes this dialog's
 * package-private fields. OkListener stores the text in enteredCode before disposing, so a caller
 * reads enteredCode after the dialog returns. Cancel and closing the window leave enteredCode
 * unchanged, and it is null by default.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class RegisterDialog extends JDialog {

	/** The license code entered by the user. */
	public String enteredCode = null;

	/**
	 * Read by PurchaseListener when Purchase is clicked and passed to DesktopUtils.openDocument.
	 */
	String purchaseUrl;
	
	private JButton cancelButton;

	private JLabel instructionLabel;

	private JButton okButton;

	private JButton pasteButton;

	private JButton purchaseButton;

	/** TextArea for code */
	JTextArea codeArea;

	private JScrollPane codeScrollPane;

	private JPanel buttonPanel;

	private JPanel centerPanel;

	private JPanel pastePanel;

	private JPanel northPanel;

	private JPanel southPanel;

	/**
	 * Constructor.
	 * @param parent parent
	 */
	public RegisterDialog(Frame parent, String purchaseUrl) {
		// Modal, so showing it blocks the caller until a listener or the window close disposes it.
		super(parent, "Register", true);
		this.purchaseUrl = purchaseUrl;
		// initComponents must run first, because it creates purchaseButton, which would otherwise
		// still be null for requestFocus.
		initComponents();
		purchaseButton.requestFocus();
		// Replaces the size packed in initComponents with a fixed 450 by 220, and centering runs
		// afterwards so it uses that size.
		this.setSize(450, 220);
		PropertiesConfiguration.centerWindow(this);
	}

	/**
	 * Constructor.
	 * @param parent parent
	 */
	public RegisterDialog(Dialog parent, String purchaseUrl) {
		// Same setup as the Frame constructor, for a dialog owner; keep the two constructors in
		// step when changing either.
		super(parent, "Register", true);
		this.purchaseUrl = purchaseUrl;
		initComponents();
		purchaseButton.requestFocus();
		this.setSize(450, 220);
		PropertiesConfiguration.centerWindow(this);
	}

	/**
	 * Creates and lays out the components of the dialog.
	 */
	private void initComponents() {
		southPanel = new JPanel();
		buttonPanel = new JPanel();
		purchaseButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();
		northPanel = new JPanel();
		instructionLabel = new JLabel();
		centerPanel = new JPanel();
		codeScrollPane = new JScrollPane();
		codeArea = new JTextArea();
		pastePanel = new JPanel();
		pasteButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		southPanel.setLayout(new java.awt.BorderLayout());

		// getString throws MissingResourceException if any key below is absent, so the dialog
		// cannot be built without them.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
		purchaseButton.setText(bundle.getString("Purchase_Now"));
		purchaseButton.addActionListener(new PurchaseListener(this));

		buttonPanel.add(purchaseButton);

		okButton.setText(bundle.getString("ok"));
		okButton.addActionListener(new OkListener(this));

		buttonPanel.add(okButton);

		cancelButton.setText(bundle.getString("cancel"));
		cancelButton.addActionListener(new CancelListener(this));

		buttonPanel.add(cancelButton);

		southPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

		getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

		northPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
		northPanel.setLayout(new java.awt.BorderLayout());

		instructionLabel.setText(bundle.getString("Please_enter_the_license_code_below"));
		northPanel.add(instructionLabel, java.awt.BorderLayout.PAGE_END);

		getContentPane().add(northPanel, java.awt.BorderLayout.NORTH);

		centerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
		centerPanel.setLayout(new java.awt.BorderLayout());

		codeArea.setColumns(20);
		// Wrapping keeps a long single-line code inside the 20-column area instead of scrolling
		// sideways.
		codeArea.setLineWrap(true);
		codeArea.setRows(3);
		codeScrollPane.setViewportView(codeArea);

		centerPanel.add(codeScrollPane, java.awt.BorderLayout.CENTER);

		pastePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		pasteButton.setText(bundle.getString("Paste_from_Clipboard"));
		pasteButton.addActionListener(new PasteListener(this));

		pastePanel.add(pasteButton);

		centerPanel.add(pastePanel, java.awt.BorderLayout.SOUTH);

		getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

		pack();
	}

}
