/*
 * Builds a four-tab modal dialog (General, Throttling, SSL Proxy, Chained Proxy) for editing a
 * ProxyConfig. The constructor fills the widgets from the config, and the checkbox handlers enable
 * or disable the fields that each box governs. On Ok, storeSettings validates the numeric fields
 * and compares every widget with the config. If any widget differs, it copies all of them back,
 * calls save() and sets the public result flags. A failed check leaves the dialog open with its
 * message shown, while Cancel or closing the window only disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal editor for a ProxyConfig. It loads values from the config, validates them on Ok and writes
 * them back only if something changed. The outcome is reported through applied and restartNeeded.
 */
public final class ProxySettingsDialog extends JDialog {
	
	/**
	 * The config being edited. The constructor reads it, and only storeSettings writes to it, so
	 * callers see edits only after an Ok that passes every check.
	 */
	public final ProxyConfig settings;
	/**
	 * applied becomes true only when changed values were stored. restartNeeded becomes true when
	 * anything other than the throttling fields differed and was stored.
	 */
	public boolean applied = false, restartNeeded = false;
    
	public ProxySettingsDialog(JFrame f, final ProxyConfig settings) {
		// The dialog is modal, so a caller's setVisible(true) blocks until dispose(); applied and
		// restartNeeded are meant to be read after that.
		super(f, "Proxy settings", true);
		this.settings = settings;
		// populateDialog must run first: it creates every widget and installs the spinner models,
		// so the setValue and setSelected calls below would hit null fields without it.
		populateDialog();
        pack();
				
		// Values are boxed as Integer to match the integer spinner models, because storeSettings
		// later casts each spinner value back with (Integer).
		portSpinner.setValue(new Integer(settings.port));
		
		requestBufferSpinner.setValue(new Integer(settings.maxRequestBufferSizeInKb));
		
		responseBufferSpinner.setValue(new Integer(settings.maxResponseBufferSizeInKb));
		
		latencyBox.setSelected(settings.enableLatency);
		
		// The stored latency is cast to int before boxing so this spinner holds an Integer like
		// the others, which the (Integer) cast in storeSettings relies on.
		latencySpinner.setValue(new Integer((int)settings.latency));
		// setSelected does not fire ActionEvents, so the checkbox listener does not run here. The
		// enabled state is synced by calling the helper directly after the box is set.
		setLatencyFieldsEnabled();
			
		throttlingBox.setSelected(settings.enableThrottling);
		
		readLimitSpinner.setValue(new Integer(settings.readBandwidthLimit));
		
		writeLimitSpinner.setValue(new Integer(settings.writeBandwidthLimit));
		
		// Same reason as for latency: the throttling spinners are enabled to match the box only
		// through this explicit call.
		setThrottlingFieldsEnabled();
		
		httpsBox.setSelected(settings.enableMitm);
		
		chainedEnabledBox.setSelected(settings.enableChainedProxy);
		
		chainedHostField.setText(settings.chainedProxyAddress);
		
		chainedPortSpinner.setValue(new Integer(settings.chainedProxyPort));
		
		setChainedFieldsEnabled();
		// Packed again so the final size reflects the widgets after their values are filled in.
		pack();
	}
	
	private JTabbedPane tabs;
	
	/**
	 * Each tab follows one pattern: an outer BorderLayout panel holding a north panel (title,
	 * description, separator) and a GridBagLayout form panel in the center.
	 */
	private JPanel generalPanel, generalNorthPanel, generalFormPanel;
	private JLabel generalTitle, portLabel, requestBufferLabel, responseBufferLabel, requestBufferUnitLabel, responseBufferUnitLabel, latencyUnitLabel;
	private ReportTextArea generalDescription;
	private JSeparator generalSeparator;
	/**
	 * Input widgets: the constructor seeds them, the enable helpers toggle them and storeSettings
	 * reads them.
	 */
	JSpinner portSpinner, requestBufferSpinner, responseBufferSpinner;
	JCheckBox latencyBox;
	JSpinner latencySpinner;
	
	private JPanel throttlingPanel, throttlingNorthPanel, throttlingFormPanel;
	private JLabel throttlingTitle, readLimitLabel, writeLimitLabel, readUnitLabel, writeUnitLabel;
	private ReportTextArea throttlingDescription;
	private JSeparator throttlingSeparator;
	JCheckBox throttlingBox;
	JSpinner readLimitSpinner, writeLimitSpinner;
	
	private JPanel sslPanel, sslNorthPanel, sslFormPanel;
	private JLabel sslTitle;
	private ReportTextArea sslDescription;
	private JSeparator sslSeparator;
	JCheckBox httpsBox;
	
	private JPanel chainedPanel, chainedNorthPanel, chainedFormPanel;
	private JLabel chainedTitle, chainedHostLabel, chainedPortLabel;
	private ReportTextArea chainedDescription;
	private JSeparator chainedSeparator;
	JCheckBox chainedEnabledBox;
	JTextField chainedHostField;
	JSpinner chainedPortSpinner;
	
	private JPanel buttonPanel;
	private JButton okButton, cancelButton;
	
	/**
	 * Keeps the latency spinner editable only while its box is ticked. A disabled spinner is still
	 * read, validated and stored by storeSettings, so its value survives while latency is off.
	 */
	final void setLatencyFieldsEnabled() {
		latencySpinner.setEnabled(latencyBox.isSelected());
	}
	
	/**
	 * Both limit spinners follow the single throttling box; as with latency, their values are
	 * still checked and saved while disabled.
	 */
	final void setThrottlingFieldsEnabled() {
		readLimitSpinner.setEnabled(throttlingBox.isSelected());
		writeLimitSpinner.setEnabled(throttlingBox.isSelected());
	}
	
	/**
	 * Host field and port spinner follow the chained box; only the host's non-empty check depends
	 * on the box being ticked.
	 */
	final void setChainedFieldsEnabled() {
		chainedHostField.setEnabled(chainedEnabledBox.isSelected());
		chainedPortSpinner.setEnabled(chainedEnabledBox.isSelected());
	}
	
	/**
	 * The static handlers take the dialog explicitly and do not use the event argument.
	 */
	static void onLatencyToggled(ProxySettingsDialog dialog, ActionEvent evt) {
		dialog.setLatencyFieldsEnabled();
	}

	static void onThrottlingToggled(ProxySettingsDialog dialog, ActionEvent evt) {
		dialog.setThrottlingFieldsEnabled();
	}

	static void onChainedToggled(ProxySettingsDialog dialog, ActionEvent evt) {
		dialog.setChainedFieldsEnabled();
	}

	/**
	 * storeSettings runs before dispose, so a failed check skips dispose and the dialog stays open
	 * for correction. Only IllegalArgumentException is caught here; any other exception propagates
	 * out of the handler.
	 */
	static void onOk(ProxySettingsDialog dialog, ActionEvent evt) {
		try {
			dialog.storeSettings();
			dialog.dispose();
		} catch (IllegalArgumentException e) {
			// The exception message becomes the dialog text, so the checkArgument messages in
			// storeSettings are exactly what the user reads.
			JOptionPane.showMessageDialog(dialog, e.getMessage(), "Issue found", JOptionPane.PLAIN_MESSAGE);
		}
	}

	static void onCancel(ProxySettingsDialog dialog, ActionEvent evt) {
		// Cancel discards edits; applied and restartNeeded keep whatever earlier Ok
		// presses set.
		dialog.dispose();
	}

	/**
	 * Creates every widget first, then lays out the four tabs, then the button row. The order of
	 * the addTab calls sets the tab order.
	 */
	private void populateDialog() {
		tabs = new JTabbedPane();
		generalPanel = new JPanel();
		generalNorthPanel = new JPanel();
		generalTitle = new JLabel();
		generalDescription = new ReportTextArea();
		generalSeparator = new JSeparator();
		generalFormPanel = new JPanel();
		portLabel = new JLabel();
		portSpinner = new JSpinner();
		requestBufferLabel = new JLabel();
		requestBufferSpinner = new JSpinner();
		responseBufferLabel = new JLabel();
		responseBufferSpinner = new JSpinner();
		requestBufferUnitLabel = new JLabel();
		responseBufferUnitLabel = new JLabel();
		latencyBox = new JCheckBox();
		latencySpinner = new JSpinner();
		latencyUnitLabel = new JLabel();
		
		throttlingPanel = new JPanel();
		throttlingNorthPanel = new JPanel();
		throttlingTitle = new JLabel();
		throttlingDescription = new ReportTextArea();
		throttlingSeparator = new JSeparator();
		throttlingFormPanel = new JPanel();
		throttlingBox = new JCheckBox();
		readLimitLabel = new JLabel();
		readLimitSpinner = new JSpinner();
		readUnitLabel = new JLabel();
		writeLimitLabel = new JLabel();
		writeLimitSpinner = new JSpinner();
		writeUnitLabel = new JLabel();
		
		sslPanel = new JPanel();
		sslNorthPanel = new JPanel();
		sslTitle = new JLabel();
		sslDescription = new ReportTextArea();
		sslSeparator = new JSeparator();
		sslFormPanel = new JPanel();
		httpsBox = new JCheckBox();
		
		chainedPanel = new JPanel();
		chainedNorthPanel = new JPanel();
		chainedTitle = new JLabel();
		chainedDescription = new ReportTextArea();
		chainedSeparator = new JSeparator();
		chainedFormPanel = new JPanel();
		chainedEnabledBox = new JCheckBox();
		chainedHostLabel = new JLabel();
		chainedHostField = new JTextField();
		chainedPortLabel = new JLabel();
		chainedPortSpinner = new JSpinner();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		
		// Closing the window disposes it without calling storeSettings, which has the same effect
		// as Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		generalPanel.setLayout(new BorderLayout());

		generalNorthPanel.setLayout(new BorderLayout());

		generalTitle.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		generalTitle.setText("General Proxy Settings");
		// BorderLayout accepts the strings "North", "Center" and "South" as the same constraints
		// as its NORTH, CENTER and SOUTH constants.
		generalNorthPanel.add(generalTitle, "North");

		generalDescription.setColumns(20);
		generalDescription.setRows(5);
		generalDescription.setText("The proxy is binded to port number to accept incoming requests. Port number smaller than 1024 may require admin permission. Proxy uses buffer to cache HTTP message, and the message will be discarded if the buffer is smaller than the message size.");
		generalNorthPanel.add(generalDescription, "Center");
		generalNorthPanel.add(generalSeparator, "South");

		generalPanel.add(generalNorthPanel, "North");

		generalFormPanel.setLayout(new GridBagLayout());

		portLabel.setText("Port");
		// With gridx and gridy both RELATIVE, the port label lands in row 0, column 0 and the
		// spinner right after it in column 1. Later rows use explicit gridx and gridy.
		generalFormPanel.add(portLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		// The model's 8888 start value is replaced by the constructor's setValue; its 1..65535
		// bounds match the two port checks in storeSettings.
		portSpinner.setModel(new SpinnerNumberModel(8888, 1, 65535, 1));
		generalFormPanel.add(portSpinner, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		requestBufferLabel.setText("Max request buffer size");
		generalFormPanel.add(requestBufferLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		// requestBufferSpinner (and responseBufferSpinner) keep the JSpinner default model, an
		// integer SpinnerNumberModel starting at 0 with no bounds. Their range is therefore
		// enforced only by storeSettings.
		generalFormPanel.add(requestBufferSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		responseBufferLabel.setText("Max response buffer size");
		generalFormPanel.add(responseBufferLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		generalFormPanel.add(responseBufferSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		requestBufferUnitLabel.setText("KB");
		// Unit labels sit in column 2, beside their spinners in rows 1 and 2; the latency unit
		// label does the same in row 3.
		generalFormPanel.add(requestBufferUnitLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		responseBufferUnitLabel.setText("KB");
		generalFormPanel.add(responseBufferUnitLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		
		latencyBox.setText("Enable request latency");
		latencyBox.addActionListener(new SettingsDialogLatencyListener(this));
		generalFormPanel.add(latencyBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		
		// Also an unbounded default model, so only the latency >= 0 check in storeSettings limits
		// it.
		generalFormPanel.add(latencySpinner, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		
		latencyUnitLabel.setText("ms");
		generalFormPanel.add(latencyUnitLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		
		generalPanel.add(generalFormPanel, "Center");
		
		tabs.addTab("General", generalPanel);
		
		throttlingPanel.setLayout(new BorderLayout());

		throttlingNorthPanel.setLayout(new BorderLayout());

		throttlingTitle.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		throttlingTitle.setText("Proxy Throttlling Settings");
		throttlingNorthPanel.add(throttlingTitle, "North");

		throttlingDescription.setColumns(20);
		throttlingDescription.setRows(5);
		throttlingDescription.setText("The proxy throttling is used to enforce bandwidth limit on the read/write speed per second.");
		throttlingNorthPanel.add(throttlingDescription, "Center");
		throttlingNorthPanel.add(throttlingSeparator, "South");

		throttlingPanel.add(throttlingNorthPanel, "North");

		throttlingFormPanel.setLayout(new GridBagLayout());
		
		throttlingBox.setText("Enable throttling");
		throttlingBox.addActionListener(new SettingsDialogThrottlingListener(this));
		throttlingFormPanel.add(throttlingBox, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		readLimitLabel.setText("Read bandwidth limit");
		throttlingFormPanel.add(readLimitLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		// new SpinnerNumberModel() is the same unbounded integer model starting at 0 that
		// writeLimitSpinner gets by default. The 100x26 preferred size sets the column width, and
		// HORIZONTAL fill stretches the write spinner in the same column to match.
		readLimitSpinner.setModel(new SpinnerNumberModel());
		readLimitSpinner.setPreferredSize(new Dimension(100, 26));
		throttlingFormPanel.add(readLimitSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		readUnitLabel.setText("bytes per second");
		throttlingFormPanel.add(readUnitLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		writeLimitLabel.setText("Write bandwidth limit");
		throttlingFormPanel.add(writeLimitLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		throttlingFormPanel.add(writeLimitSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		writeUnitLabel.setText("bytes per second");
		throttlingFormPanel.add(writeUnitLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		
		throttlingPanel.add(throttlingFormPanel, "Center");
		
		tabs.addTab("Throttling", throttlingPanel);

		sslPanel.setLayout(new BorderLayout());

		sslNorthPanel.setLayout(new BorderLayout());

		sslTitle.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		sslTitle.setText("SSL Proxy Settings");
		sslNorthPanel.add(sslTitle, "North");

		sslDescription.setColumns(20);
		sslDescription.setRows(5);
		sslDescription.setText("To enable HTTPS proxy to reveal HTTPS content, you need to download and install the SSL certifcicate on the HTTP client from our home page. Go Help -> Support to get detailed guides.");
		sslNorthPanel.add(sslDescription, "Center");
		sslNorthPanel.add(sslSeparator, "South");

		sslPanel.add(sslNorthPanel, "North");

		sslFormPanel.setLayout(new GridBagLayout());

		httpsBox.setText("Enable proxy for HTTPS");
		// A default GridBagConstraints centers this single checkbox in the form panel.
		sslFormPanel.add(httpsBox, new GridBagConstraints());
		
		sslPanel.add(sslFormPanel, "Center");
		
		tabs.addTab("SSL Proxy", sslPanel);
		
		chainedPanel.setLayout(new BorderLayout());

		chainedNorthPanel.setLayout(new BorderLayout());

		chainedTitle.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		chainedTitle.setText("Chained Proxy Settings");
		chainedNorthPanel.add(chainedTitle, "North");

		chainedDescription.setColumns(20);
		chainedDescription.setRows(5);
		chainedDescription.setText("Chained proxy settings allow you to connect to the internet through upstream HTTP proxy.");
		chainedNorthPanel.add(chainedDescription, "Center");
		chainedNorthPanel.add(chainedSeparator, "South");

		chainedPanel.add(chainedNorthPanel, "North");

		chainedFormPanel.setLayout(new GridBagLayout());
		
		chainedEnabledBox.setText("Enable chained proxy");
		chainedEnabledBox.addActionListener(new SettingsDialogChainedListener(this));
		// gridwidth 4 lets the checkbox span the four cells of the host row below it: label,
		// field, port label and port spinner.
		chainedFormPanel.add(chainedEnabledBox,new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 4, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		chainedHostLabel.setText("HTTP proxy");
		chainedFormPanel.add(chainedHostLabel,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		// A fixed preferred size with fill NONE keeps the host field 150 pixels wide whatever text
		// it holds; the port spinner gets the same treatment at 80 pixels.
		chainedHostField.setPreferredSize(new Dimension(150, 26));
		chainedFormPanel.add(chainedHostField,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		chainedPortLabel.setText("Port");
		chainedFormPanel.add(chainedPortLabel,new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		// The model's 80 start value is overwritten by the constructor; the 1..65535 bounds limit
		// what can be entered in this spinner.
		chainedPortSpinner.setModel(new SpinnerNumberModel(80, 1, 65535, 1));
		chainedPortSpinner.setPreferredSize(new Dimension(80,26));
		chainedFormPanel.add(chainedPortSpinner,new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		
		chainedPanel.add(chainedFormPanel, "Center");
		
		tabs.addTab("Chained Proxy", chainedPanel);
		
		getContentPane().add(tabs, "Center");
		
		okButton.setText("Ok");
		okButton.addActionListener(new SettingsDialogOkListener(this));

		buttonPanel.add(okButton);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new SettingsDialogCancelListener(this));

		buttonPanel.add(cancelButton);

		// The button row takes the south region of the content pane, below the tabs in the center.
		getContentPane().add(buttonPanel, "South");
	}
	
	// Validates the input (throwing IllegalArgumentException on bad values) and
	// writes it to the settings only when something differs from the current values.
	final void storeSettings() {
		// Each spinner holds an Integer because the constructor sets Integer values and the models
		// are integer models, so these casts hold. Any check failing below throws before the
		// settings are written, so the settings object is never partly updated.
		int port = ((Integer)portSpinner.getValue()).intValue();
		PropertiesConfiguration.checkArgument(port > 0, "Port should be larger than 0");
		PropertiesConfiguration.checkArgument(port <= 65535, "Port should be smaller or equal to 65535");
		// changed accumulates with ||, so once it is true the later comparisons are skipped. The
		// checkArgument calls are separate statements and still run, so every field is validated
		// regardless.
		boolean changed = settings.port != port;
		
		int requestBuffer = ((Integer)requestBufferSpinner.getValue()).intValue();
		// Only the first failing check reports. For example, with both buffers at 0, the user sees
		// only the request-buffer message, and the response buffer is not examined until that is
		// fixed.
		PropertiesConfiguration.checkArgument(requestBuffer > 0, "Max request buffer size should be larger than 0");
		// The comparison is strict, so 1048575 KB is the largest size accepted and 1048576 fails;
		// the response buffer uses the same limit.
		PropertiesConfiguration.checkArgument(requestBuffer < 1048576, "Max request buffer size should be smaller than 1048576");
		changed = changed || settings.maxRequestBufferSizeInKb != requestBuffer;
		
		int responseBuffer = ((Integer)responseBufferSpinner.getValue()).intValue();
		PropertiesConfiguration.checkArgument(responseBuffer > 0, "Max response buffer size should be larger than 0");
		PropertiesConfiguration.checkArgument(responseBuffer < 1048576, "Max response buffer size should be smaller than 1048576");
		changed = changed || settings.maxResponseBufferSizeInKb != responseBuffer;
		
		// The latency flag is compared on its own, so ticking or unticking the box counts as a
		// change even when the millisecond value is equal.
		changed = changed || settings.enableLatency != latencyBox.isSelected();
		
		int latency = ((Integer)latencySpinner.getValue()).intValue();
		// The latency value is checked even while the box is unticked, because it is stored either
		// way.
		PropertiesConfiguration.checkArgument(latency >= 0, "latency should be larger or equal to 0");
		changed = changed || settings.latency != latency;
		
		changed = changed || settings.enableMitm != httpsBox.isSelected();
		
		changed = changed || settings.enableChainedProxy != chainedEnabledBox.isSelected();
		// The host is only required while chained proxy is enabled; a disabled chained proxy may
		// keep an empty host. The check, the comparison and the stored value use the trimmed text.
		if (chainedEnabledBox.isSelected()) {
			PropertiesConfiguration.checkArgument(chainedHostField.getText().trim().length() > 0, "Chained HTTP Proxy should not be empty");
		}
		// Written as trimmedText.equals(stored), so a null stored address yields false and counts
		// as a change instead of throwing. A stored "proxy.local" and a field " proxy.local "
		// compare equal after the trim.
		changed = changed || !chainedHostField.getText().trim().equals(settings.chainedProxyAddress);
		// Compared straight from the spinner; its range comes only from the spinner model.
		changed = changed || settings.chainedProxyPort != ((Integer)chainedPortSpinner.getValue()).intValue();
		
		// taken before the throttling values are compared, so throttling changes alone do not set
		// restartNeeded; it is set only once every check has passed and the settings are stored
		boolean otherThanThrottlingChanged = changed;
		
		// Trace: if only the read limit moves from 0 to 1000, otherThanThrottlingChanged is false
		// while changed becomes true here or below. The settings are then stored and applied is
		// set, but restartNeeded is left as it was.
		changed = changed || settings.enableThrottling != throttlingBox.isSelected();
		
		int readLimit = ((Integer)readLimitSpinner.getValue()).intValue();
		// Zero passes this check; negative limits typed into the unbounded spinner are rejected,
		// and the write limit below follows the same rule.
		PropertiesConfiguration.checkArgument(readLimit >= 0, "Read bandwidth limit should be larger or equal to 0");
		changed = changed || settings.readBandwidthLimit != readLimit;
		
		int writeLimit = ((Integer)writeLimitSpinner.getValue()).intValue();
		PropertiesConfiguration.checkArgument(writeLimit >= 0, "Write bandwidth limit should be larger or equal to 0");
		changed = changed || settings.writeBandwidthLimit != writeLimit;
		
		// Nothing is written, save() is not called and applied stays false when every field
		// matches the current settings, so pressing Ok without edits leaves the config untouched.
		if (changed) {
			// Every field is copied, not just the ones that differed. The widgets are read again
			// and hold the values validated above, since nothing runs between the checks and these
			// assignments.
			settings.port = ((Integer)portSpinner.getValue()).intValue();
			settings.maxRequestBufferSizeInKb = ((Integer)requestBufferSpinner.getValue()).intValue();
			settings.maxResponseBufferSizeInKb = ((Integer)responseBufferSpinner.getValue()).intValue();
			settings.enableLatency = latencyBox.isSelected();
			settings.latency = ((Integer)latencySpinner.getValue()).intValue();
			settings.enableThrottling = throttlingBox.isSelected();
			settings.readBandwidthLimit = ((Integer)readLimitSpinner.getValue()).intValue();
			settings.writeBandwidthLimit = ((Integer)writeLimitSpinner.getValue()).intValue();
			settings.enableMitm = httpsBox.isSelected();
			settings.enableChainedProxy = chainedEnabledBox.isSelected();
			settings.chainedProxyAddress = chainedHostField.getText().trim();
			settings.chainedProxyPort = ((Integer)chainedPortSpinner.getValue()).intValue();
			// save() runs after all twelve fields are assigned, so it sees the complete new state
			// at once.
			settings.save();
			// applied is set only after save() returns; if save() throws, the flag stays false.
			applied = true;
			// restartNeeded is only ever set to true and never reset, so after one Ok that needed
			// a restart, it stays true even if a later Ok changes only throttling.
			if (otherThanThrottlingChanged) restartNeeded = true;
		}
	}
}
