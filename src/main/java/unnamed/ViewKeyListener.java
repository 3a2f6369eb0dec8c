/*
 * Forwards each key press to the image viewer, which handles its zoom, scroll and rotate keys.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//
// handle events from the keyboard
//

final class ViewKeyListener extends KeyAdapter {
	private ImageViewPanel viewer;

	ViewKeyListener(ImageViewPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void keyPressed(final KeyEvent event) {
		viewer.handleKeyPressed(event);
	}
}
