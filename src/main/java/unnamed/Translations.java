package unnamed;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class Translations {

	/**
	 * One shared MessageFormat is reused; applyPattern then format is not atomic, so concurrent
	 * callers can mix patterns.
	 */
	private static MessageFormat messageFormat = new MessageFormat("");
	
	/**
	 * Returns the translated string with arguments.
	 * 
	 * @param key
	 *            the key of the translation
	 * @param args
	 *            the arguments
	 * @return the formatted string
	 */
	public static String formatMessage(String key, Object... args) {
		// On any failure the original key, untrimmed and unformatted, is returned instead of
		// throwing.
		String result = key;
		try {
			// translation keys contain "_" in place of whitespace
			key = key.trim().replaceAll("\\s", "_");
			
			messageFormat.applyPattern(ResourceBundle.getBundle("resources/bundle/strings").getString(key));
			result = messageFormat.format(args);
		} catch (Exception e) {
			System.out.println("Missing translation: " + key);
		}
		return result;
	}
	
	/**
	 * Returns the translated string without arguments.
	 * 
	 * @param key
	 *            the key of the translation
	 * @return the formatted string
	 */
	public static String translate(String key) {
		String result = key;
		try {
			// translation keys contain "_" in place of whitespace
			key = key.trim().replaceAll("\\s", "_");
			
			// Without formatting, apostrophes and braces in the bundle text are returned
			// literally.
			result = ResourceBundle.getBundle("resources/bundle/strings").getString(key);
		} catch (Exception e) {
			System.out.println("Missing translation: " + key);
			e.printStackTrace();
		}
		return result;
	}
}
