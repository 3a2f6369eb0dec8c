/*
 * Picks an icon for a content type string from a shared static map. loadIcons must run first to
 * fill the map from image files. iconFor then sorts the content type through a chain of checks and
 * returns the matching cached icon.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import resources.images.ImageLoader;

public final class FileTypeIcons {
	private static final Map icons = new HashMap();
	/**
	 * contentTypes and extensions are parallel lists. Entry i of the first is the map key and
	 * entry i of the second names the image file, so "css" loads "source.png" and "form" loads
	 * "html.png".
	 */
	private static final List contentTypes = new ArrayList(Arrays.asList(new String[] {
			"html", "image", "xml", "javascript", "json", "css", "form", "text", "unknown"}));
	private static final List extensions = new ArrayList(Arrays.asList(new String[] {
			"html", "image", "xml", "js", "json", "source", "html", "text", "unknown"}));

	public static void loadIcons() {
		for (int ix = 0; ix < contentTypes.size(); ix++) {
			try {
				icons.put(contentTypes.get(ix),
						ImageLoader.loadIcon(extensions.get(ix) + ".png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks run in order and the first match wins. A null type always fails the form and text
	 * prefix tests.
	 */
	public static Icon iconFor(String contentType) {
		if (PropertiesConfiguration.isHtmlType(contentType)) {
			return (Icon) icons.get("html");
		} else if (PropertiesConfiguration.isImageType(contentType)) {
			return (Icon) icons.get("image");
		} else if (PropertiesConfiguration.isXmlType(contentType)) {
			return (Icon) icons.get("xml");
		} else if (PropertiesConfiguration.isJavascriptType(contentType)) {
			return (Icon) icons.get("javascript");
		} else if (PropertiesConfiguration.isJsonType(contentType)) {
			return (Icon) icons.get("json");
		} else if (PropertiesConfiguration.isCssType(contentType)) {
			return (Icon) icons.get("css");
		} else if (contentType == null ? false : contentType.startsWith("application/x-www-form-urlencoded")) {
			return (Icon) icons.get("form");
		} else if (contentType == null ? false : contentType.startsWith("text/plain")) {
			return (Icon) icons.get("text");
		} else {
			return (Icon) icons.get("unknown");
		}
	}
}
