/*
 * Exercises the main window through the window that main opens. One frame, one proxy and one local
 * origin server are shared by every test. Before each test the proxy is started if it is not in
 * state 2, and the table is cleared on the event thread, so row indexes start at 0. Requests go
 * through the proxy on a free port, and each test waits until the expected rows show Completed
 * before checking cells, tabs or files.
 */
package com.crossworld.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.HttpTransaction;
import unnamed.ImageViewPanel;
import unnamed.SourceViewPanel;
import unnamed.TestSupport;
import unnamed.TextViewPanel;

/** The main window's jobs, on the window that the program's start opens. */
public class ProxyMainFrameTest {

	static ProxyMainFrame frame;
	static HttpServer origin;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		// A separate test home keeps this test's settings apart from other tests.
		TestSupport.home("frame");
		origin = TestSupport.startOrigin();
		base = "http://127.0.0.1:" + origin.getAddress().getPort();
		ProxyMainFrame.main(new String[0]);
		frame = TestSupport.showing(ProxyMainFrame.class, f -> true);
		// The free port takes effect at the next proxy start, which runningAndEmpty performs.
		frame.config.port = TestSupport.freePort();
	}

	@AfterClass
	public static void stop() throws Exception {
		ProxyMainFrame.onStopProxy(frame, null);
		// State 4 is the state the tests wait for after Stop.
		TestSupport.waitFor("the proxy to stop", () -> frame.controller.state == 4);
		origin.stop(0);
	}

	@Before
	public void runningAndEmpty() throws Exception {
		// capturesRequestsAndStopFreesThePort stops the proxy, so the next test restarts it here.
		if (frame.controller.state != 2) {
			ProxyMainFrame.onStartProxy(frame, null);
			TestSupport.waitFor("the proxy", () -> TestSupport.listening(frame.config.port));
		}
		TestSupport.edt(() -> ProxyMainFrame.onClear(frame, null));
	}

	private static String fetch(String path, String method, String body) throws Exception {
		return TestSupport.fetch(frame.config.port, base + path, method, body);
	}

	private static Object cell(int row, int column) {
		return frame.tableModel.getValueAt(row, column);
	}

	private static void waitRows(int rows) throws InterruptedException {
		// Waits both for the row count and for the last row to show Completed in column 8, so
		// tests read cells only after the exchange has finished.
		TestSupport.waitFor(rows + " completed rows", () -> frame.tableModel.getRowCount() == rows
				&& "Completed".equals(cell(rows - 1, 8)));
	}

	private static void search(String text) throws Exception {
		TestSupport.edt(() -> ProxyMainFrame.getSearchField(frame).setText(text));
	}

	/** Selects the tab, which fills it, and returns its view. */
	private static Component tab(JTabbedPane tabs, String title) throws Exception {
		Component[] view = new Component[1];
		TestSupport.edt(() -> {
			// Selecting the tab fires the pane's change listener, which replaces the placeholder.
			// The component is read after that, inside the same event-thread task.
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			view[0] = tabs.getComponentAt(tabs.indexOfTab(title));
		});
		return view[0];
	}

	private static String text(JTabbedPane tabs, String title) throws Exception {
		// The cast holds only for tabs that fillSelectedTab builds as a TextViewPanel: Overview,
		// Headers, Cookies, Query, Hex, and Content for plain text.
		javax.swing.text.Document document = ((TextViewPanel) tab(tabs, title)).textPane.getDocument();
		return document.getText(0, document.getLength());
	}

	@Test
	public void capturesRequestsAndStopFreesThePort() throws Exception {
		assertEquals("200 echo GET ", fetch("/page.txt", "GET", null));
		assertEquals("200 echo POST a=1", fetch("/form", "POST", "a=1"));
		waitRows(2);
		// Columns 1 to 4 are the status, method, host and path, and column 7 is the size. The
		// sizes match the echo bodies without the status prefix: "echo GET " is 9 characters and
		// "echo POST a=1" is 13.
		String[][] expected = { { "200", "GET", "127.0.0.1", "/page.txt", "9 B" }, { "200", "POST", "127.0.0.1", "/form", "13 B" } };
		for (int row = 0; row < 2; row++) {
			for (int column = 1; column <= 4; column++) {
				assertEquals(expected[row][column - 1], cell(row, column));
			}
			assertTrue(((String) cell(row, 6)).matches("\\d+ ms"));
			assertEquals(expected[row][4], cell(row, 7));
			assertEquals("Completed", cell(row, 8));
		}
		ProxyMainFrame.onStopProxy(frame, null);
		TestSupport.waitFor("the proxy to stop", () -> frame.controller.state == 4);
		// Opening a server socket on the proxy's port succeeds only if Stop released it.
		new ServerSocket(frame.config.port).close();
		assertEquals("Proxy has stopped", frame.statusLabel.getText());
	}

	@Test
	public void selectingARowFillsEveryTab() throws Exception {
		fetch("/data.json?b=2&a=1&b=3", "GET", null);
		fetch("/pic.png", "GET", null);
		waitRows(2);
		TestSupport.edt(() -> ProxyMainFrame.getTable(frame).setRowSelectionInterval(0, 0));
		String overview = text(frame.requestTabs, "Overview");
		assertTrue(overview, overview.contains("URL: " + base + "/data.json?b=2&a=1&b=3"));
		assertTrue(overview, overview.contains("Status: Completed"));
		assertTrue(text(frame.requestTabs, "Headers").contains("Cookie: sid=abc; theme=dark"));
		assertTrue(text(frame.requestTabs, "Cookies").contains("theme: dark"));
		String query = text(frame.requestTabs, "Query");
		// Whitespace is collapsed before the check. The expected order groups the values of b
		// before a, although a comes between them in the URL.
		assertTrue(query, query.replaceAll("\\s+", " ").contains("b: 2 b: 3 a: 1"));
		assertTrue(tab(frame.requestTabs, "Content") instanceof TextViewPanel);
		// The GET request has no body, so its Hex tab is empty.
		assertEquals("", text(frame.requestTabs, "Hex"));
		String headers = text(frame.responseTabs, "Headers");
		assertTrue(headers, headers.contains("application/json"));
		SourceViewPanel source = (SourceViewPanel) tab(frame.responseTabs, "Content");
		assertEquals(SyntaxConstants.SYNTAX_STYLE_JSON, source.editor.getSyntaxEditingStyle());
		assertEquals("{\"ok\":true}", source.editor.getText());
		// Hex is read after Content has consumed the body, which passes only because
		// fillSelectedTab resets the reader index each time.
		assertTrue(text(frame.responseTabs, "Hex").startsWith("00000000 7B 22 6F 6B 22 3A 74 72 75 65 7D"));

		TestSupport.edt(() -> ProxyMainFrame.getTable(frame).setRowSelectionInterval(1, 1));
		ImageViewPanel image = (ImageViewPanel) tab(frame.responseTabs, "Content");
		assertEquals(40, image.canvas.getImage().getWidth());
		assertEquals(20, image.canvas.getImage().getHeight());
	}

	@Test
	public void searchHidesRowsThatDoNotMatch() throws Exception {
		fetch("/alpha", "GET", null);
		fetch("/beta", "GET", null);
		waitRows(2);
		// The path is lower-case, so "ALPHA" matching it shows the filter ignores case.
		search("ALPHA");
		assertEquals(1, frame.tableModel.getRowCount());
		assertEquals("/alpha", cell(0, 4));
		search("");
		assertEquals(2, frame.tableModel.getRowCount());
	}

	@Test
	public void notesBecomeTheCommentAndCanBeSearched() throws Exception {
		fetch("/one", "GET", null);
		fetch("/two", "GET", null);
		waitRows(2);
		TestSupport.edt(() -> {
			ProxyMainFrame.getTable(frame).setRowSelectionInterval(1, 1);
			ProxyMainFrame.getRowTextField(frame).setText("check this");
		});
		// Column -1 returns the exchange itself, whose comment the notes field has just set.
		assertEquals("check this", ((HttpTransaction) cell(1, -1)).comment);
		search("CHECK THIS");
		assertEquals(1, frame.tableModel.getRowCount());
		assertEquals("/two", cell(0, 4));
		search("");
	}

	@Test
	public void clearEmptiesTheTableAndCaptureOffRecordsNothing() throws Exception {
		fetch("/first", "GET", null);
		waitRows(1);
		TestSupport.edt(() -> ProxyMainFrame.onClear(frame, null));
		assertEquals(0, frame.tableModel.getRowCount());
		// doClick toggles the capture item, which fires onCapture; the second doClick turns
		// capture back on.
		TestSupport.edt(() -> frame.captureItem.doClick());
		// The response still arrives while capture is off, yet no row is added.
		assertEquals("200 echo GET ", fetch("/unseen", "GET", null));
		assertEquals(0, frame.tableModel.getRowCount());
		TestSupport.edt(() -> frame.captureItem.doClick());
		fetch("/seen", "GET", null);
		waitRows(1);
	}

	private static void saveHar(File file) throws Exception {
		// invokeLater is used because the save dialog blocks until it is answered; the test finds
		// the dialog and answers it from this thread.
		javax.swing.SwingUtilities.invokeLater(() -> ProxyMainFrame.onSaveHar(frame, null));
		JDialog save = TestSupport.showing(JDialog.class, d -> TestSupport.find(d, JFileChooser.class, c -> true) != null);
		JFileChooser chooser = TestSupport.find(save, JFileChooser.class, c -> true);
		TestSupport.edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	public void harRecordsTheLabelAndTheRequests() throws Exception {
		javax.swing.SwingUtilities.invokeLater(() -> ProxyMainFrame.onNewHar(frame, null));
		JDialog ask = TestSupport.showing(JDialog.class, d -> TestSupport.find(d, JOptionPane.class, p -> true) != null);
		TestSupport.edt(() -> {
			TestSupport.find(ask, JTextField.class, f -> true).setText("run-42");
			TestSupport.find(ask, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		TestSupport.waitFor("the HAR to start", () -> frame.controller.harAvailable);
		fetch("/recorded.txt", "GET", null);
		File har = new File("target/frame.har").getAbsoluteFile();
		har.delete();
		// a file that cannot be written is reported and keeps the recording for another try
		saveHar(new File("target").getAbsoluteFile());
		assertTrue(TestSupport.answerMessage().contains("target"));
		TestSupport.waitFor("the save to end", () -> !frame.controller.busy);
		assertTrue(frame.controller.harAvailable);
		saveHar(har);
		// A successful save ends the recording and leaves a non-empty file that contains the label
		// and the recorded URL.
		TestSupport.waitFor("the HAR file", () -> !frame.controller.harAvailable && har.length() > 0);
		String json = new String(Files.readAllBytes(har.toPath()), StandardCharsets.UTF_8);
		assertTrue(json, json.contains("\"run-42\""));
		assertTrue(json, json.contains(base + "/recorded.txt"));
	}
}
