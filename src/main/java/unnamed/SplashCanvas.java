package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints the splash image at a fixed size taken from the image when the splash was shown.
 */
final class SplashCanvas extends Canvas {

	private int width, height;

	// The splash screen which contains this canvas.
	private SplashScreen splashScreen;

	/**
	 * Constructor.
	 */
	SplashCanvas(final SplashScreen splashScreen, final int width, final int height) {
		super();
		this.splashScreen = splashScreen;
		this.width = width;
		this.height = height;
	}

	/**
	 * Paints the splash image.
	 */
	@Override
	public final void update(Graphics g) {
		paint(g);
	}

	/**
	 * Paints the splash image.
	 */
	@Override
	public final void paint(Graphics g) {
		// The canvas is the observer, so it is repainted as more image data arrives.
		g.drawImage(this.splashScreen.image, 0, 0, this);
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 * @return The desired size of this component.
	 */
	@Override
	public final Dimension getPreferredSize() {
		// The preferred size is what pack() uses to size the splash frame.
		return new Dimension(this.width, this.height);
	}

}
