package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exception that wraps a cause. Its stack trace output is the one of the cause, if there is one.
 */
public final class WrappedException extends Exception {

	/** The chained cause */
	private Throwable cause = null;

	/**
	 * Null constructor.
	 */
	public WrappedException() {
		super();
	}

	/**
	 * Detailed constructor.
	 */
	public WrappedException(String message) {
		super(message);
	}

	/**
	 * Make a new WrappedException with a cause already.
	 * @param message the message
	 * @param cause the cause
	 */
	public WrappedException(String message, Throwable cause) {
		super(message, cause);
		this.cause = cause;
	}

	/**
	 * Prints the stacktrace to the given PrintWriter.
	 */
	@Override
	public final void printStackTrace(PrintWriter out) {
		// When a cause is set only the cause's trace is printed, and this exception's message and
		// frames are not shown.
		if (this.cause == null)
			super.printStackTrace(out);
		else
			this.cause.printStackTrace(out);
	}

	/**
	 * Prints the stacktrace to the given PrintStream.
	 */
	@Override
	public final void printStackTrace(PrintStream out) {
		if (this.cause == null)
			super.printStackTrace(out);
		else
			this.cause.printStackTrace(out);
	}

	/**
	 * Prints the stacktrace to System.err.
	 */
	@Override
	public final void printStackTrace() {
		if (this.cause == null)
			super.printStackTrace();
		else
			this.cause.printStackTrace();
	}

}
