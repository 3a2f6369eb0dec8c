/*
 * Pans the image viewer during a mouse drag by moving its scroll bars against the pointer's motion
 * since the last stored position, then storing the new position; the press listener seeds that
 * position.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

//
// handle events when dragging (holding mouse-pressed while moving)
//

final class PanDragListener extends MouseMotionAdapter {
	private ImageViewPanel viewer;

	PanDragListener(ImageViewPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void mouseDragged(final MouseEvent event) {
		final int x = event.getX();
		final int y = event.getY();

		// Example: lastX 100 and x 110 lower the horizontal value by 10, so the content follows
		// the pointer; equal coordinates change nothing.
		if (viewer.lastX < x) {
			//
			// move right
			//
			viewer.horizontalBar.setValue(viewer.horizontalBar.getValue() - (x - viewer.lastX));
		} else {
			//
			// move left
			//
			viewer.horizontalBar.setValue(viewer.horizontalBar.getValue() + (viewer.lastX - x));
		}
		if (viewer.lastY < y) {
			//
			// move down
			//
			viewer.verticalBar.setValue(viewer.verticalBar.getValue() - (y - viewer.lastY));
		} else {
			//
			// move up
			//
			viewer.verticalBar.setValue(viewer.verticalBar.getValue() + (viewer.lastY - y));
		}

		//
		// store coords
		viewer.lastX = x;
		viewer.lastY = y;

		viewer.setCursor(ImageViewPanel.handCursor);
	}
}
