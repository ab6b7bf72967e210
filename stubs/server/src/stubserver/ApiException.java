// Part of the stand-in for the app's server: a refused request.
package stubserver;

/** A refused request: its ReturnState and the message the app shows. */
public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int state;

	public ApiException(int state, String msg) {
		super(msg);
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
