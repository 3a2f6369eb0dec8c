/*
 * Holds one file picker: an AWT FileDialog when DesktopUtils reports a sandbox, otherwise a Swing
 * JFileChooser; the other field stays null.
 */
package unnamed;

import java.awt.FileDialog;
import java.awt.Frame;

import javax.swing.JFileChooser;

public final class FileChooserHolder {
	
	public JFileChooser fileChooser;
	public FileDialog fileDialog;
	
	public FileChooserHolder(final Frame parentFrame) {
		if (DesktopUtils.isSandboxed()) {
			fileDialog = new FileDialog(parentFrame);
		} else {
			fileChooser = new JFileChooser();
		}
	}

}
