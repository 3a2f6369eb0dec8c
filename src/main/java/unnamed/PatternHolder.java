/*
 * Mutable wrapper around one Pattern, null until a caller assigns it.
 */
package unnamed;

import java.util.regex.Pattern;

public final class PatternHolder {
	
	public Pattern pattern;

}
