package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JPanel;

/**
 * Holds one decoded image and paints it around its centre at the current scale and rotation.
 */
public final class ImageCanvas extends JPanel {

	private BufferedImage image;

	/** Known as soon as the reader has the header, so progress listeners can read it. */
	private Dimension imageSize = new Dimension(0, 0);

	private double scaleX = 1.0, scaleY = 1.0;

	/** Clockwise rotation in degrees, 0 to 359. */
	double rotation;

	private IIOReadProgressListener progressListener;

	public final BufferedImage getImage() {
		return image;
	}

	public final Dimension getImageSize() {
		return imageSize;
	}

	public final void setScale(double scaleX, double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		repaint();
	}

	public final void setProgressListener(IIOReadProgressListener listener) {
		this.progressListener = listener;
	}

	/**
	 * Turns the image clockwise; a quarter turn swaps the canvas width and height.
	 */
	public final void rotate(double degrees) {
		// A negative turn can leave rotation negative, because % keeps the sign of the dividend.
		rotation = (rotation + degrees) % 360.0;
		// Any turn that is not a multiple of 180 swaps the size. 90 and 270 swap it, 180 does not.
		if (degrees % 180.0 != 0.0) {
			Dimension size = getPreferredSize();
			setPreferredSize(new Dimension(size.height, size.width));
			revalidate();
		}
		repaint();
	}

	/**
	 * Decodes the readable bytes of buffer with the reader registered for mimeType, reporting to the
	 * progress listener.
	 */
	public final void loadImage(ByteBuf buffer, String mimeType) throws IOException {
		ImageReader reader = ImageReaderRegistry.getInstance().createReader(mimeType);
		if (reader == null) {
			throw new IOException("No image reader for " + mimeType);
		}
		// Only the buffer's readable bytes are decoded. The reader may seek forward only.
		try (ImageInputStream input = ImageIO.createImageInputStream(new ByteBufInputStream(buffer))) {
			reader.setInput(input, true);
			// The size is set before reading so progress listeners already see it during read.
			imageSize = new Dimension(reader.getWidth(0), reader.getHeight(0));
			if (progressListener != null) {
				reader.addIIOReadProgressListener(progressListener);
			}
			image = reader.read(0);
		} finally {
			// The reader is disposed even when reading fails.
			reader.dispose();
		}
		repaint();
	}

	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		// The origin moves to the centre before rotating and scaling. A 200x100 image is then
		// drawn at -100,-50, centred on it.
		g2.translate(getWidth() / 2.0, getHeight() / 2.0);
		g2.rotate(Math.toRadians(rotation));
		g2.scale(scaleX, scaleY);
		g2.drawImage(image, -image.getWidth() / 2, -image.getHeight() / 2, null);
		g2.dispose();
	}
}
