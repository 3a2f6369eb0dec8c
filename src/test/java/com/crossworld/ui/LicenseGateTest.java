/*
 * Checks that an invalid register code keeps the main window from opening. The test writes
 * options.prop with a code that is not a key, runs main on its own thread because the modal
 * license dialog blocks that thread, and then presses Close. It expects main's thread to end
 * within 20 seconds and no ProxyMainFrame to exist.
 */
package com.crossworld.ui;

import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.Test;

import unnamed.LicenseDialog;
import unnamed.LicenseState;
import unnamed.TestSupport;

public class LicenseGateTest {

	@Test
	public void aCodeThatIsNotAKeyShowsTheLicenseDialogInsteadOfTheMainWindow() throws Exception {
		File config = new File(TestSupport.home("gate"), ".debuggingproxy");
		config.mkdirs();
		Files.write(new File(config, "options.prop").toPath(), "registerCode=this is not a key\n".getBytes());
		Thread start = new Thread(() -> ProxyMainFrame.main(new String[0]));
		start.start();
		LicenseDialog dialog = TestSupport.showing(LicenseDialog.class, d -> true);
		assertFalse(LicenseState.getInstance().valid);
		TestSupport.edt(() -> TestSupport.find(dialog, JButton.class, b -> "Close".equals(b.getText())).doClick());
		// join waits at most 20000 ms; a thread still alive after that means main is stuck.
		start.join(20000);
		assertFalse(start.isAlive());
		for (Frame frame : Frame.getFrames()) {
			assertFalse(frame instanceof ProxyMainFrame);
		}
	}
}
