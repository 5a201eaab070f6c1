// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

/** A refused request: status 1 with a message, or 2 for an unknown or expired token. */
public class Fail extends RuntimeException {

	final int status;

	public Fail(String message) {
		this(1, message);
	}

	public Fail(int status, String message) {
		super(message);
		this.status = status;
	}
}
