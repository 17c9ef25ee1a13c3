/*
 * Checked exception for the bot's own errors, with the four standard constructor forms of
 * Exception.
 */
package selvaRel;

public class AxeException extends Exception {

	public AxeException() {
	}

	public AxeException(String message) {
		super(message);
	}

	public AxeException(Throwable cause) {
		super(cause);
	}

	public AxeException(String message, Throwable cause) {
		super(message, cause);
	}

}
