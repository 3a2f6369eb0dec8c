/*
 * Maps each MIME type that ImageIO can read to one reader provider, built once at construction,
 * and creates a fresh ImageReader on each request.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;

public final class ImageReaderRegistry {

	private static final ImageReaderRegistry instance = new ImageReaderRegistry();

	private Map readerSpis;

	public static ImageReaderRegistry getInstance() {
		return instance;
	}

	public ImageReaderRegistry() {
		loadProviders();
	}

	private void loadProviders() {
		this.readerSpis = new TreeMap();
		final String[] mimeTypes;
		Iterator spis;
		ImageReaderSpi spi;
		for (int i = 0, iter = (mimeTypes = ImageIO.getReaderMIMETypes()).length; i < iter; ++i) {
			spis = ImageIO.getImageReadersByMIMEType(mimeTypes[i]);
		// When several readers serve one MIME type, put overwrites the earlier entry, so the last
		// provider that is not null wins.
		while (spis.hasNext())
				if ((spi = ((ImageReader) spis.next()).getOriginatingProvider()) != null)
					this.readerSpis.put(mimeTypes[i], spi);
			}
	}

	public final synchronized ImageReader createReader(final String mime) {
		final ImageReaderSpi spi;
		ImageReader reader = null;
		// Returns null when the MIME type is unknown or the provider throws IOException; a null
		// mime makes TreeMap.get throw.
		if ((spi = (ImageReaderSpi) this.readerSpis.get(mime)) != null)
			try {
				reader = spi.createReaderInstance();
			} catch (IOException e) {
				//Failed to instantiate Reader:spi 
			}
			return reader;
	}

}
