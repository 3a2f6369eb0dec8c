/*
 * Checks the extension filter used with file choosers: the extension matches in any letter case
 * and only after a non-empty base name, the description joins the label and pattern, and
 * directories and files are accepted according to the chooser mode. The filter field is shared
 * only within one test, since JUnit creates a new instance for each test, so the mode set below
 * does not carry over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JFileChooser;

import org.junit.Test;

public class ExtensionFileFilterTest {

	private final ExtensionFileFilter filter = new ExtensionFileFilter("har", "HAR files");

	@Test
	public void acceptsTheExtensionInAnyCase() {
		File folder = new File("target");
		assertTrue(filter.accept(new File(folder, "run.HAR")));
		assertFalse(filter.accept(new File(folder, "run.txt")));
		assertFalse(filter.accept(new File(folder, "har")));
		// .har has no name before the dot and run. has no extension, so both are refused.
		assertFalse(filter.accept(new File(folder, ".har")));
		assertFalse(filter.accept(new File(folder, "run.")));
		assertEquals("HAR files | (*.har)", filter.getDescription());
	}

	@Test
	public void directoriesFollowTheMode() {
		File folder = new File("target");
		assertTrue(filter.accept(folder));
		// In directories-only mode plain files are refused, whether given as a File or as folder
		// and name.
		filter.filterMode = JFileChooser.DIRECTORIES_ONLY;
		assertTrue(filter.accept(folder));
		assertFalse(filter.accept(new File(folder, "run.har")));
		assertFalse(filter.accept(folder, "run.har"));
		// In files-only mode the folder itself is refused while the two-argument form accepts the
		// named file.
		filter.filterMode = JFileChooser.FILES_ONLY;
		assertFalse(filter.accept(folder));
		assertTrue(filter.accept(folder, "run.har"));
	}
}
