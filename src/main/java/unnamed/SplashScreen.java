package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

import javax.swing.JFrame;

/**
 * The splash screen shown during start-up of the application.
 * 
 */
public final class SplashScreen implements ImageObserver {

	/** The splash image */
	public Image image;

	/** The frame */
	public JFrame frame;

	public final Label statusLabel = new Label(" ", Label.CENTER);

	// Singleton
	private static SplashScreen instance = null;

	/**
	 * Updates the state of the loading image.
	 */
	@Override
	public final boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		final boolean done;
		// ALLBITS means the image is fully loaded; returning false then tells AWT to stop sending
		// updates.
		if (done = flags == ALLBITS)
			show();
		if (!done) return true;
		return false;
	}

	/**
	 * Makes the splash screen appear.
	 */
	public synchronized void show() {
		// Nothing is shown until a frame has been assigned, and not after hide() has cleared it.
		if (this.frame == null)
			return;

		// Passing a null observer is fine here because this is only reached once the image is
		// complete.
		final int width = this.image.getWidth(null);
		final int height = this.image.getHeight(null);

		SplashCanvas canvas = new SplashCanvas(this, width, height);

		statusLabel.setBackground(new Color(0x3366));
		final Font f = statusLabel.getFont();
		if (f != null) {
			statusLabel.setFont(new Font(f.getName(), f.getStyle(), 11));
		}

		this.frame.getContentPane().add(canvas, BorderLayout.CENTER);
		this.frame.pack();

		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final Dimension windowSize = this.frame.getSize();
		// Halving the size difference centers the window; a shift by one is a division by two.
		this.frame.setLocation((screenSize.width - windowSize.width) >> 1, (screenSize.height - windowSize.height) >> 1);

		this.frame.setVisible(true);
	}

	/**
	 * Hides the splash screen.
	 */
	public final synchronized void hide() {
		// hide() requires a frame; calling it twice throws NullPointerException because the frame
		// is cleared here.
		this.frame.remove(statusLabel);
		this.frame.dispose();
		this.frame = null;
	}

	// ///////////////////////////// Utility methods below /////////////////////////////

	/**
	 * @return The single instance of SplashScreen.
	 */
	public static synchronized SplashScreen getInstance() {
		// Lazily creates the single shared instance; synchronized so two threads cannot create
		// two.
		if (instance == null) {
			instance = new SplashScreen();
		}
		return instance;
	}

}
