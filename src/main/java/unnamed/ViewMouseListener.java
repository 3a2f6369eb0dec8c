package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//
// handle mouse events, such as press and release, in order to change cursors to
// indicate panning
//

final class ViewMouseListener extends MouseAdapter {
	/**
	 * Records where a drag starts, and restores the default cursor after panning.
	 */
	private ImageViewPanel viewer;

	ViewMouseListener(ImageViewPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void mousePressed(final MouseEvent event) {
		// Without this, the first drag event would measure from the position of the previous drag
		// and jump.
		viewer.lastX = event.getX();
		viewer.lastY = event.getY();
	}

	@Override
	public final void mouseReleased(final MouseEvent event) {
		viewer.setCursor(ImageViewPanel.defaultCursor);
	}
}
