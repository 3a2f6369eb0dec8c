package unnamed;

import java.awt.Dimension;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

//
// handle Swing image loader events
//

final class ImageLoadListener implements IIOReadProgressListener {
	/**
	 * Called back by the canvas image reader: when a read starts it sizes the viewer to the image,
	 * and when the read completes it rewinds the viewer buffer and shows the image size as a
	 * tooltip.
	 */
	private ImageViewPanel viewer;

	ImageLoadListener(ImageViewPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void readAborted(final ImageReader reader) {}

	@Override
	public final void sequenceStarted(final ImageReader reader, final int minIndex) {}

	@Override
	public final void sequenceComplete(final ImageReader reader) {}

	@Override
	public final void imageStarted(final ImageReader reader, final int imageIndex) {
		// Sizes the canvas as soon as the image dimensions are known, before any pixels are
		// decoded.
		viewer.resizeToImage(reader);
	}

	@Override
	public final void thumbnailStarted(final ImageReader reader, final int imageIndex, final int thumbnailIndex) {}

	@Override
	public final void thumbnailProgress(final ImageReader reader, final float percentageDone) {}

	@Override
	public final void thumbnailComplete(final ImageReader reader) {}

	@Override
	public final void imageProgress(final ImageReader reader, final float percentageDone) {
		ImageViewPanel.onImageProgress();
	}

	@Override
	public final void imageComplete(final ImageReader reader) {
		//
		// reset the bytebuffer, in order to be able to re-read the image later
		//
		// Throws if no buffer was assigned to the viewer before loading.
		viewer.buffer.resetReaderIndex();

		//
		// set values
		//
		Dimension imgSize = viewer.canvas.getImageSize();

		// The same size tooltip goes on both the panel and the canvas, so it shows wherever the
		// pointer hovers.
		viewer.setToolTipText("Size: " + imgSize.getWidth() + " x " + imgSize.getHeight());
		viewer.canvas.setToolTipText("Size: " + imgSize.getWidth() + " x " + imgSize.getHeight());
	}
}
