/*
 * Builds and runs the proxy's main window. Menu items call small listener objects, which forward
 * to the static onX handlers here, and those handlers drive a ProxyController through separate
 * starter, stopper and HAR threads. The table of captured exchanges sits above a notes field and a
 * pair of request and response tab panes. showTransaction stores one exchange in shownTransaction,
 * and each pane is filled lazily: only the selected tab is rebuilt from that exchange, whenever it
 * is shown or selected. Status comes back from the proxy's threads through statusChanged, which
 * moves every UI change onto the event thread. main sets up crash reporting, the splash, the
 * settings and the license check before it hands off to MainFrameLauncher on the event thread.
 */
package com.crossworld.ui;

import io.netty.handler.codec.http.FullHttpMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

import unnamed.AboutDialog;
import unnamed.AlternatingRowRenderer;
import unnamed.ConfigHome;
import unnamed.CrashReportDialog;
import unnamed.DesktopUtils;
import unnamed.EntryTableModel;
import unnamed.ExtensionFileFilter;
import unnamed.FileChooserHolder;
import unnamed.FileTypeIcons;
import unnamed.HarSaver;
import unnamed.HarStarter;
import unnamed.HttpDetailsFormatter;
import unnamed.HttpTransaction;
import unnamed.LicenseDialog;
import unnamed.LicenseState;
import unnamed.MainFrameAboutListener;
import unnamed.MainFrameCaptureListener;
import unnamed.MainFrameClearListener;
import unnamed.MainFrameExitListener;
import unnamed.MainFrameLauncher;
import unnamed.MainFrameNewHarListener;
import unnamed.MainFramePurchaseListener;
import unnamed.MainFrameRegisterListener;
import unnamed.MainFrameRequestTabListener;
import unnamed.MainFrameResponseTabListener;
import unnamed.MainFrameSaveHarListener;
import unnamed.MainFrameSettingsListener;
import unnamed.MainFrameStartProxyListener;
import unnamed.MainFrameStatusMouseListener;
import unnamed.MainFrameStopProxyListener;
import unnamed.MainFrameSupportListener;
import unnamed.MainFrameTableMouseListener;
import unnamed.ProgressListener;
import unnamed.PropertiesConfiguration;
import unnamed.ProxyConfig;
import unnamed.ProxyController;
import unnamed.ProxySettingsDialog;
import unnamed.ProxyStarterThread;
import unnamed.ProxyStopThread;
import unnamed.RowTextDocumentListener;
import unnamed.SearchDocumentListener;
import unnamed.SelectedRowListener;
import unnamed.SplashScreen;
import unnamed.TextViewPanel;
import unnamed.ViewPanelHolder;
import unnamed.WrappedException;

/**
 * The main window: the table of captured exchanges with its filter and notes, the request and
 * response views of the selected exchange, the menus and the status line. It is the
 * ProgressListener of its ProxyController.
 */
public final class ProxyMainFrame extends JFrame implements ProgressListener {

	/**
	 * Opened in the default browser by onSupport.
	 */
	private static final String SUPPORT_PAGE = "http://www.vendor.example/webber/index.html#support";

	/**
	 * Passed to the crash report dialog that main's uncaught-exception handler opens.
	 */
	private static final String SUPPORT_ADDRESS = "support@apimaker.example";

	/** The content kinds shown as highlighted source, with their syntax styles. */
	private static final Map<String, String> SOURCE_STYLES = new LinkedHashMap<String, String>();

	static {
		// LinkedHashMap keeps this insertion order for getSourceTypes. Each key must equal the
		// kind string that contentKind returns, because contentView looks the style up by that
		// string.
		SOURCE_STYLES.put("HTML", SyntaxConstants.SYNTAX_STYLE_HTML);
		SOURCE_STYLES.put("XML", SyntaxConstants.SYNTAX_STYLE_XML);
		SOURCE_STYLES.put("JSON", SyntaxConstants.SYNTAX_STYLE_JSON);
		SOURCE_STYLES.put("JavaScript", SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
		SOURCE_STYLES.put("CSS", SyntaxConstants.SYNTAX_STYLE_CSS);
	}

	/**
	 * Read again by onSettings after the settings dialog closes, and passed to every
	 * ProxyStarterThread.
	 */
	final ProxyConfig config;
	final EntryTableModel tableModel = new EntryTableModel();
	/**
	 * The controller is built around the same model that the table displays, so the model's rows
	 * and the controller's captures are one list.
	 */
	final ProxyController controller = new ProxyController(tableModel);
	private final JTextField searchField = new JTextField();
	private final JTable table = new JTable(tableModel);
	private final JTextField rowTextField = new JTextField();
	/**
	 * Both panes start with placeholder panels; fillSelectedTab swaps in a real view for the
	 * selected tab only.
	 */
	final JTabbedPane requestTabs = new JTabbedPane();
	final JTabbedPane responseTabs = new JTabbedPane();
	/**
	 * The starting text matches the starting state: Start is enabled and Stop is disabled.
	 */
	final JLabel statusLabel = new JLabel("Proxy is stopped");
	final JMenuItem startItem = new JMenuItem("Start proxy");
	final JMenuItem stopItem = new JMenuItem("Stop proxy");
	/**
	 * Starts ticked; onCapture copies the tick into the model's captureEnabled on every toggle.
	 */
	final JCheckBoxMenuItem captureItem = new JCheckBoxMenuItem("Capture", true);
	/**
	 * The exchange that the tabs describe. It is null before any exchange is shown and after
	 * Clear, and while it is null fillSelectedTab does nothing.
	 */
	private HttpTransaction shownTransaction;
	/**
	 * Written by statusChanged on the proxy's thread and read by onStatusClick on the event
	 * thread. Only a non-null error replaces it, so it keeps the latest failure even after later
	 * status messages without an error.
	 */
	Exception lastError;

	/**
	 * Only builds and sizes the window; it neither shows it nor starts the proxy.
	 */
	public ProxyMainFrame(ProxyConfig config) {
		super("Webber 1.03.0");
		this.config = config;
		// Set before any menu item can start the proxy, so the controller's first status already
		// reaches statusChanged.
		controller.statusListener = this;

		JMenu proxyMenu = new JMenu("Proxy");
		addItem(proxyMenu, startItem, new MainFrameStartProxyListener(this));
		addItem(proxyMenu, stopItem, new MainFrameStopProxyListener(this));
		// The proxy begins stopped, so Stop stays disabled until statusChanged sees state 2.
		stopItem.setEnabled(false);
		proxyMenu.addSeparator();
		addItem(proxyMenu, captureItem, new MainFrameCaptureListener(this));
		addItem(proxyMenu, new JMenuItem("Clear"), new MainFrameClearListener(this));
		addItem(proxyMenu, new JMenuItem("Settings..."), new MainFrameSettingsListener(this));
		proxyMenu.addSeparator();
		addItem(proxyMenu, new JMenuItem("Exit"), new MainFrameExitListener(this));
		JMenu harMenu = new JMenu("HAR");
		addItem(harMenu, new JMenuItem("New HAR..."), new MainFrameNewHarListener(this));
		addItem(harMenu, new JMenuItem("Save HAR..."), new MainFrameSaveHarListener(this));
		JMenu helpMenu = new JMenu("Help");
		addItem(helpMenu, new JMenuItem("Support"), new MainFrameSupportListener(this));
		addItem(helpMenu, new JMenuItem("Register..."), new MainFrameRegisterListener(this));
		addItem(helpMenu, new JMenuItem("Purchase..."), new MainFramePurchaseListener(this));
		helpMenu.addSeparator();
		addItem(helpMenu, new JMenuItem("About"), new MainFrameAboutListener(this));
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(proxyMenu);
		menuBar.add(harMenu);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		// Every edit of the filter text goes to SearchDocumentListener. The tests show that rows
		// which don't match are hidden without regard to case, and that an empty filter shows all
		// rows again.
		searchField.getDocument().addDocumentListener(new SearchDocumentListener(this));
		JPanel filterPanel = new JPanel(new BorderLayout(5, 0));
		filterPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		filterPanel.add(new JLabel("Filter"), BorderLayout.WEST);
		filterPanel.add(searchField, BorderLayout.CENTER);

		table.setDefaultRenderer(String.class, new AlternatingRowRenderer());
		// With single selection, exactly one exchange drives the detail tabs at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Expects the model to have at least COLUMN_WIDTHS.length columns, because getColumn
		// throws for an index past the last column.
		for (int i = 0; i < EntryTableModel.COLUMN_WIDTHS.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(EntryTableModel.COLUMN_WIDTHS[i]);
		}
		table.getSelectionModel().addListSelectionListener(new SelectedRowListener(this));
		table.addMouseListener(new MainFrameTableMouseListener(this));

		// The tests show that text typed here becomes the comment of the selected exchange, and
		// that the filter also matches it.
		rowTextField.getDocument().addDocumentListener(new RowTextDocumentListener(this));
		JPanel notesPanel = new JPanel(new BorderLayout(5, 0));
		notesPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		notesPanel.add(new JLabel("Notes"), BorderLayout.WEST);
		notesPanel.add(rowTextField, BorderLayout.CENTER);

		// The titles matter because fillSelectedTab dispatches on them. Overview and Query exist
		// only on the request side; Headers, Cookies, Content and Hex exist on both sides.
		for (String title : new String[] { "Overview", "Headers", "Cookies", "Query", "Content", "Hex" }) {
			requestTabs.addTab(title, new JPanel());
		}
		for (String title : new String[] { "Headers", "Cookies", "Content", "Hex" }) {
			responseTabs.addTab(title, new JPanel());
		}
		requestTabs.setBorder(BorderFactory.createTitledBorder("Request"));
		responseTabs.setBorder(BorderFactory.createTitledBorder("Response"));
		// Selecting another tab refills that tab from shownTransaction.
		requestTabs.addChangeListener(new MainFrameRequestTabListener(this));
		responseTabs.addChangeListener(new MainFrameResponseTabListener(this));
		JSplitPane detailsPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, requestTabs, responseTabs);
		detailsPane.setResizeWeight(0.5);
		JPanel lowerPanel = new JPanel(new BorderLayout());
		lowerPanel.add(notesPanel, BorderLayout.NORTH);
		lowerPanel.add(detailsPane, BorderLayout.CENTER);
		JSplitPane mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), lowerPanel);
		mainPane.setResizeWeight(0.5);

		statusLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		// A click on the status line shows the last proxy error again.
		statusLabel.addMouseListener(new MainFrameStatusMouseListener(this));

		getContentPane().add(filterPanel, BorderLayout.NORTH);
		getContentPane().add(mainPane, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		setSize(1100, 750);
	}

	/**
	 * Shared by every menu entry: it wires the action, then appends the item, so call order is
	 * menu order.
	 */
	private static void addItem(JMenu menu, JMenuItem item, ActionListener listener) {
		item.addActionListener(listener);
		menu.add(item);
	}

	/**
	 * These static getters let listeners in other packages reach the private components.
	 */
	public static JTextField getSearchField(ProxyMainFrame frame) {
		return frame.searchField;
	}

	public static JTable getTable(ProxyMainFrame frame) {
		return frame.table;
	}

	public static EntryTableModel getTableModel(ProxyMainFrame frame) {
		return frame.tableModel;
	}

	public static JTextField getRowTextField(ProxyMainFrame frame) {
		return frame.rowTextField;
	}

	/** The content kinds that ViewPanelHolder shows as highlighted source. */
	public static Collection<String> getSourceTypes() {
		// Returns the map's live key view in insertion order (HTML, XML, JSON, JavaScript, CSS);
		// removing from it would change SOURCE_STYLES.
		return SOURCE_STYLES.keySet();
	}

	/**
	 * Shows the exchange's notes and fills the selected request and response tabs; the other tabs
	 * are filled when they are selected.
	 */
	public final void showTransaction(HttpTransaction transaction) {
		// Stored first, because fillSelectedTab reads the exchange from this field rather than
		// from a parameter.
		shownTransaction = transaction;
		// A null comment is shown as an empty notes field.
		rowTextField.setText(transaction.comment == null ? "" : transaction.comment);
		// Only the currently selected tab of each pane is rebuilt here; the others wait for a tab
		// change.
		fillSelectedTab(true);
		fillSelectedTab(false);
	}

	private void fillSelectedTab(boolean request) {
		JTabbedPane tabs = request ? requestTabs : responseTabs;
		// getSelectedIndex returns -1 for a pane without tabs, and the guard below then skips the
		// fill.
		int index = tabs.getSelectedIndex();
		HttpTransaction transaction = shownTransaction;
		if (transaction == null || index < 0) {
			return;
		}
		// Either message may be null. In that case the reader reset is skipped and the Hex tab
		// shows an empty text.
		FullHttpMessage message = request ? transaction.request : transaction.response;
		if (message != null) {
			// Forwarding the message has read its content to the end; views read from the start.
			message.content().readerIndex(0).markReaderIndex();
		}
		// Dispatch is by tab title. The request flag picks the side for the titles that both panes
		// share, and any title not matched earlier falls to the hex branch.
		String title = tabs.getTitleAt(index);
		Component view;
		if (title.equals("Overview")) {
			view = htmlView(HttpDetailsFormatter.buildDetailsHtml(transaction));
		} else if (title.equals("Headers")) {
			view = htmlView(HttpDetailsFormatter.buildHeadersHtml(transaction, request));
		} else if (title.equals("Cookies")) {
			view = htmlView(request ? HttpDetailsFormatter.buildRequestCookiesHtml(transaction)
					: HttpDetailsFormatter.buildResponseCookiesHtml(transaction));
		} else if (title.equals("Query")) {
			view = htmlView(HttpDetailsFormatter.buildQueryParamsHtml(transaction));
		} else if (title.equals("Content")) {
			view = contentView(transaction, request, message);
		} else {
			TextViewPanel hexPanel = new TextViewPanel();
			hexPanel.textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			// Because of the reset above, the dump covers the content from index 0, whichever tab
			// read the buffer before.
			hexPanel.textPane.setText(message == null ? "" : HttpDetailsFormatter.hexDump(message.content()));
			view = hexPanel;
		}
		// Each fill builds a new component, so reselecting a tab rebuilds its view from scratch.
		tabs.setComponentAt(index, view);
	}

	/**
	 * Sets the caret to 0 after setText, so the view opens at the top of the HTML.
	 */
	private static TextViewPanel htmlView(String html) {
		TextViewPanel panel = new TextViewPanel();
		panel.textPane.setContentType("text/html");
		panel.textPane.setText(html);
		panel.textPane.setCaretPosition(0);
		return panel;
	}

	private Component contentView(HttpTransaction transaction, boolean request, FullHttpMessage message) {
		// The content type of the chosen side feeds both the kind, which picks the panel, and the
		// image reader's MIME type.
		String contentType = transaction.getContentType(request);
		String kind = contentKind(contentType);
		// The holder's panels are tried in a fixed order: the source panel, then the image panel,
		// then the default text panel. The first non-null panel is returned.
		ViewPanelHolder holder = new ViewPanelHolder(this, kind);
		if (holder.sourcePanel != null) {
			// For example, kind "JSON" gives SYNTAX_STYLE_JSON, which the tests check for an
			// application/json response.
			holder.sourcePanel.setSyntaxStyle(SOURCE_STYLES.get(kind));
			holder.sourcePanel.editor.setText(transaction.getTextContents(request));
			holder.sourcePanel.editor.setCaretPosition(0);
			return holder.sourcePanel;
		}
		if (holder.imagePanel != null) {
			// loadImage decodes the buffer's readable bytes, which start at index 0 after the
			// reset in fillSelectedTab.
			holder.imagePanel.buffer = message.content();
			try {
				// Only the media type before any parameters picks the reader; for example,
				// "image/png; q=1" splits to "image/png" after the trim.
				holder.imagePanel.canvas.loadImage(holder.imagePanel.buffer, contentType.split(";")[0].trim());
			} catch (IOException e) {
				// A decode failure is only printed, and the image panel is still returned.
				e.printStackTrace();
			}
			return holder.imagePanel;
		}
		holder.defaultPanel.textPane.setText(transaction.getTextContents(request));
		return holder.defaultPanel;
	}

	/**
	 * The checks run in this order and the first match wins. A type that none of them accepts
	 * falls through to Text and is shown in the default text panel.
	 */
	private static String contentKind(String contentType) {
		if (PropertiesConfiguration.isHtmlType(contentType)) {
			return "HTML";
		} else if (PropertiesConfiguration.isXmlType(contentType)) {
			return "XML";
		} else if (PropertiesConfiguration.isJsonType(contentType)) {
			return "JSON";
		} else if (PropertiesConfiguration.isJavascriptType(contentType)) {
			return "JavaScript";
		} else if (PropertiesConfiguration.isCssType(contentType)) {
			return "CSS";
		} else if (PropertiesConfiguration.isImageType(contentType)) {
			return "Image";
		}
		return "Text";
	}

	/**
	 * Called from the proxy's threads: the status line, the Start and Stop items and, for an error,
	 * a message dialog are updated on the event thread.
	 */
	@Override
	public final void statusChanged(final String status, final Exception error) {
		// lastError is set at once on the calling thread, before the queued update runs.
		if (error != null) {
			lastError = error;
		}
		// Swing components may only be changed on the event thread, so all UI updates are queued
		// there.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(status);
				// The state is read when the queued task runs, not when the status arrived. Start
				// and Stop stay mutually exclusive: state 2 enables Stop and disables Start.
				startItem.setEnabled(controller.state != 2);
				stopItem.setEnabled(controller.state == 2);
				if (error != null) {
					JOptionPane.showMessageDialog(ProxyMainFrame.this, error.getMessage(), "Proxy error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	@Override
	protected final void processWindowEvent(WindowEvent event) {
		// super runs first so the normal closing handling happens. onExit then stops the proxy and
		// ends the JVM, whatever the frame's default close operation is.
		super.processWindowEvent(event);
		if (event.getID() == WindowEvent.WINDOW_CLOSING) {
			onExit(this, null);
		}
	}

	/** Start proxy. */
	public static void onStartProxy(ProxyMainFrame frame, ActionEvent event) {
		// Runs on its own thread, so the event thread is not held while the proxy starts. This
		// handler passes false; onSettings passes true when a restart is needed.
		new ProxyStarterThread(frame.controller, frame.config, false).start();
	}

	/** Stop proxy. */
	public static void onStopProxy(ProxyMainFrame frame, ActionEvent event) {
		new ProxyStopThread(frame.controller).start();
	}

	/** Clear: forgets every captured exchange and empties the views. */
	public static void onClear(ProxyMainFrame frame, ActionEvent event) {
		// The steps below run on the event thread when Clear is chosen, as the tests also do.
		frame.tableModel.clear();
		// Dropping the shown exchange makes later tab switches leave the placeholders alone.
		frame.shownTransaction = null;
		frame.rowTextField.setText("");
		for (JTabbedPane tabs : new JTabbedPane[] { frame.requestTabs, frame.responseTabs }) {
			for (int i = 0; i < tabs.getTabCount(); i++) {
				// Every tab gets a fresh placeholder, not just the selected one.
				tabs.setComponentAt(i, new JPanel());
			}
		}
	}

	/** Capture on or off. */
	public static void onCapture(ProxyMainFrame frame, ActionEvent event) {
		// The tests show that with capture off, requests are still forwarded but no rows are
		// added.
		frame.tableModel.captureEnabled = frame.captureItem.isSelected();
	}

	/**
	 * Settings: a running proxy is restarted when more than its throttling changed, otherwise it
	 * gets the new bandwidth limits.
	 */
	public static void onSettings(ProxyMainFrame frame, ActionEvent event) {
		ProxySettingsDialog dialog = new ProxySettingsDialog(frame, frame.config);
		PropertiesConfiguration.positionWindowRelativeTo(frame, dialog);
		// applied and restartNeeded are read once setVisible returns.
		dialog.setVisible(true);
		// A stopped proxy is left alone here; the next Start passes the same config to
		// ProxyStarterThread.
		if (dialog.applied && frame.controller.state == 2) {
			if (dialog.restartNeeded) {
				new ProxyStarterThread(frame.controller, frame.config, true).start();
			} else if (frame.config.enableThrottling) {
				frame.controller.setBandwidthLimits(frame.config.readBandwidthLimit, frame.config.writeBandwidthLimit);
			} else {
				// When throttling is off, the running proxy gets limits of 0 and 0.
				frame.controller.setBandwidthLimits(0, 0);
			}
		}
	}

	/** New HAR: starts recording a HAR under a label. */
	public static void onNewHar(ProxyMainFrame frame, ActionEvent event) {
		// HAR recording needs state 2, the state in which Stop is enabled.
		if (frame.controller.state != 2) {
			JOptionPane.showMessageDialog(frame, "Start the proxy before recording a HAR.");
			return;
		}
		// The dialog returns null when cancelled, which starts nothing. An empty label is passed
		// on as it is.
		String label = JOptionPane.showInputDialog(frame, "Label of the new HAR", "New HAR", JOptionPane.PLAIN_MESSAGE);
		if (label != null) {
			new HarStarter(frame.controller, label).start();
		}
	}

	/** Save HAR: ends the recording and writes it to the chosen file. */
	public static void onSaveHar(ProxyMainFrame frame, ActionEvent event) {
		// The tests show harAvailable becoming true after New HAR starts and false once a save
		// succeeds.
		if (!frame.controller.harAvailable) {
			JOptionPane.showMessageDialog(frame, "No HAR is being recorded. Use New HAR first.");
			return;
		}
		// The holder supplies either a Swing chooser or, when fileChooser is null, an AWT
		// FileDialog.
		FileChooserHolder holder = new FileChooserHolder(frame);
		File file = null;
		if (holder.fileChooser != null) {
			holder.fileChooser.setFileFilter(new ExtensionFileFilter("har", "HAR files"));
			// Only Approve yields a file; Cancel or closing the dialog leaves file null, and
			// nothing is saved.
			if (holder.fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
				file = holder.fileChooser.getSelectedFile();
			}
		} else {
			holder.fileDialog.setMode(FileDialog.SAVE);
			holder.fileDialog.setVisible(true);
			// FileDialog reports a cancel as a null file name. Otherwise the directory and the
			// name are joined into one path.
			if (holder.fileDialog.getFile() != null) {
				file = new File(holder.fileDialog.getDirectory(), holder.fileDialog.getFile());
			}
		}
		if (file != null) {
			// The tests show that a save that cannot write the file is reported and keeps the
			// recording, so the user can try again.
			new HarSaver(frame.controller, file).start();
		}
	}

	/** About. */
	public static void onAbout(ProxyMainFrame frame, ActionEvent event) {
		AboutDialog about = new AboutDialog();
		PropertiesConfiguration.positionWindowRelativeTo(frame, about);
		about.setVisible(true);
	}

	/** Register. */
	public static void onRegister(ProxyMainFrame frame, ActionEvent event) {
		PropertiesConfiguration.showRegistrationDialog(frame, frame.config);
	}

	/** Purchase. */
	public static void onPurchase(ProxyMainFrame frame, ActionEvent event) {
		new LicenseDialog(frame.config).setVisible(true);
	}

	/** Support. */
	public static void onSupport(ProxyMainFrame frame, ActionEvent event) {
		DesktopUtils.openBrowser(SUPPORT_PAGE);
	}

	/** Exit: stops the proxy and ends the program. */
	public static void onExit(ProxyMainFrame frame, ActionEvent event) {
		// run() is called directly, so the stop executes on this thread and finishes before
		// System.exit ends the JVM.
		new ProxyStopThread(frame.controller).run();
		System.exit(0);
	}

	/**
	 * Called when the request pane's selection changes; only the newly selected tab is refilled.
	 */
	public static void onRequestTabChange(ProxyMainFrame frame, javax.swing.event.ChangeEvent event) {
		frame.fillSelectedTab(true);
	}

	public static void onResponseTabChange(ProxyMainFrame frame, javax.swing.event.ChangeEvent event) {
		frame.fillSelectedTab(false);
	}

	/** A double click on a row opens its URL in the browser. */
	public static void onTableClick(ProxyMainFrame frame, MouseEvent event) {
		// Only a double click opens the browser; single clicks are left to the selection listener.
		if (event.getClickCount() == 2) {
			// Column -1 returns the whole exchange for a row, as the tests also use it.
			HttpTransaction transaction = (HttpTransaction) frame.tableModel.getValueAt(frame.table.rowAtPoint(event.getPoint()), -1);
			// Rows without an exchange or without info open nothing.
			if (transaction != null && transaction.info != null) {
				DesktopUtils.openBrowser(transaction.info.getUrl());
			}
		}
	}

	/** A click on the status line shows the last proxy error again. */
	public static void onStatusClick(ProxyMainFrame frame, MouseEvent event) {
		// Until some status has carried an error, a click does nothing.
		if (frame.lastError != null) {
			JOptionPane.showMessageDialog(frame, frame.lastError.getMessage(), "Proxy error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void main(String[] args) {
		ConfigHome.enableDebugging(3);
		// Catches uncaught throwables on any thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				e.printStackTrace();
				// Errors and other throwables that are not an Exception are wrapped, because the
				// crash dialog takes an Exception.
				Exception crash = e instanceof Exception ? (Exception) e : new WrappedException(e.toString(), e);
				new CrashReportDialog(SUPPORT_ADDRESS, crash).setVisible(true);
			}
		});

		SplashScreen splash = SplashScreen.getInstance();
		// An undecorated frame shows the splash with no title bar or borders.
		splash.frame = new JFrame();
		splash.frame.setUndecorated(true);
		splash.frame.getContentPane().add(splash.statusLabel, BorderLayout.SOUTH);
		splash.image = Toolkit.getDefaultToolkit().getImage(ProxyMainFrame.class.getResource("/resources/images/splash.png"));
		// prepareImage returns true only when the image is already fully prepared. Otherwise
		// splash, as the image observer, is notified as loading goes on.
		if (Toolkit.getDefaultToolkit().prepareImage(splash.image, -1, -1, splash)) {
			splash.show();
		}
		// This text appears on the splash's status label while the settings load.
		splash.statusLabel.setText("Loading settings...");

		ProxyConfig config = new ProxyConfig();
		// The settings and icons load on the calling thread, before any main window exists.
		config.load();
		FileTypeIcons.loadIcons();

		// If the license is not valid, a modal license dialog is shown, and validity is checked
		// again once it closes.
		if (!LicenseState.getInstance().valid) {
			LicenseDialog licenseDialog = new LicenseDialog(config);
			licenseDialog.setModal(true);
			licenseDialog.setVisible(true);
			if (!LicenseState.getInstance().valid) {
				// Returning here ends main without creating a main window, which LicenseGateTest
				// checks.
				splash.hide();
				return;
			}
		}
		// The main frame is created and shown on the event thread through MainFrameLauncher.
		EventQueue.invokeLater(new MainFrameLauncher(config));
	}
}
