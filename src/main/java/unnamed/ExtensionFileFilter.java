package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts files by their extension. The filter mode uses the
 * JFileChooser selection mode constants to decide whether files, directories or both are accepted.
 */
public final class ExtensionFileFilter
	extends FileFilter
	implements FilenameFilter {

	private Hashtable extensions = null;
	private String baseDescription = null;
	private String cachedDescription = null;
	private boolean useBaseDescriptionOnly = true;

	public int filterMode = JFileChooser.FILES_AND_DIRECTORIES;

	/**
	 * Constructor.
	 */
	public
		ExtensionFileFilter() {
		extensions = new Hashtable();
	}

	/**
	 * Constructor.
	 * @param extension the accepted extension
	 * @param description the description of the filter
	 */
	public ExtensionFileFilter(final String extension, final String description) {
		this();
		if (extensions == null)
			extensions = new Hashtable(5);
		// Keys are stored lower-cased, so "PNG" and "png" count as one extension; the map's value
		// is never read, only its presence.
		extensions.put(extension.toLowerCase(), this);
		cachedDescription = null;
		baseDescription = description;
		cachedDescription = null;
	}

	public final
		boolean
		accept(final File file) {
		if (file != null) {
			// Directories are accepted only in DIRECTORIES_ONLY or FILES_AND_DIRECTORIES mode; any
			// other mode value rejects every file.
			if (file.isDirectory() && (filterMode == JFileChooser.DIRECTORIES_ONLY
				|| filterMode == JFileChooser.FILES_AND_DIRECTORIES))
				return true;
			else if (!file.isDirectory() && (filterMode == JFileChooser.FILES_ONLY
				|| filterMode == JFileChooser.FILES_AND_DIRECTORIES)) {
				final String extension;
				// A name with no usable extension yields null and is rejected, even when no
				// extensions are registered.
				if ((extension = extensionOf(file)) != null
					&& extensions.get(extension) != null)
					return true;
				}
			}
		return false;
	}

	private static
		String
		extensionOf(final File file) {
		if (file != null) {
			final String filename;
			final int pointIndex;
			// The dot must not be the first or last character, so ".profile" and "notes." both
			// have no extension; "a.TXT" gives "txt".
			if ((pointIndex = (filename = file.getName()).lastIndexOf('.')) > 0
				&& pointIndex < filename.length() - 1)
				return filename.substring(pointIndex + 1).toLowerCase();
			}
		return null;
	}

	/**
	 * Returns a description of this filter.
	 * @return a description of this filter
	 */
	public final
		String
		getDescription() {
		if (cachedDescription == null) {
			if (baseDescription != null && !useBaseDescriptionOnly)
				cachedDescription = baseDescription;
			else {
				// Without a base description the result is just the pattern list, e.g. "(*.png,
				// *.jpg)"; with one it is "Images | (*.png, *.jpg)".
				cachedDescription = (baseDescription == null ? ("(") : (baseDescription + " | ("));
				final Enumeration enumer;
				// Hashtable key order is unspecified, so the extension order in the text may
				// differ from insertion order.
				if ((enumer = extensions.keys()) != null && enumer.hasMoreElements()) {
					cachedDescription += "*." + enumer.nextElement();
					while (enumer.hasMoreElements())
						cachedDescription += ", *." + enumer.nextElement();
					}
				cachedDescription += ")";
				}
			}
		return cachedDescription;
	}

	/**
	 * Returns an empty string when no extensions are registered, not "()".
	 */
	public final
		String
		describeExtensions() {
		String returnme = "";
		final Enumeration enumer;
		if ((enumer = extensions.keys()) != null && enumer.hasMoreElements()) {
			returnme += "(*." + enumer.nextElement();
			while (enumer.hasMoreElements())
				returnme += ", *." + enumer.nextElement();
			returnme += ")";
			}
		return returnme;
	}

	/**
	 * From FilenameFilter
	 * @param dir the directory of the file
	 * @param name the name of the file
	 * @return whether the file is accepted
	 */
	public final
		boolean
		accept(final File dir, final String name) {
      // In any mode other than FILES_ONLY or FILES_AND_DIRECTORIES only directories pass, whatever
      // their name.
      if (filterMode != JFileChooser.FILES_AND_DIRECTORIES && filterMode != JFileChooser.FILES_ONLY) {
		File file;
		if ((file = new File(dir, name)).isDirectory())
			return true;
		else
			return false;
		}
		else if (extensions.isEmpty())
			return true;
		final String extension;
		int pointIndex;
		// With no usable dot the whole name is used as the key, unchanged in case.
		if ((pointIndex = name.lastIndexOf('.')) > 0 && pointIndex < name.length() - 1)
			extension = name.substring(pointIndex + 1).toLowerCase();
		else
			extension = name;
		if (extension != null && extensions.get(extension) != null)
			return true;
		else
			return false;
	}
} // End of class ExtensionFileFilter
