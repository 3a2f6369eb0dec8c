/*
 * Drives the main window's dialogs and the image view panel against a config made by a first run
 * in its own home under target/homes. The class setup builds one frame that every test shares.
 * Each test opens its dialog from that frame or directly, and presses buttons or calls handlers on
 * the event thread through TestSupport.edt. It then reads the result from the dialog's fields,
 * from the live config, or from options.prop on disk. Calls that raise a modal message box go
 * through invokeLater instead, and TestSupport.answerMessage finds that box and presses OK.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.crossworld.ui.ProxyMainFrame;

import io.netty.buffer.Unpooled;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The dialogs and the image viewer. */
public class DialogsTest {

	static ProxyConfig config;
	static ProxyMainFrame frame;
	static File options;

	@BeforeClass
	public static void window() throws Exception {
		config = TestSupport.freshConfig("dialogs");
		// options.prop is where the config is stored; tests compare its bytes before and after a
		// refused action to show nothing was written.
		options = new File(ConfigHome.getConfigHome(), "options.prop");
		// The frame is built on the event thread and stays open for the whole class.
		TestSupport.edt(() -> frame = new ProxyMainFrame(config));
	}

	/**
	 * Clicks the first button anywhere below the window whose label equals the text exactly; if
	 * none matches, find returns null and the click fails with a NullPointerException that edt
	 * rethrows.
	 */
	private static void click(java.awt.Container window, String text) throws Exception {
		TestSupport.edt(() -> TestSupport.find(window, JButton.class, b -> text.equals(b.getText())).doClick());
	}

	@Test
	public void settingsRefuseBadValuesAndStoreGoodOnes() throws Exception {
		byte[] before = Files.readAllBytes(options.toPath());
		// A one-element array lets the lambda running on the event thread hand the dialog back to
		// the test thread.
		ProxySettingsDialog[] dialog = new ProxySettingsDialog[1];
		TestSupport.edt(() -> {
			dialog[0] = new ProxySettingsDialog(frame, config);
			// Ticking the chained proxy box enables the host field but leaves it empty, so the
			// following OK must be refused.
			dialog[0].chainedEnabledBox.doClick();
		});
		assertTrue(dialog[0].chainedHostField.isEnabled());
		// invokeLater rather than edt: onOk shows a modal error box here, and waiting for it would
		// block until answerMessage, which runs after this line, presses OK.
		SwingUtilities.invokeLater(() -> ProxySettingsDialog.onOk(dialog[0], null));
		assertEquals("Chained HTTP Proxy should not be empty", TestSupport.answerMessage());
		assertFalse(dialog[0].applied);
		assertFalse(config.enableChainedProxy);
		assertArrayEquals(before, Files.readAllBytes(options.toPath()));

		TestSupport.edt(() -> {
			// The spaces around the host show that the stored address is trimmed.
			dialog[0].chainedHostField.setText(" 127.0.0.1 ");
			dialog[0].chainedPortSpinner.setValue(3128);
			dialog[0].portSpinner.setValue(9999);
			ProxySettingsDialog.onOk(dialog[0], null);
		});
		// With the port and chained proxy changed the dialog reports a restart; a fresh config
		// loaded from the file then proves the values reached disk, not just the shared object.
		assertTrue(dialog[0].applied && dialog[0].restartNeeded);
		ProxyConfig reread = new ProxyConfig();
		reread.load();
		assertEquals(9999, reread.port);
		assertTrue(reread.enableChainedProxy);
		assertEquals("127.0.0.1", reread.chainedProxyAddress);
		assertEquals(3128, reread.chainedProxyPort);

		TestSupport.edt(() -> {
			// A new dialog starts from the values stored by the last OK; toggling throttling and
			// its limit is applied to the live config without asking for a restart.
			dialog[0] = new ProxySettingsDialog(frame, config);
			dialog[0].throttlingBox.doClick();
			dialog[0].readLimitSpinner.setValue(4096);
			ProxySettingsDialog.onOk(dialog[0], null);
		});
		assertTrue(dialog[0].applied);
		assertFalse(dialog[0].restartNeeded);
		assertTrue(config.enableThrottling);
		assertEquals(4096, config.readBandwidthLimit);
	}

	@Test
	public void aboutShowsTheEvaluationLicense() throws Exception {
		TestSupport.edt(() -> ProxyMainFrame.onAbout(frame, null));
		// Because onAbout ran through edt and returned, the about dialog does not block the event
		// thread; the predicate accepts any showing AboutDialog.
		AboutDialog about = TestSupport.showing(AboutDialog.class, d -> true);
		String text = TestSupport.find(about, JTextPane.class, p -> true).getText();
		// The text must hold the evaluation license written on first run and the absolute config
		// home path.
		assertTrue(text, text.contains("Webber Evaluation License (valid until"));
		assertTrue(text, text.contains("Name: Evaluation"));
		assertTrue(text, text.contains("CONFIG_DIR: " + ConfigHome.getConfigHome().getAbsolutePath()));
		click(about, "Close");
		// Close disposes the dialog, so it is no longer displayable.
		assertFalse(about.isDisplayable());
	}

	@Test
	public void registerRefusesAnInvalidCodeAndCancelEntersNothing() throws Exception {
		// The current code and file bytes are kept so the test can show a refused code changes
		// neither.
		String code = config.registerCode;
		byte[] before = Files.readAllBytes(options.toPath());
		SwingUtilities.invokeLater(() -> ProxyMainFrame.onRegister(frame, null));
		RegisterDialog register = TestSupport.showing(RegisterDialog.class, d -> true);
		TestSupport.edt(() -> register.codeArea.setText("00FF00FF00FF"));
		click(register, "OK");
		// The message box comes from the OK click; answering it lets the dialog's handler finish.
		assertEquals("Invalid registration code", TestSupport.answerMessage());
		assertEquals(code, config.registerCode);
		assertArrayEquals(before, Files.readAllBytes(options.toPath()));

		SwingUtilities.invokeLater(() -> ProxyMainFrame.onRegister(frame, null));
		// The predicate skips the first dialog so the newly opened one is found even if the old
		// one is still listed.
		RegisterDialog cancelled = TestSupport.showing(RegisterDialog.class, d -> d != register);
		TestSupport.edt(() -> cancelled.codeArea.setText("00FF00FF00FF"));
		click(cancelled, "Cancel");
		// Polls until the dialog is gone, then checks that Cancel handed back no code even though
		// the area held text.
		TestSupport.waitFor("the dialog to close", () -> !cancelled.isShowing());
		assertNull(cancelled.enteredCode);
	}

	@Test
	public void crashReportShowsTheStackTrace() throws Exception {
		CrashReportDialog[] crash = new CrashReportDialog[1];
		// The exception is created here and never thrown, so its stack trace starts inside this
		// test, which the report must show.
		TestSupport.edt(() -> crash[0] = new CrashReportDialog("support@test.example", new IllegalStateException("disk on fire")));
		// The report is the JTextArea that is not a ReportTextArea.
		String report = TestSupport.find(crash[0], JTextArea.class, area -> !(area instanceof ReportTextArea)).getText();
		assertTrue(report, report.contains("Please send this report to support@test.example."));
		assertTrue(report, report.contains("java.lang.IllegalStateException: disk on fire"));
		assertTrue(report, report.contains("at unnamed.DialogsTest"));
	}

	@Test
	public void imageViewerDecodesZoomsAndRotates() throws Exception {
		ImageViewPanel[] view = new ImageViewPanel[1];
		TestSupport.edt(() -> {
			view[0] = new ImageViewPanel();
			// A 40x20 PNG wrapped in a buffer; loadImage must leave the reader index at 0 so the
			// bytes can be read again.
			view[0].buffer = Unpooled.wrappedBuffer(TestSupport.png(40, 20));
			view[0].canvas.loadImage(view[0].buffer, "image/png");
		});
		ImageCanvas canvas = view[0].canvas;
		assertEquals(new Dimension(40, 20), canvas.getImageSize());
		assertEquals(new Dimension(40, 20), canvas.getPreferredSize());
		assertEquals(0, view[0].buffer.readerIndex());
		// A synthetic plus key press zooms in, which must enlarge the preferred size on both axes.
		TestSupport.edt(() -> view[0].handleKeyPressed(new KeyEvent(view[0], KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PLUS, '+')));
		Dimension zoomed = canvas.getPreferredSize();
		assertTrue(zoomed.toString(), zoomed.width > 40 && zoomed.height > 20);
		// R rotates by 90 degrees, which swaps the width and height of the zoomed preferred size.
		TestSupport.edt(() -> view[0].handleKeyPressed(new KeyEvent(view[0], KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_R, 'r')));
		assertEquals(90.0, canvas.rotation, 0.001);
		assertEquals(new Dimension(zoomed.height, zoomed.width), canvas.getPreferredSize());
	}
}
