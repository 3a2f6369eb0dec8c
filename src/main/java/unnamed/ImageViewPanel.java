package unnamed;

import io.netty.buffer.ByteBuf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageReader;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Scrollable image viewer: plus/minus zoom in steps of 0.1 between 0.1 and 16.0, arrow keys scroll
 * by a block, L and R rotate, and dragging pans the view.
 */
public final class ImageViewPanel extends JPanel {
	//
	// cursors
	//
	static {
		// a wait cursor is created here but never kept
		new Cursor(Cursor.WAIT_CURSOR);
	}

	/**
	 * Shared by the mouse listeners: the hand cursor is set while dragging and this one is
	 * restored on release.
	 */
	public static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	public static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	/**
	 * The canvas is the viewport view, so its preferred size decides the scroll range.
	 */
	public final ImageCanvas canvas = new ImageCanvas();
	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * Must be set before an image finishes loading, because imageComplete rewinds its reader index
	 * so the bytes can be read again.
	 */
	public ByteBuf buffer;

	JScrollBar verticalBar;
	JScrollBar horizontalBar;
	/**
	 * Last pointer position, set on mouse press and updated on every drag, so each drag step
	 * scrolls only by the change since the previous event.
	 */
	int lastX;
	int lastY;

	/**
	 * Zoom factor applied to the canvas; 1.0 means actual size.
	 */
	private double zoom;

	public ImageViewPanel() {

		this.setBackground(Color.white);
		this.setLayout(new BorderLayout());

		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.scrollPane.setViewportView(canvas);
		this.add(this.scrollPane, BorderLayout.CENTER);

		// Initialize
		canvas.setBackground(Color.white);
		this.scrollPane.getViewport().setBorder(null);
		this.scrollPane.setBorder(null);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Until an image is loaded, the canvas is as large as the screen; resizeToImage replaces
		// this size.
		canvas.setPreferredSize(screenSize);
		canvas.setProgressListener(new ImageLoadListener(this));

		// Listeners
		scrollPane.setFocusable(true);
		// The listeners sit on the scroll pane rather than the canvas, so the coordinates they see
		// are relative to the scroll pane.
		scrollPane.addMouseMotionListener(new PanDragListener(this));
		scrollPane.addMouseListener(new ViewMouseListener(this));
		scrollPane.addKeyListener(new ViewKeyListener(this));

		// Configure scrollpane
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().setBackground(Color.white);
		scrollPane.setViewportView(this.canvas);
		verticalBar = scrollPane.getVerticalScrollBar();
		horizontalBar = scrollPane.getHorizontalScrollBar();
		// Scrolls 20 pixels per wheel or arrow-button step; the arrow keys use the block increment
		// instead.
		verticalBar.setUnitIncrement(20);
		horizontalBar.setUnitIncrement(20);
	}

	//
	// methods
	//

	protected final void resizeToImage(ImageReader reader) {
		//
		// get width and height of the currently loaded image
		//
		int width = 0;
		// If the reader cannot report a size, both stay 0 and the canvas collapses to 0 x 0.
		int height = 0;
		try {
			width = reader.getWidth(0);
			height = reader.getHeight(0);
		} catch (IOException ex) {
		}

		//
		// set internal zoom to %100
		//
		zoom = 1.0;
		// Every new image starts at 100%, whatever zoom the previous image had.
		canvas.setScale(zoom, zoom);

		//
		// set preferred size in order to yield the original zoom-level
		//
		Dimension preferredSize = new Dimension(width, height);
		// The canvas is only resized and revalidated when its size actually changes.
		if (!canvas.getSize().equals(preferredSize)) {
			canvas.setSize(preferredSize);
			canvas.setPreferredSize(preferredSize);
			canvas.revalidate();
		}
	}

	protected static void onImageProgress() {
	}

	protected final void handleKeyPressed(KeyEvent event) {
		// Also accepts the keypad add key and the = and - keys, so plus and minus work from
		// keyboards that do not report VK_PLUS or VK_SUBTRACT.
		if (event.getKeyCode() == KeyEvent.VK_PLUS || KeyEvent.VK_ADD == event.getKeyCode() || KeyEvent.VK_EQUALS == event.getKeyCode()) {
			//
			// plus pressed
			//
			this.changeZoom(true);

		} else if (event.getKeyCode() == KeyEvent.VK_SUBTRACT || KeyEvent.VK_MINUS == event.getKeyCode()) {
			//
			// minus pressed
			//
			this.changeZoom(false);

		} else if (event.getKeyCode() == KeyEvent.VK_UP) {
			//
			// [up-arrow]
			//
			verticalBar.setValue(verticalBar.getValue() - verticalBar.getBlockIncrement());
		} else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
			//
			// [down-arrow]
			//
			verticalBar.setValue(verticalBar.getValue() + verticalBar.getBlockIncrement());
		} else if (event.getKeyCode() == KeyEvent.VK_LEFT) {
			//
			// [left-arrow]
			//
			horizontalBar.setValue(horizontalBar.getValue() - horizontalBar.getBlockIncrement());
		} else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
			//
			// [right-arrow]
			//
			horizontalBar.setValue(horizontalBar.getValue() + horizontalBar.getBlockIncrement());
		} else if (event.getKeyCode() == KeyEvent.VK_L) {
			//
			// [l] - counter clockwise
			//
			canvas.rotate(270.0);
		} else if (event.getKeyCode() == KeyEvent.VK_R) {
			//
			// [r] - clockwise
			//
			canvas.rotate(90.0);
		}
		// Every key is consumed, including ones with no action here.
		event.consume();
	}

	/**
	 * Changes the zoom by 0.1 per call. A step that would leave the 0.1 to 16.0 range is dropped
	 * and the zoom stays where it was. Repeated additions of 0.1 build up floating-point drift, so
	 * the values are close to, not exactly, 0.1 multiples.
	 */
	private void changeZoom(boolean zoomIn) {
		//
		// change scale-factor and add limitations
		//
		double currentZoom = zoom;
		if (zoomIn) {
			currentZoom += 0.1;
		} else {
			currentZoom += -0.1;
		}

		if (currentZoom < 0.1) {
			//
			// minimize to 10%
			//
			return;

		} else if (currentZoom > 16.0) {
			//
			// maximize to 1600%
			//
			return;
		}

		//
		// set the new scale-factor
		//
		zoom = currentZoom;
		canvas.setScale(zoom, zoom);

		//
		// set new dimension for the canvas component
		//
		BufferedImage image = canvas.getImage();
		if (image != null) {
			// Rounds up, so the canvas is never smaller than the scaled image: a 101-pixel width
			// at 0.5 gives 51.
			int w = (int) Math.ceil(image.getWidth() * currentZoom);
			int h = (int) Math.ceil(image.getHeight() * currentZoom);

			// At 90 or 270 degrees the width and height of the canvas are swapped; the 0.1
			// tolerance absorbs rounding error in the rotation angle.
			if (Math.abs(canvas.rotation - 90.0) < 0.1 || Math.abs(canvas.rotation - 270.0) < 0.1) {
				//
				// switch height and width if image is rotated
				//
				int temp = w;
				w = h;
				h = temp;
			}
			Dimension preferredSize = new Dimension(w, h);
			canvas.setSize(preferredSize);
			canvas.setPreferredSize(preferredSize);
			canvas.revalidate();
		}
	}

}
