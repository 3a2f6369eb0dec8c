package unnamed;

/**
 * Receives the proxy's status text; error is non-null when the proxy failed, and its message is
 * written for the user.
 */
public interface ProgressListener {

	/**
	 * error is null for ordinary status changes; when it is set, show its message to the user
	 * unchanged.
	 */
	void statusChanged(String status, Exception error);
}
