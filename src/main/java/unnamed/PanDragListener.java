package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

//
// handle events when dragging (holding mouse-pressed while moving)
//

final class PanDragListener extends MouseMotionAdapter {
	/**
	 * Pans the view against the drag direction, so the content follows the pointer.
	 */
	private ImageViewPanel viewer;

	PanDragListener(ImageViewPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void mouseDragged(final MouseEvent event) {
		final ImageViewPanel view = this.viewer;
		final int x = event.getX();
		final int y = event.getY();

		// Both branches compute the same thing, value minus (x - lastX); for example, dragging 5
		// pixels right lowers the scroll value by 5.
		if (view.lastX < x) {
			//
			// move right
			//
			view.horizontalBar.setValue(view.horizontalBar.getValue() - (x - view.lastX));
		} else {
			//
			// move left
			//
			view.horizontalBar.setValue(view.horizontalBar.getValue() + (view.lastX - x));
		}
		if (view.lastY < y) {
			//
			// move down
			//
			view.verticalBar.setValue(view.verticalBar.getValue() - (y - view.lastY));
		} else {
			//
			// move up
			//
			view.verticalBar.setValue(view.verticalBar.getValue() + (view.lastY - y));
		}

		//
		// store coords
		view.lastX = x;
		view.lastY = y;

		// The hand cursor stays until mouseReleased restores the default.
		view.setCursor(ImageViewPanel.handCursor);
	}
}
