/*
 * Older flat reply shape and base of ADJSON; both fields are plain Strings.
 */
package elnovex.newapp.entity.json;

/**
 * Reply of the form {"status":...,"message":...}.
 */
public class OldBaseJSON {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
